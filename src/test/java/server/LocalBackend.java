package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in for tests: started once per class loader on a free port of localhost,
 * with the app's settings (zyj.server.type, zyj.server.address, and the chat and push SDK
 * stand-ins' zyj.chat.address and zyj.push.address) pointing at it. Call before the app's
 * NetworkEngine is first made.
 */
public final class LocalBackend {

    private static BackendServer server;

    private LocalBackend() {
    }

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = new BackendServer(null).start(0);
            System.setProperty("zyj.server.type", "3");
            System.setProperty("zyj.server.address", server.getAddress());
            System.setProperty("zyj.chat.address", server.getAddress());
            System.setProperty("zyj.push.address", server.getAddress());
        }
        return server;
    }

    /**
     * What a patient does in the patients' app: a POST to the stand-in's patients' side, as the
     * README's curl lines send it, with fields "key=value" (values encoded here). Gives the answer
     * ("key=value" lines); a refusal throws an IOException with its status and reason.
     */
    public static String patient(String path, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String field : fields) {
            int eq = field.indexOf('=');
            form.append(form.length() > 0 ? "&" : "").append(field, 0, eq + 1)
                    .append(URLEncoder.encode(field.substring(eq + 1), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().patients().getPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream()) {
            answer.write(BackendServer.readAll(in));
        }
        String text = answer.toString("UTF-8").trim();
        if (status != 200) {
            throw new IOException(status + " " + text);
        }
        return text;
    }

    /**
     * One field of an answer of the patients' side.
     */
    public static String field(String answer, String key) {
        for (String line : answer.split("\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        return null;
    }
}

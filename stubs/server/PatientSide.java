package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

/**
 * Part of the backend stand-in: the patients' side. Patients use their own app, which is not
 * here; what they do there that reaches the doctor's app through the backend (join a doctor by
 * the doctor's QR code, fill in an inquiry form, answer a follow-up visit, book a time, ask a
 * question) comes to this second HTTP listener on localhost as one POST each, to the path of its
 * kind, with a form body (key=value&amp;..., UTF-8; a key may repeat) after the fields of the
 * link's query, if any. The Request registered for the path stores what the backend would and
 * queues the push the doctor's app handles (BackendServer.push); it answers text lines
 * "key=value" (ids of what it made), or a refusal with status 400 (a missing or wrong field) or
 * 404 (nothing by that id) and the reason.
 */
public class PatientSide {

    /**
     * One kind of patient request: reads the form, stores, pushes, and answers "key=value" lines.
     */
    public interface Request {
        Map<String, String> handle(Form form) throws Refused;
    }

    /**
     * A refusal: the HTTP status (400 or 404) and the reason sent back.
     */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /**
     * A request's form fields, in order.
     */
    public static class Form {
        private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

        Form(String body) throws UnsupportedEncodingException {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                List<String> values = fields.get(key);
                if (values == null) {
                    fields.put(key, values = new ArrayList<String>());
                }
                values.add(value);
            }
        }

        /** A field that must be given and not blank. */
        public String get(String key) throws Refused {
            String v = opt(key, "").trim();
            if (v.isEmpty()) {
                throw new Refused(400, "missing " + key);
            }
            return v;
        }

        public String opt(String key, String fallback) {
            List<String> values = fields.get(key);
            return values == null ? fallback : values.get(0);
        }

        /** Every value of a repeated field, in order. */
        public List<String> all(String key) {
            List<String> values = fields.get(key);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    private final Map<String, Request> requests = new TreeMap<String, Request>();
    private HttpServer http;

    /**
     * Sets the Request of a path ("/join"), replacing any earlier one.
     */
    public synchronized void register(String path, Request request) {
        requests.put(path, request);
    }

    /**
     * Listens on 127.0.0.1:port (0 takes a free port), answering on the backend's executor, so
     * patients' requests and the app's are taken one at a time.
     */
    synchronized void start(int port, ExecutorService executor) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
    }

    synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        StringBuilder answer = new StringBuilder();
        try {
            Request request;
            synchronized (this) {
                request = requests.get(exchange.getRequestURI().getPath());
            }
            if (request == null || !"POST".equals(exchange.getRequestMethod())) {
                throw new Refused(404, "no such request: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            // a link's query (a doctor's QR code holds /join?doctor=NAME) comes before the form's fields
            String query = exchange.getRequestURI().getRawQuery();
            Form form = new Form((query == null ? "" : query + "&") + new String(BackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            for (Map.Entry<String, String> e : request.handle(form).entrySet()) {
                answer.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            BackendServer.log("patient " + exchange.getRequestURI().getPath() + " -> " + answer.toString().trim().replace('\n', ' '));
        } catch (Refused e) {
            status = e.status;
            answer.append(e.getMessage()).append('\n');
            BackendServer.log("patient " + exchange.getRequestURI().getPath() + " refused: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.append(e).append('\n');
            e.printStackTrace();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }
}

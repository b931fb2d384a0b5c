package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the backend stand-in: the push service's server (the push SDK's own service, which
 * can't be had here), on the backend's listener under /push/. The push SDK stand-in
 * (stubs/com/umeng/message) registers the app there for a device token, which the app hands to
 * the backend with its device; the backend queues a message (the push SDK's JSON) for a token,
 * and the SDK stand-in fetches it. Tables: pushDevice (token -> the package that registered) and
 * pushMessage ("token/seq" -> the JSON). Requests are POSTs with a form body: /push/register
 * (package; answers token=T) and /push/fetch (token, after: a seq; answers each later message as
 * a line "seq JSON").
 */
final class PushServer {

    private final Store store;

    PushServer(Store store) {
        this.store = store;
    }

    void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            PatientSide.Form form = new PatientSide.Form(new String(BackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            switch (exchange.getRequestURI().getPath()) {
                case "/push/register":
                    String token = "dt" + store.next("pushToken", 0);
                    store.putString("pushDevice", token, form.get("package"));
                    answer = "token=" + token;
                    BackendServer.log("push device token " + token + " for " + form.get("package"));
                    break;
                case "/push/fetch":
                    answer = fetch(form.get("token"), Long.parseLong(form.opt("after", "0")));
                    break;
                default:
                    throw new PatientSide.Refused(404, "no such request");
            }
        } catch (PatientSide.Refused e) {
            status = e.status;
            answer = e.getMessage();
        } catch (NumberFormatException e) {
            status = 400;
            answer = "bad after";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    /** Queues a message (the JSON the push SDK delivers) for a registered device token. */
    void send(String token, String json) {
        if (store.contains("pushDevice", token)) {
            store.putString("pushMessage", token + "/" + store.next("pushSeq", 0), json);
            BackendServer.log("push message for device " + token);
        }
    }

    private String fetch(String token, long after) {
        StringBuilder out = new StringBuilder();
        for (String key : store.keys("pushMessage", token)) {
            String seq = key.substring(key.indexOf('/') + 1);
            if (Long.parseLong(seq) > after) {
                out.append(seq).append(' ').append(store.getString("pushMessage", key)).append('\n');
            }
        }
        return out.toString();
    }
}

package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the backend stand-in: the chat service's server (the chat SDK's own service, which
 * can't be had here), on the backend's listener under /chat/. The chat SDK stand-in
 * (stubs/com/hyphenate) sends each message there and fetches the messages of its signed-in user.
 * A message is a form line (id, from, to, time, type, chat, txt, path, "s."/"i."/"b." + attribute
 * name), kept as sent. Tables: chatMessage (seq -> the line) and chatBox ("userName/seq" ->
 * "read" or "unread"; the sender's copy is read). Requests are POSTs with a form body:
 * /chat/send (a message; answers seq=N), /chat/fetch (user, after: a seq; answers the user's
 * messages after it, a line each, with seq and read added) and /chat/read (user, peer: marks
 * the peer's messages to the user read).
 */
final class ChatServer {

    private final Store store;

    ChatServer(Store store) {
        this.store = store;
    }

    void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String body = new String(BackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            PatientSide.Form form = new PatientSide.Form(body);
            switch (exchange.getRequestURI().getPath()) {
                case "/chat/send":
                    answer = "seq=" + send(form.get("from"), form.get("to"), body);
                    break;
                case "/chat/fetch":
                    answer = fetch(form.get("user"), Long.parseLong(form.opt("after", "0")));
                    break;
                case "/chat/read":
                    read(form.get("user"), form.get("peer"));
                    answer = "";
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

    /**
     * A text message the patients' side sends from a patient's account (their name shown as the
     * sender's) to a doctor's.
     */
    long sendText(String from, String to, String name, String text) {
        return send(from, to, "id=" + UUID.randomUUID() + "&from=" + enc(from) + "&to=" + enc(to)
                + "&time=" + System.currentTimeMillis() + "&chat=Chat&type=TXT&txt=" + enc(text) + "&s.senderName=" + enc(name));
    }

    private synchronized long send(String from, String to, String line) {
        long seq = store.next("chatSeq", 0);
        store.putString("chatMessage", Long.toString(seq), line);
        store.putString("chatBox", from + "/" + seq, "read");
        if (!to.equals(from)) {
            store.putString("chatBox", to + "/" + seq, "unread");
        }
        BackendServer.log("chat message " + seq + " from " + from + " to " + to);
        return seq;
    }

    private String fetch(String user, long after) {
        StringBuilder out = new StringBuilder();
        for (String key : store.keys("chatBox", user)) {
            String seq = key.substring(key.indexOf('/') + 1);
            if (Long.parseLong(seq) > after) {
                out.append(store.getString("chatMessage", seq)).append("&seq=").append(seq)
                        .append("&read=").append(store.getString("chatBox", key)).append('\n');
            }
        }
        return out.toString();
    }

    private void read(String user, String peer) {
        for (String key : store.keys("chatBox", user)) {
            if ("unread".equals(store.getString("chatBox", key))) {
                String line = "&" + store.getString("chatMessage", key.substring(key.indexOf('/') + 1));
                if (line.contains("&from=" + enc(peer) + "&")) {
                    store.putString("chatBox", key, "read");
                }
            }
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the Umeng push SDK's PushAgent: keeps its settings. Where the setting zyj.push.address (host:port) names
// the push service stand-in (the backend stand-in's server.PushServer), registering gets a device token there at once
// and the device's messages are fetched from it every 300 ms: each goes to the app's intent service (setPushIntentServiceClass)
// with the message's JSON as "body", or else to the message handler. Without the setting there is no push service:
// registering reports failure (no device token) and nothing comes.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** The app's service that takes each message in place of the message handler. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * Asks the push service for this device's token and tells the callback at once, as the app
     * starts; then the device's messages come, fetched on a worker thread.
     */
    public void register(IUmengRegisterCallback callback) {
        final String address = System.getProperty("zyj.push.address");
        final String token;
        try {
            if (address == null) {
                throw new IOException("no push service");
            }
            token = call(address, "register", "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")).replace("token=", "");
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure("-1", e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(address, token);
            }
        }, "umeng-push");
        thread.setDaemon(true);
        thread.start();
    }

    /** Fetches the device's messages until the push service can't be reached or the setting names another. */
    private void receive(String address, String token) {
        long after = 0;
        try {
            while (address.equals(System.getProperty("zyj.push.address"))) {
                for (String line : call(address, "fetch", "token=" + token + "&after=" + after).split("\n")) {
                    if (!line.isEmpty()) {
                        after = Long.parseLong(line.substring(0, line.indexOf(' ')));
                        deliver(line.substring(line.indexOf(' ') + 1));
                    }
                }
                Thread.sleep(300);
            }
        } catch (IOException | InterruptedException e) {
            // the push service is gone (the backend stand-in stopped)
        }
    }

    private void deliver(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceClass != null) {
                    context.startService(new Intent(context, serviceClass).putExtra("body", json));
                } else if (messageHandler != null) {
                    try {
                        messageHandler.dealWithNotificationMessage(context, new UMessage(new JSONObject(json)));
                    } catch (org.json.JSONException e) {
                        // not a message
                    }
                }
            }
        });
    }

    private static String call(String address, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + address + "/push/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("push service: " + c.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }
}

// Stand-in for the JPush push SDK: pulls the alias's notifications from the replacement back end.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Contract with the back end, in place of JPush's push server:
 * once init has run and an alias is set (setAlias; the alias is kept across restarts), a
 * background thread sends {@code GET http://push.example/jpush/pull?alias=<alias>} every 2 s
 * (plain HttpURLConnection, so the JVM's http.proxyHost/proxyPort reach the back end). The answer
 * is {@code {"messages":[{"title":"...","content":"...","extras":"<a JSON object as a string>"}]}},
 * and the server drains the alias's queue. Each message becomes a broadcast to this app's package,
 * action {@link #ACTION_NOTIFICATION_RECEIVED}, with extras {@link #EXTRA_NOTIFICATION_TITLE} =
 * title, {@link #EXTRA_ALERT} = content, {@link #EXTRA_EXTRA} = extras (left out when absent).
 * Connection errors are ignored (the next poll retries). deleteAlias stops the polling.
 * No system notification is shown.
 */
public final class JPushInterface {

    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PULL_URL = "http://push.example/jpush/pull?alias=";
    private static final long POLL_INTERVAL_MS = 2000;

    private static Context appContext;
    private static String alias;
    private static Thread poller;

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        alias = prefs(appContext).getString("alias", null);
        startPolling();
    }

    /** The stand-in shows no notifications, so there is no permission to ask for. */
    public static void requestPermission(Context context) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        prefs(context).edit().putString("alias", newAlias).apply();
        startPolling();
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        prefs(context).edit().remove("alias").apply();
    }

    /** The stand-in shows no notifications, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static void startPolling() {
        if (appContext == null || alias == null || poller != null) return;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String current;
                    Context context;
                    synchronized (JPushInterface.class) {
                        if (alias == null) {
                            poller = null;
                            return;
                        }
                        current = alias;
                        context = appContext;
                    }
                    try {
                        pull(context, current);
                    } catch (Exception ignored) {
                        // Unreachable or bad answer: the next poll retries.
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "jpush-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void pull(final Context context, String current) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL(PULL_URL + URLEncoder.encode(current, "UTF-8")).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        String text;
        try {
            if (connection.getResponseCode() != 200) return;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            text = bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        JSONArray messages = new JSONObject(text).optJSONArray("messages");
        if (messages == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            final Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_NOTIFICATION_TITLE, message.optString("title"));
            intent.putExtra(EXTRA_ALERT, message.optString("content"));
            Object extras = message.opt("extras");
            if (extras != null && extras != JSONObject.NULL) intent.putExtra(EXTRA_EXTRA, extras.toString());
            main.post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}

/*
 * Installs itself through init as the process-wide default handler for uncaught exceptions,
 * keeping the handler that was there before. On a crash it writes a log with the time, thread,
 * device and stack trace. It then passes the exception to that earlier handler, or ends the
 * process if there was none.
 */
package com.dorvanex.changyun.debug;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to files/crash/crash-yyyyMMdd-HHmmss.log in the app's private
 * storage, then hands it on to the handler that was installed before.
 */
public class MyBbxCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MyBbxCrashHandler";
    private static final MyBbxCrashHandler INSTANCE = new MyBbxCrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private MyBbxCrashHandler() {
    }

    public static MyBbxCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // The application context is kept so the singleton holds no activity.
        context = ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again leaves previous unchanged; otherwise the handler would record itself
        // as previous and call itself on every crash.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeLog(thread, ex);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crash log not written", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process is killed directly and then exits with code 10.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws IOException {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Date now = new Date();
        // Locale.US keeps the digits in the file name ASCII whatever the device language.
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now);
        PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".log")));
        try {
            out.println("time: " + now);
            out.println("thread: " + thread.getName());
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + ")");
            ex.printStackTrace(out);
        } finally {
            // The writer is closed even if printing fails, which also flushes what was written.
            out.close();
        }
    }
}

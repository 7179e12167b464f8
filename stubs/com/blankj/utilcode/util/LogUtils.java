// Stand-in for com.blankj.utilcode (only an AndroidX build is served): logging through android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * Here the first argument is the tag; blankj's d, i and e log every argument under the global
     * tag.
     */
    public static void d(Object tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void i(Object tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    public static void e(Object tag, Object... contents) {
        log(Log.ERROR, tag, contents);
    }

    private static void log(int priority, Object tag, Object... contents) {
        if (!CONFIG.logSwitch) return;
        StringBuilder text = new StringBuilder();
        for (Object content : contents) text.append(content).append(' ');
        Log.println(priority, String.valueOf(tag), text.toString().trim());
    }

    public static final class Config {
        private boolean logSwitch = true;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}

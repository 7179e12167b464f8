// Stand-in for a Baidu trace push message (the in-process track service sends none).
package com.baidu.trace.model;

public class PushMessage {
    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

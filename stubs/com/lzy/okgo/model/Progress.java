// Stand-in for OkGo's Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {

    /** Bytes received so far. */
    public long currentSize;
    /** Total bytes, or -1 when the server does not say. */
    public long totalSize;
    /** currentSize / totalSize, from 0 to 1 (0 while the total is unknown). */
    public float fraction;
}

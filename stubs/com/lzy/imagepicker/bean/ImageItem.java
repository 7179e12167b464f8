// Stand-in for the lzy ImagePicker's ImageItem: one picture on the device.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    /** Absolute file path. */
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    /** Seconds since the epoch. */
    public long addTime;
}

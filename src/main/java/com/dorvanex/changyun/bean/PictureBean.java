package com.dorvanex.changyun.bean;

/**
 * Result of a picture upload: the id to send back in pictureIds.
 */
public class PictureBean {
    public String pictureId;

    public String getPictureId() {
        return pictureId;
    }
}

// Stand-in for the lzy ImagePicker library: the settings that ImageGridActivity reads.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * ImageGridActivity lists the device's pictures and finishes with {@link #RESULT_CODE_ITEMS} and
 * {@link #EXTRA_RESULT_ITEMS} = ArrayList&lt;ImageItem&gt; of the chosen pictures. In single mode a tap
 * returns that picture; in multi mode (the default) up to selectLimit are ticked, then "完成".
 * Cropping and the camera tile are not offered, whatever is set.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Not offered by the stand-in. */
    public void setCrop(boolean crop) {
    }

    /** Not offered by the stand-in. */
    public void setShowCamera(boolean showCamera) {
    }
}

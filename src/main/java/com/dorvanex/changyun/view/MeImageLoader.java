/*
 * Loads the picker's path as a local File into the ImageView with Glide, bound to the given
 * activity.
 */
package com.dorvanex.changyun.view;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Loads the image picker's local pictures with Glide.
 */
public class MeImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}

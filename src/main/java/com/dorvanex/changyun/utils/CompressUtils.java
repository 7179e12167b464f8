/*
 * Compresses an image through CompressHelper into a fixed folder on external storage and returns
 * the compressed file. The String overload wraps the path in a File and delegates to the File
 * overload.
 */
package com.dorvanex.changyun.utils;

import android.content.Context;
import android.os.Environment;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;

/**
 * 图片压缩工具类
 */

public class CompressUtils {

    public static File compressPic(Context context, String fileName) {
        return compressPic(context, new File(fileName));
    }

    public static File compressPic(Context context, File oldFile) {
        //compress picture
        String newFileName = "changyun_" + oldFile.getName();
        // Output goes to <external storage root>/ChangYun/Pic/Compress/ under a prefixed name, so
        // photo.jpg becomes changyun_photo.jpg. Two sources with the same name therefore map to
        // the same target file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChangYun/Pic/Compress/";
        return new CompressHelper.Builder(context)
                .setMaxWidth(720)
                .setMaxHeight(1280)
                .setQuality(80)
                .setDestinationDirectoryPath(filePath)
                .setFileName(newFileName)
                .build()
                .compressToFile(oldFile);
    }
}

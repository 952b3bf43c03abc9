/*
 * Holds public, mutable photo-pick settings: folders under external storage, the toolbar color and
 * the back-arrow icon. One shared DEFAULT instance is created when the class loads.
 */
package com.galnotra.label.crop;

import android.os.Environment;

import com.galnotra.label.R;

import java.io.File;

public class PhotoPickOptions {

    /**
     * Not final, so callers can replace the shared defaults.
     */
    public static PhotoPickOptions DEFAULT = new PhotoPickOptions();

    /**
     * 图片路径格式：/storage/emulated/0/PhotoPick/image
     */
    public String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "PhotoPick/";
    public String filePath1 = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "PhotoPick/";
    /**
     * Joined from filePath once at construction, so a later change to filePath leaves this path
     * unchanged.
     */
    public String imagePath = filePath + "image";
    public String imagePath1 = filePath1 + "image";

    /**
     * toolbar背景色
     */
    public int photoPickThemeColor = android.R.color.holo_red_light;

    /**
     * toolbar返回箭头
     */
    public int backIcon = R.drawable.btn_back_normal;


}

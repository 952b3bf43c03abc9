/*
 * Pairs a label string with a Bitmap; both are fixed by the constructor and only read afterward,
 * since the class has no setters.
 */
package com.galnotra.label.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LabelEditRecyclerEntity implements Serializable {
    private String label;
    private Bitmap bitmap;

    public LabelEditRecyclerEntity(String label, Bitmap bitmap) {
        this.label = label;
        this.bitmap = bitmap;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

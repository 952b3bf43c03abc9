/*
 * Describes a template for display: a name, a preview Bitmap and a size, plus text name, pai,
 * type, background and units values that start at defaults. A new instance has size 40x30 and
 * units mm, and TextName stays null until setTextName is called.
 */
package com.galnotra.label.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShowTemplateEntity implements Serializable {

    /**
     * size has no setter, so it moves away from 40x30 only through the three-argument constructor.
     */
    private String name, size = "40x30",TextName;
    private Bitmap bitmap;
    private String pai="1";

    private String type = "0";

    private String bg = "0";

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    private String units = "mm";

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    /**
     * Keeps the default size of 40x30.
     */
    public ShowTemplateEntity(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public ShowTemplateEntity(String name, Bitmap bitmap, String size) {
        this.name = name;
        this.bitmap = bitmap;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTextName() {
        return TextName;
    }

    public void setTextName(String textName) {
        TextName = textName;
    }

    public String getPai() {
        return pai;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }
}

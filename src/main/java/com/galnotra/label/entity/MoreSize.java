/*
 * Mutable holder for two integer dimensions and two float dimensions, each exposed through a plain
 * getter and setter.
 */
package com.galnotra.label.entity;

public class MoreSize {
    private int w ;
    private int h;
    private float w1;
    private float h1;

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public float getW1() {
        return w1;
    }

    public void setW1(float w1) {
        this.w1 = w1;
    }

    public float getH1() {
        return h1;
    }

    public void setH1(float h1) {
        this.h1 = h1;
    }

    public MoreSize(int w, int h, float w1, float h1) {
        this.w = w;
        this.h = h;
        this.w1 = w1;
        this.h1 = h1;
    }

    /**
     * Leaves w and h at 0 and w1 and h1 at 0.0 until the setters supply values.
     */
    public MoreSize() {
    }
}

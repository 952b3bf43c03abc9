/*
 * Holds printer and label settings as strings, each starting with a default so a new instance is
 * usable before any setter runs. Numeric settings such as copies, concentration, width, height and
 * gap are also stored as text, so callers that need numbers must parse them. The default labelSize
 * of 40x30 matches the default labelWidth of 40 and labelHight of 30.
 */
package com.galnotra.label.entity;

import java.io.Serializable;

public class SettingsEntity implements Serializable {

    /**
     * 打印机类型
     */
    private String printerType = "标签模式";
    /**
     * 副本数量
     */
    private String copies = "1";
    /**
     * 浓度
     */
    private String concentration = "1";
    /**
     * 标签尺寸
     */
    private String labelSize = "40x30";
    /**
     * 标签宽度
     */
    private String labelWidth = "40";
    /**
     * 标签高度
     */
    private String labelHight = "30";

    /**
     * 标签间隙
     */
    private String labelClearance = "1";
    /**
     * 切刀
     */
    private String cutter = "禁止";
    /**
     * Buzzer setting; it starts with the same value as cutter and cashBox.
     */
    private String buzzer = "禁止";
    /**
     * 钱箱
     */
    private String cashBox = "禁止";
    /**
     * 纸张旋转
     */
    private String paperRotation = "正向";
    /**
     * 打印模式
     */
    private String printMode = "默认";

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getCopies() {
        return copies;
    }

    /**
     * Accepts any string; nothing here checks that the value is a number.
     */
    public void setCopies(String copies) {
        this.copies = copies;
    }

    public String getConcentration() {
        return concentration;
    }

    public void setConcentration(String concentration) {
        this.concentration = concentration;
    }

    public String getLabelSize() {
        return labelSize;
    }

    /**
     * Changes only labelSize; labelWidth and labelHight stay as they were, so a caller that
     * changes the size must also set them to keep the three in step, for example 50x40 together
     * with 50 and 40.
     */
    public void setLabelSize(String labelSize) {
        this.labelSize = labelSize;
    }

    public String getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getLabelHight() {
        return labelHight;
    }

    public void setLabelHight(String labelHight) {
        this.labelHight = labelHight;
    }

    public String getLabelClearance() {
        return labelClearance;
    }

    public void setLabelClearance(String labelClearance) {
        this.labelClearance = labelClearance;
    }

    public String getCutter() {
        return cutter;
    }

    public void setCutter(String cutter) {
        this.cutter = cutter;
    }

    public String getBuzzer() {
        return buzzer;
    }

    public void setBuzzer(String buzzer) {
        this.buzzer = buzzer;
    }

    public String getCashBox() {
        return cashBox;
    }

    public void setCashBox(String cashBox) {
        this.cashBox = cashBox;
    }

    public String getPaperRotation() {
        return paperRotation;
    }

    public void setPaperRotation(String paperRotation) {
        this.paperRotation = paperRotation;
    }

    public String getPrintMode() {
        return printMode;
    }

    public void setPrintMode(String printMode) {
        this.printMode = printMode;
    }
}

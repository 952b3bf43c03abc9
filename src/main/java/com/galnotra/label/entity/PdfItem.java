package com.galnotra.label.entity;

/**
 * One PDF file of the "more" list that PreviewFileActivity5 reads from JSON.
 */
public class PdfItem {

    /**
     * Path of the PDF file.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

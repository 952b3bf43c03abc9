package com.galnotra.label.pdf;

/**
 * A file of the PDF list: name, size in bytes, date, whether it is selected, and path.
 */
public class AddFileInfo {

    private String name;
    private Long size;
    private String date;
    private boolean isCheck;
    private String path;

    public AddFileInfo(String name, Long size, String date, boolean isCheck, String path) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.isCheck = isCheck;
        this.path = path;
    }
}

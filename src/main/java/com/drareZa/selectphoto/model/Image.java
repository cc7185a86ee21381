package com.drareZa.selectphoto.model;

/**
 * A photo of an album: its MediaStore id, name and file path, and whether it is marked selected.
 */
public class Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}

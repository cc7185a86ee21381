package com.drareZa.selectphoto.model;

/**
 * A photo album (a MediaStore bucket): its name and the path of the photo that stands for it.
 */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}

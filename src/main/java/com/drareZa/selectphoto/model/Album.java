package com.drareZa.selectphoto.model;

/**
 * A photo album (a MediaStore bucket): its bucket id, its name and the path of the photo that
 * stands for it.
 */
public class Album {
    public long id;
    public String name;
    public String cover;

    public Album(long id, String name, String cover) {
        this.id = id;
        this.name = name;
        this.cover = cover;
    }
}

package com.drareZa.lib;

/**
 * One sticker group of the library: icon, type (its style, the folder it unzips into), name and
 * link (the zip on the server).
 */
public class InforListNew {
    public String icon;
    public String type;
    public String name;
    public String link;

    public InforListNew(String icon, String type, String name, String link) {
        this.icon = icon;
        this.type = type;
        this.name = name;
        this.link = link;
    }
}

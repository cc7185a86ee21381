package com.drareZa;

/**
 * One sticker category: its icon file, its type (the folder under sticker/ and the server's type)
 * and the name shown under the icon.
 */
public class ItemTypeSticker {
    String icon;
    String type;
    String name;

    public ItemTypeSticker(String icon, String type, String name) {
        this.icon = icon;
        this.type = type;
        this.name = name;
    }
}

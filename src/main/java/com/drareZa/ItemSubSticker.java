/*
 * Pairs an icon string with a type string, both package-visible and set by the constructor.
 */
package com.drareZa;

public class ItemSubSticker {
    String icon;
    String type;

    public ItemSubSticker(String icon,String type) {
        this.icon = icon;
        this.type = type;
    }
}

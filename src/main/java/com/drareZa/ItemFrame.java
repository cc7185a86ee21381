/*
 * Holds an icon string and a link string, both public and set by the constructor.
 */
package com.drareZa;

public class ItemFrame {
    public String icon;
    public String link;
    public ItemFrame(String icon, String link)
    {
        this.icon = icon;
        this.link = link;
    }
}

/*
 * Holds a style name with its link and icon strings. The constructor takes them in the order
 * style, link, icon.
 */
package com.drareZa.fragment;

public class InforStyle{
    public String style;
    public String link;
    public String icon;

    public InforStyle(String style, String link, String icon) {
        super();
        this.icon = icon;
        this.link = link;
        this.style = style;
    }
}

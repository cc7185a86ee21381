package com.drareZa.lib;

/**
 * One video effect of the server's list: its clip length in seconds, its icon and the name of its
 * clip under effect_video/.
 */
public class ItemEffect {
    public int lenght;
    public String icon;
    public String linkVideo;

    public ItemEffect(int lenght, String icon, String linkVideo) {
        this.lenght = lenght;
        this.icon = icon;
        this.linkVideo = linkVideo;
    }
}

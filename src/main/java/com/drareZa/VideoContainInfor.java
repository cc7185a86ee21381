package com.drareZa;

import com.drareZa.lib.ItemEffect;

/**
 * What the video editor holds for the video being edited: the encoded slideshow, the video as it
 * is now (with music or effects added), the music and effect chosen, and the border theme that Save
 * lays over it.
 */
public class VideoContainInfor {
    public String linkOgrinal;
    public String linkCurrentVideo;
    public String linkMusic;
    public ItemEffect effectItem;
    public BorderThemInfro themeBorder;

    public void reset() {
        linkOgrinal = null;
        linkCurrentVideo = null;
        linkMusic = null;
        effectItem = null;
        themeBorder = null;
    }
}

/*
 * Holds one border entry: the server names of its source file and icon, plus its width, height and
 * x/y padding. The constructor takes width before height.
 */
package com.drareZa.fragment;

public class InforBorder{
    public String source_link;
    public String icon_link;
    public float SIZE_H,SIZE_W;
    public float PAD_X,PAD_Y;
    public InforBorder(String source_link,String icon_link,float SIZE_W,float SIZE_H,float PAD_X,float PAD_Y) {
        super();
        this.source_link = source_link;
        this.icon_link = icon_link;
        this.SIZE_W = SIZE_W;
        this.SIZE_H = SIZE_H;
        this.PAD_X = PAD_X;
        this.PAD_Y = PAD_Y;
	}
}

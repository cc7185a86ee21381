package com.drareZa;

/**
 * typeSOURCE holds TYPE_ASSETS, TYPE_SDCARD or TYPE_ANI (linkSOURE is then the folder of an
 * animated theme's frames d1..dN.png), and the constructor does not check it.
 */
public class BorderThemInfro {
    public static final int TYPE_ASSETS = 1;
    public static final int TYPE_SDCARD = 2;
    public static final int TYPE_ANI = 3;

    public int typeSOURCE;
    public  int index ;
    public  String linkSOURE;

    public BorderThemInfro(String linkSOURE, int index, int typeSOURCE) {
        this.typeSOURCE = typeSOURCE;
        this.linkSOURE = linkSOURE;
        this.index = index;
    }
}

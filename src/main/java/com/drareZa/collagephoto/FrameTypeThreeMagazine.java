package com.drareZa.collagephoto;

/** Frames with more photos; none is offered by the screens yet, so there is nothing to release. */
public class FrameTypeThreeMagazine {
    public static void destroy() {
    }
}

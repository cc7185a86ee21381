package com.drareZa.collagephoto;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** Slot polygons of the magazine frames, in pixels of a w x h frame. */
public class CalulatorMagazine {

    /**
     * The slots of a one-photo frame: the photo lies under the whole frame, whose own image leaves
     * the open part, so its one slot is the frame's rectangle.
     */
    public static List<List<Point>> createListOne(int type, int w, int h) {
        List<Point> slot = new ArrayList<Point>();
        slot.add(new Point(0, 0));
        slot.add(new Point(w, 0));
        slot.add(new Point(w, h));
        slot.add(new Point(0, h));
        List<List<Point>> list = new ArrayList<List<Point>>();
        list.add(slot);
        return list;
    }
}

package com.drareZa.lib;

/**
 * A duration choice that AdpaterDuration lists: its name and whether it is the checked one.
 */
public class ItemDuration {
    String name;
    boolean check;

    public ItemDuration(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }
}

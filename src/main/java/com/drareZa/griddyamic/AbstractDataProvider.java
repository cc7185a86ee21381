package com.drareZa.griddyamic;

/**
 * The items of the drag grid, in their current order.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        /**
         * Stays with the item when it moves.
         */
        public abstract long getId();

        public abstract String getText();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);
}

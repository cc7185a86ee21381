package com.drareZa.griddyamic;

import com.drareZa.AppConst;

import java.util.ArrayList;
import java.util.List;

/**
 * One item per photo path of AppConst.dataLinkInputImage, in that order; an item's id is its
 * first position.
 */
public class ExampleDataProvider extends AbstractDataProvider {
    private final List<ConcreteData> mData = new ArrayList<>();

    public ExampleDataProvider() {
        for (int i = 0; i < AppConst.dataLinkInputImage.size(); i++) {
            mData.add(new ConcreteData(i, AppConst.dataLinkInputImage.get(i)));
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        return mData.get(index);
    }

    /**
     * The item leaves fromPosition and is put back at toPosition; those between shift by one.
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        mData.add(toPosition, mData.remove(fromPosition));
    }

    static final class ConcreteData extends Data {
        private final long mId;
        private final String mText;

        ConcreteData(long id, String text) {
            mId = id;
            mText = text;
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}

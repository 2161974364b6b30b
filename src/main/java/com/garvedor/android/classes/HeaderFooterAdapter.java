package com.garvedor.android.classes;

import android.view.View;

import java.util.ArrayList;

// Header views above a list's items, and the mapping from list positions to item positions
public class HeaderFooterAdapter {
    public final ViewList headers = new ViewList();
    public final PositionMapper positionMapper = new PositionMapper();

    public static class ViewList {
        public final ArrayList<View> views = new ArrayList<>();

        public int getCount() {
            return views.size();
        }
    }

    public static class PositionMapper {
        // -1 for a header row
        public int toItemPosition(int position, int headerCount, int itemCount) {
            int item = position - headerCount;
            return item >= 0 && item < itemCount ? item : -1;
        }
    }
}

package com.garvedor.android.slides;

import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedor.android.R;

public final class ThirdSlideFragment extends h {
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.slide_layout_2, container, false);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView description = (TextView) root.findViewById(R.id.description);
        title.setText(a(R.string.slide3_title));
        description.setText(a(R.string.slide3_description));
        return root;
    }

    @Override
    public final void t() {
        super.t();
    }
}

/*
 * Third intro slide. It inflates slide_layout_2 and fills only its title and description with the
 * third slide's strings, with no dialog mock-up or animation.
 */
package com.garvedor.android.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedor.android.R;

public final class ThirdSlideFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Uses its own layout rather than slide_layout, so there is no dialog view to find here.
        View root = inflater.inflate(R.layout.slide_layout_2, container, false);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView description = (TextView) root.findViewById(R.id.description);
        title.setText(getString(R.string.slide3_title));
        description.setText(getString(R.string.slide3_description));
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}

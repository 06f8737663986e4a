/*
 * Base fragment adding a generic findViewById that searches the fragment's own view and casts the
 * result to the caller's target type, so it needs getView() to be non-null.
 */
package com.priroren.ishare.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class HTXSFragment extends Fragment {

    public HTXSFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) getView().findViewById(id);
    }

}

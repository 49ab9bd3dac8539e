/*
 * Shows the About screen: onCreateView inflates fragment_about with attachToRoot false, because
 * the fragment manager adds the view to the container itself.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Says what the app is.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}

/*
 * Inflates the About layout and fills its version text with the versionName the package manager
 * reports for this app's own package name.
 */
package com.gartera.massagerCN.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.massagerCN.R;

/**
 * Fourth tab: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView textVersion = view.findViewById(R.id.text_version);
        try {
            // Flags 0 asks for no optional package details, since only versionName is read.
            textVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the version text is set to empty instead of keeping
            // whatever the layout holds.
            textVersion.setText("");
        }
        return view;
    }
}

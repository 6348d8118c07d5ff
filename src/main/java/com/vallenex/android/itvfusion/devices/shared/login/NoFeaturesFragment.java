/*
 * Builds its whole view in code, a single centred TextView showing the no-features message, with
 * no layout resource and no state.
 */
package com.vallenex.android.itvfusion.devices.shared.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenex.android.itvfusion.R;

/** Shown when the customer has no feature; SharedLogin rechecks the customer on return. */
public class NoFeaturesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.no_features_message);
        // Returned unattached; the fragment manager adds it to container itself.
        return text;
    }
}

package com.vallenex.android.itvfusion.devices.shared.login;

import androidx.fragment.app.Fragment;

/** A fragment SharedLogin shows in its login frame; its arguments are the stored login. */
public abstract class AuthFragment extends Fragment {
}

package com.lanrino.fragment;

import android.support.v4.app.Fragment;

/**
 * The support Fragment that the public chat screen of this package extends.
 */
public class UpdateTimerTask extends Fragment {
}

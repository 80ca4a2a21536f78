/*
 * Base fragment whose analytics hook has an empty body, so calls do nothing.
 */
package com.norvelix.sberometr.Fragments;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {

    public void sendGoogleAnalytics(String screenName) {
    }
}

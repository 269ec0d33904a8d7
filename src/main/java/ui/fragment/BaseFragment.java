package ui.fragment;

import androidx.fragment.app.s_2;

import listener.FragmentListener;

public class BaseFragment extends s_2 {
    /**
     * Each constructor only forwards to its superclass. This one passes the fixed value 1.
     */
    public BaseFragment() {
        super(1);
    }

    public BaseFragment(final String fName) {
        super(fName);
    }

    public BaseFragment(final String title, final FragmentListener listener) {
        super(title, listener);
    }
}

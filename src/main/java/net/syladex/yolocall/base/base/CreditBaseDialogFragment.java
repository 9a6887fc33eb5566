/*
 * Template for fragments whose subclasses supply a layout, the setup and the back handling.
 */
package net.syladex.yolocall.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A full-page fragment shown over its host: inflates getLayoutId into rootView, then calls
 * onFragmentReady and tells a CreditDialogCallback host that it is shown.
 */
public abstract class CreditBaseDialogFragment extends BaseFragment {

    /**
     * Set in onCreateView and null before it, so subclasses can rely on it from onFragmentReady
     * on.
     */
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void onFragmentReady(Bundle savedInstanceState);

    public abstract boolean onBackPressed();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the host is told, so the host sees a fragment whose views are already set
        // up.
        onFragmentReady(savedInstanceState);
        if (getActivity() instanceof CreditDialogCallback) {
            ((CreditDialogCallback) getActivity()).onCreditDialogShown(this);
        }
    }
}

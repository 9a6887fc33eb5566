/*
 * Base for fragments that may consume the back press before their host does.
 */
package net.syladex.yolocall.base.base;

/**
 * A fragment that gets the back press first; it returns true when it consumed it.
 */
public abstract class BackHandledFragment extends BaseFragment {

    public abstract boolean onBackPressed();
}

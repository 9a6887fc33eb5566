/*
 * Lets a fragment's host be asked to hide that fragment.
 */
package net.syladex.yolocall.base.base;

/**
 * Implemented by an activity that hides a BackHandledFragment when it handles a back press.
 */
public interface BackHandler {

    void hideFragment(BackHandledFragment fragment);
}

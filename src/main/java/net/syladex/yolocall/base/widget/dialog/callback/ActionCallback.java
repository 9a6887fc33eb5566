/*
 * Single no-argument, no-result callback that callers implement to run an action.
 */
package net.syladex.yolocall.base.widget.dialog.callback;

public interface ActionCallback {

    void invoke();

}

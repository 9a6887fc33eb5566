/*
 * Lets the host activity track when a credit fragment opens and closes.
 */
package net.syladex.yolocall.base.base;

/**
 * Implemented by the activity hosting a CreditBaseDialogFragment.
 */
public interface CreditDialogCallback {

    void onCreditDialogShown(CreditBaseDialogFragment dialogFragment);

    void onCreditDialogClosed(CreditBaseDialogFragment dialogFragment);
}

/*
 * Collects a dialog's settings (type, title, message, button texts, cancel behaviour and two
 * listeners) through setters that return the builder, so calls can be chained. It creates no
 * dialog itself; code that shows one reads the values back through the getters.
 */
package net.syladex.yolocall.common.credit;

import android.content.DialogInterface;
import android.view.View;

public class CreditDialogBuilder {

    /**
     * Defaults used when a setter is never called: type 0, all texts null, and a dialog that is
     * neither cancelable nor closed by touching outside it.
     */
    private int type = 0;
    private String title = null;
    private String message = null;
    private String positiveText = null;
    private String negativeText = null;
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;

    /**
     * Both listeners stay null unless set, so a reader gets null when none was given.
     */
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;

    public int getType() {
        return type;
    }

    public CreditDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CreditDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CreditDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public CreditDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public CreditDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public CreditDialogBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public CreditDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Chaining example: new CreditDialogBuilder().setTitle(t).setCancelable(true) returns the same
     * builder with both values set.
     */
    public CreditDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * Kept separate from cancelable; setting one does not change the other.
     */
    public CreditDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }
}

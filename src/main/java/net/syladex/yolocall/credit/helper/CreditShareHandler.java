/*
 * Implementations decide how a share is made; the interface fixes only the call.
 */
package net.syladex.yolocall.credit.helper;

import android.content.Context;

/**
 * Starts a share for a reward, named by the tag of the offer that asks for it.
 */
public interface CreditShareHandler {

    void share(Context context, String tag);
}

/*
 * Puts a given promo code on the system clipboard as plain text labelled "My promo code", then
 * shows a confirmation toast.
 */
package net.syladex.yolocall.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ToastUtils;

public class PromoCodeCopier {
    Context context;

    public PromoCodeCopier(Context context) {
        this.context = context;
    }

    public void copyToClipboard(String promoCode) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("My promo code",promoCode);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(context, context.getString(R.string.activity_promo_code_copy_successful));
    }
}

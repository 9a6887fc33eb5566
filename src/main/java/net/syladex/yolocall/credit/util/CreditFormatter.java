package net.syladex.yolocall.credit.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.af;
import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.util.Locale;

import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.credit.CreditDoubleDialog;
import net.syladex.yolocall.credit.CreditResultDialog;
import net.syladex.yolocall.credit.CreditResultDialog2;
import net.syladex.yolocall.credit.ShareResultDialog;
import net.syladex.yolocall.home.HomeNavigator;

/**
 * Keeps at most one share dialog, one double dialog and one result dialog open. Opening a new one
 * dismisses the last of the same kind.
 */
public class CreditFormatter {

    private static CreditDoubleDialog adDialog;
    private static ShareResultDialog creditDialog;
    private static CreditResultDialog2 currentDialog;

    /**
     * Runs on the main thread after the delay. A cancelable builder gets the share dialog, and any
     * other builder gets the result dialog.
     */
    public static void showCreditDialogDelayed(@af final FragmentActivity activity, @af final CreditDialogBuilder builder, long delayMs) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (builder.isCancelable()) {
                    showCreditDialog(activity, builder);
                } else {
                    showResultDialog(activity, builder);
                }
            }
        }, delayMs);
    }

    /**
     * The result dialog is also closed here, so it never stays open under the share dialog.
     */
    private static void showCreditDialog(@af final FragmentActivity activity, @af CreditDialogBuilder builder) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        if (creditDialog != null) {
            creditDialog.dismiss();
        }
        creditDialog = new ShareResultDialog(activity, builder);

        creditDialog.show();

        // Without a dismiss listener from the builder, closing the dialog shows a rewarded ad. A
        // listener from the builder replaces that behaviour.
        if (builder.getDismissListener() == null) {
            creditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RewardedAdHelper.showAd(activity);
                }
            });
        } else {
            creditDialog.setOnDismissListener(builder.getDismissListener());
        }
    }

    /**
     * Any earlier double dialog is dismissed, so only the newest state is shown.
     */
    public static void showAdDialog(@af FragmentActivity activity, @af AdLoadState state) {
        if (adDialog != null) {
            adDialog.dismiss();
        }
        adDialog = new CreditDoubleDialog(activity, state);
        adDialog.show();
    }

    public static void showResultDialog(@af FragmentActivity activity, @af CreditDialogBuilder builder) {

        // The old reference is replaced right after, so it does not need to be cleared here.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new CreditResultDialog2(activity, builder);
        currentDialog.show();
    }

    /**
     * This dialog is kept only in a local variable and is never tracked. dismissResultDialog does
     * not close it.
     */
    public static void showInviteDialogDelayed(@af final FragmentActivity activity, @af final CreditDialogBuilder builder, long delayMs) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CreditResultDialog creditDialog = new CreditResultDialog(activity, builder);
                creditDialog.show();
            }
        }, delayMs);
    }

    /**
     * Safe to call when nothing is open. Clearing the field stops a later call from dismissing the
     * same dialog twice.
     */
    public static void dismissResultDialog() {
        if (currentDialog == null) {
            return;
        }
        currentDialog.dismiss();
        currentDialog = null;
    }

    /**
     * 打开Home
     *
     * @param context {@link Activity}
     */
    public static void openHome(@af Activity context) {
        HomeNavigator.openHome(context);
    }

    /**
     * 获取当前积分
     *
     * @return 当前积分
     */
    public static long getCreditBalance() {
        return CreditManager.getInstance().getCredit();
    }

    /**
     * 显示千分位积分
     *
     * @return 千分位积分
     */
    public static String formatCreditBalance() {
        return formatCredits(getCreditBalance());
    }

    /**
     * 格式化显示积分
     *
     * @param credit 积分
     * @return 千分位积分
     */
    public static String formatCredits(long credit) {
        // This changes the process default locale to US before the format is built, so the
        // grouping separator is a comma. For example, 1234567 becomes "1,234,567" and 0 becomes
        // "0".
        Locale.setDefault(Locale.US);
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(credit);
    }

    /**
     * 清理积分缓存
     */
    public static void clearCreditCache() {
        // Clears the cached credit info and the stored play, clean and feed timestamps together,
        // so none of them outlive the others.
        YoloCache.remove(CreditPrefKeys.creditInfoKey);

        YoloCache.remove(CreditPrefKeys.nextPlayCreditTsKey);

        YoloCache.remove(CreditPrefKeys.nextCleanCreditTsKey);

        YoloCache.remove(CreditPrefKeys.currentFeedDateTsKey);
    }
}

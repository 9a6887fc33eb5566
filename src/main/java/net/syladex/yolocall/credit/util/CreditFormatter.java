/*
 * Static entry points for the credit feature: showing and replacing credit dialogs, formatting
 * credit numbers and durations, opening the credit page and clearing cached credit data. The
 * delayed dialog methods post to the main handler, so each dialog is built on the main thread
 * after the delay. Three static fields each hold the latest dialog of one kind, and showing a new
 * one dismisses the previous one of that kind first. Most of the other public methods are aliases
 * that forward to formatCredits, getCreditBalance or the delayed dialog methods.
 */
package net.syladex.yolocall.credit.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.credit.CreditDoubleDialog;
import net.syladex.yolocall.credit.CreditResultDialog;
import net.syladex.yolocall.credit.CreditResultDialog2;
import net.syladex.yolocall.credit.ShareResultDialog;
import net.syladex.yolocall.credit.viewmodel.CreditDirtyViewModel;
import net.syladex.yolocall.home.HomeNavigator;

public class CreditFormatter {

    /**
     * Latest dialog from showAdDialog.
     */
    private static CreditDoubleDialog adDialog;
    /**
     * Latest cancelable dialog from showCreditDialog.
     */
    private static ShareResultDialog creditDialog;
    /**
     * Latest result dialog; dismissResultDialog and showCreditDialog set it back to null.
     */
    private static CreditResultDialog2 currentDialog;

    public static void showCreditDialogDelayed(@NonNull final FragmentActivity activity, @NonNull final CreditDialogBuilder builder, long delayMs) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The builder's cancelable flag picks the dialog: true opens ShareResultDialog,
                // false opens CreditResultDialog2.
                if (builder.isCancelable()) {
                    showCreditDialog(activity, builder);
                } else {
                    showResultDialog(activity, builder);
                }
            }
        }, delayMs);
    }

    private static void showCreditDialog(@NonNull final FragmentActivity activity, @NonNull CreditDialogBuilder builder) {
        // An open result dialog is closed before a cancelable one opens, so this path never shows
        // both at once.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        if (creditDialog != null) {
            creditDialog.dismiss();
        }
        creditDialog = new ShareResultDialog(activity, builder);

        creditDialog.show();

        // Without a caller listener, closing the dialog starts a rewarded ad for the same
        // activity; a caller listener replaces that default.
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

    public static void showAdDialog(@NonNull FragmentActivity activity, @NonNull AdLoadState state) {
        if (adDialog != null) {
            adDialog.dismiss();
        }
        adDialog = new CreditDoubleDialog(activity, state);
        adDialog.show();
    }

    public static void showResultDialog(@NonNull FragmentActivity activity, @NonNull CreditDialogBuilder builder) {

        // This leaves any open creditDialog in place, unlike showCreditDialog, which closes the
        // result dialog.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new CreditResultDialog2(activity, builder);
        currentDialog.show();
    }

    public static void showInviteDialogDelayed(@NonNull final FragmentActivity activity, @NonNull final CreditDialogBuilder builder, long delayMs) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This dialog is not stored, so dismissResultDialog and later calls cannot close
                // it.
                CreditResultDialog creditDialog = new CreditResultDialog(activity, builder);
                creditDialog.show();
            }
        }, delayMs);
    }

    public static void dismissResultDialog() {
        // With nothing open this does nothing; after a dismiss the field is null again.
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
    public static void openHome(@NonNull Activity context) {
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
        // The format is built with US symbols, so the
        // grouping separator is a comma. For example, 1234567 becomes "1,234,567" and 0 becomes
        // "0".
        DecimalFormat formatter = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));
        // A negative value keeps its sign, so -1500 becomes "-1,500".
        return formatter.format(credit);
    }

    /**
     * Alias that returns exactly what formatCredits returns.
     */
    public static String formatCredit(long credit) {
        return formatCredits(credit);
    }

    public static String format(long credit) {
        return formatCredits(credit);
    }

    /**
     * This method and the next two all format the current balance the same way.
     */
    public static String getFormattedBalance() {
        return formatCreditBalance();
    }

    public static String getCreditText() {
        return formatCreditBalance();
    }

    public static String getFormattedCredits() {
        return formatCreditBalance();
    }

    public static long getCredit() {
        return getCreditBalance();
    }

    /**
     * Takes milliseconds, so 3725000 becomes "1:02:05" through the millisecond formatter.
     */
    public static String formatDuration(long durationInMillis) {
        return CreditTimeFormatter.formatDurationMillis(durationInMillis);
    }

    public static void showCreditDialog(@NonNull FragmentActivity activity, @NonNull CreditDialogBuilder builder, long delayMs) {
        showCreditDialogDelayed(activity, builder, delayMs);
    }

    public static void showPendingDialog(@NonNull FragmentActivity activity, @NonNull CreditDialogBuilder builder) {
        // A zero delay still posts the work, so the dialog opens after the current main-thread
        // message finishes.
        showCreditDialogDelayed(activity, builder, 0L);
    }

    /**
     * Forwards to showInviteDialogDelayed, so this opens an untracked CreditResultDialog.
     */
    public static void showDialog(@NonNull FragmentActivity activity, @NonNull CreditDialogBuilder builder, long delayMs) {
        showInviteDialogDelayed(activity, builder, delayMs);
    }

    /**
     * The double dialog for the record of a rewarded video watched from a result dialog.
     */
    public static void recordVideoAd(@NonNull FragmentActivity activity, @NonNull AdLoadState state) {
        showAdDialog(activity, state);
    }

    /**
     * Opens the cat page over the home screen; the home activity shows it while its
     * CreditDirtyViewModel is marked.
     */
    public static void showGetCreditPage(@NonNull FragmentActivity activity) {
        // Only sets the flag; nothing is shown directly here.
        ViewModelProviders.of(activity).get(CreditDirtyViewModel.class).markDirty();
    }

    public static void openCreditPage(@NonNull Activity activity) {
        openHome(activity);
        // The flag lives in an activity-scoped view model, so an activity that is not a
        // FragmentActivity only opens home.
        if (activity instanceof FragmentActivity) {
            showGetCreditPage((FragmentActivity) activity);
        }
    }

    public static void open(@NonNull Activity activity) {
        openCreditPage(activity);
    }

    public static void reportVideoReward() {
        // Logs a fixed event name with the application context, so no activity is needed.
        FirebaseReporter.logEvent(BaseApplication.getAppContext(), "ud_credit_video_reward");
    }

    public static void reportClick() {
        FirebaseReporter.logEvent(BaseApplication.getAppContext(), "ud_credit_invite_dialog_click");
    }

    /**
     * On sign-out the cached credit of the last user is dropped.
     */
    public static void init() {
        clearCreditCache();
    }

    /**
     * 清理积分缓存
     */
    public static void clearCreditCache() {
        // Removes the stored credit info and three timestamp keys, so readers find no cached value
        // until it is written again.
        YoloCache.remove(CreditPrefKeys.creditInfoKey);

        YoloCache.remove(CreditPrefKeys.nextPlayCreditTsKey);

        YoloCache.remove(CreditPrefKeys.nextCleanCreditTsKey);

        YoloCache.remove(CreditPrefKeys.currentFeedDateTsKey);
    }
}

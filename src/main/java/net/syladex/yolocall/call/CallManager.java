/*
 * Static helpers that take a Callee from a picked contact or a typed number to a live SIP call.
 * callContact and startCall check registration, reject the user's own number and validate
 * asynchronously before showing the confirm dialog. startCallWithPermission runs the same checks,
 * makes sure RECORD_AUDIO is granted and then opens CallingActivity. placeCall, hangUp and
 * hangUpAll work on the account held by the ConnectionManager singleton, and showCallResult opens
 * the result screen with the same Callee extra key. The only mutable state is a static counter
 * that ensures only the newest permission request can launch a call.
 */
package net.syladex.yolocall.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.BannerAdHelper;
import net.syladex.yolocall.ad.helper.InterstitialAdHelper;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.permission.PermissionHelper;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.result.CallResultActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.core.ServiceLauncher;
import net.syladex.yolocall.core.utils.CallSession;
import net.syladex.yolocall.core.utils.ConnectionManager;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.core.utils.SipCallManager;
import net.syladex.yolocall.core.utils.SipCallTarget;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;

public class CallManager {

  /**
   * Extra key shared by the confirm dialog's arguments, the calling screen intent and the result
   * screen intent.
   */
  public static final String CALLEE_EXTRA = "extra_name_for_callee";
  public static final String CALLING_INFO_EXTRA = "extra_name_for_calling_info";

  public static final String TAG = ConnectionManager.class.getSimpleName();

  /**
   * Grows by one for each permission request; the observer of a request launches the call only
   * while its own number is still the latest.
   */
  private static int permissionRequestSeq;

  /**
   * 显示通话确认弹框
   */
  public static void callContact(FragmentActivity activity, ContactEntity contactEntity) {
    if (activity == null || contactEntity == null || contactEntity.contactData == null) {
      return;
    }
    Callee callee = new Callee();
    // Only the name and phone number are copied into a new ContactData, so the Callee does not
    // share the entity's ContactData object.
    callee.contactData =
        new ContactData(contactEntity.contactData.name, contactEntity.contactData.getPhoneNumber());
    startCall(activity, callee);
  }

  /**
   * 显示通话确认对话框
   *
   * @param activity 用于启动
   * @param callee 被呼叫方的信息
   */
  public static void startCall(final FragmentActivity activity, final Callee callee) {
    if (activity == null || callee == null) {
      return;
    }

    // This check also starts registration as a side effect, so the user must retry after
    // registration finishes.
    if(!isAccountRegistered(activity)) {
      ToastUtils.show(BaseApplication.getInstance(), R.string.activity_call_account_not_register);
      return;
    }

    if (isOwnNumber(activity, callee)) {
      ToastUtils.show(BaseApplication.getInstance(), R.string.activity_call_can_not_dial_own_number);
      return;
    }

    // callee.contactData and its phoneNumber must be non-null here and in isOwnNumber, since both
    // dereference them.
    PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber, new CompleteListener<Placeholder>() {
      @Override
      public void onComplete(@NonNull Task2<Placeholder> task) {
        if (!task.isCompleted()) {
          ToastUtils.show(activity, R.string.activity_call_invalid_phone_number);
          return;
        }

        showCallConfirmDialog(activity, callee);
      }
    });
  }

  /**
   * 显示确认对话框
   *
   * @param activity 用于启动
   * @param callee 被呼叫方的信息
   */
  public static void showCallConfirmDialog(FragmentActivity activity, Callee callee) {
    if (activity == null || callee == null) {
      return;
    }
    Bundle bundle = new Bundle();
    // The Callee travels as a Parcelable argument, so CallConfirmDialog can read it again if it is
    // recreated.
    bundle.putParcelable(CALLEE_EXTRA, callee);
    CallConfirmDialog dialog = new CallConfirmDialog();
    dialog.setArguments(bundle);
    dialog.show(activity.getSupportFragmentManager(), "showCallConfirmDialog");
  }

  /**
   * 对外提供的发起呼叫的入口方法，保证呼叫之前，拥有RECORD_AUDIO权限。如果权限未赋予，先申请权限，获得后再发起通话
   *
   * @param activity 用于启动
   * @param callee 被呼叫方的信息
   */
  public static void startCallWithPermission(final BaseActivity activity, final Callee callee,
      final CallLaunchCallback callback) {

    // With no SIP account object, the method returns without any toast, before the null-argument
    // checks.
    if (ConnectionManager.getInstance().account == null) {
      return;
    }

    if (activity == null || callee == null) {
      return;
    }

    if(!isAccountRegistered(activity)) {
      ToastUtils.show(BaseApplication.getInstance(), R.string.activity_call_account_not_register);
      return;
    }

    if (isOwnNumber(activity, callee)) {
      ToastUtils.show(BaseApplication.getInstance(), R.string.activity_call_can_not_dial_own_number);
      return;
    }

    PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber, new CompleteListener<Placeholder>() {
      @Override
      public void onComplete(@NonNull Task2<Placeholder> task) {
        if (!task.isCompleted()) {
          ToastUtils.show(activity, R.string.activity_call_invalid_phone_number);
          return;
        }

        String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO };
        // If audio is already granted, the calling screen opens at once and no observer is added.
        if (PermissionHelper.hasPermissions(activity, permissions)) {
          launchCallingScreen(activity, callee, callback);
          return;
        }

        String rationale = activity.getString(R.string.activity_call_rationale_record_audio);
        PermissionHelper.requestPermissions(activity, rationale, 1, permissions);
        // A new observer is added on each request. Only the observer of the latest request launches
        // the call; a value already held when it is attached is ignored, and each observer removes
        // itself after its first result.
        final int requestSeq = ++permissionRequestSeq;
        // The flag is true only while observe() runs, which is when LiveData may deliver its
        // current value synchronously to an active owner.
        final boolean[] attaching = { true };
        final LiveData<Integer> permissionResult = ViewModelProviders.of(activity)
            .get(PermissionViewModel.class).getPermissionResult();
        permissionResult.observe(activity, new Observer<Integer>() {
          @Override
          public void onChanged(@Nullable Integer eventID) {
            if (attaching[0]) {
              return;
            }
            permissionResult.removeObserver(this);
            // Example: two quick requests get seq 1 and 2; when the first observer fires,
            // permissionRequestSeq is 2, so it removes itself without launching and only the
            // second can launch. Only a result value of 1 launches the call.
            if (requestSeq == permissionRequestSeq && eventID == 1) {
              launchCallingScreen(activity, callee, callback);
            }
          }
        });
        attaching[0] = false;
      }
    });
  }

  private static void launchCallingScreen(Context context, Callee callee, CallLaunchCallback callback) {
    if (context == null || callee == null) {
      return;
    }
    Intent intent = new Intent(context, CallingActivity.class);
    // CLEAR_TOP reuses the CallingActivity already on the stack, if any, and finishes the
    // activities above it instead of stacking another copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(CALLEE_EXTRA, callee);
    intent.putExtra("key_extra_action", 1);
    context.startActivity(intent);

    // The service is started with the application context after the activity is launched; the
    // callback runs only after both have started.
    ServiceLauncher.start(BaseApplication.getInstance());
    if (callback != null) {
      callback.onCallLaunched();
    }
    // Ads are loaded after the call screen is requested, so ad loading does not hold up the
    // launch.
    BannerAdHelper.loadBannerAd(context);
    InterstitialAdHelper.loadAd(context);
  }

  /**
   * Compares the callee's full number string with the profile phone exactly, so any difference in
   * formatting makes it not match; with no signed-in profile it is never the user's own number.
   */
  public static boolean isOwnNumber(FragmentActivity activity, Callee callee) {
    UserProfile userProfile = AuthManager.getInstance(activity).getUserProfile();
    if (userProfile == null) {
      return false;
    }
    if (callee.contactData.phoneNumber.getFullNumber().equals(userProfile.getPhone())) {
      return true;
    }
    return false;
  }

  /**
   * SIP账号未注册时，用当前用户发起注册并返回false
   */
  public static boolean isAccountRegistered(FragmentActivity activity) {
    // Reads a static flag; when false it asks ConnectionManager to register the current user and
    // reports false without waiting for the outcome.
    if (!ConnectionStateMonitor.registered) {
      ConnectionManager.getInstance().register(AuthManager.getInstance(activity).getUser());
      return false;
    }
    return true;
  }

  /**
   * Returns a CallSession the caller must track and later end with hangUp, or null if there is no
   * account, an argument is null or makeCall throws.
   */
  @Nullable public static CallSession placeCall(BaseActivity activity, Callee callee) {
    if (ConnectionManager.getInstance().account == null
        || activity == null
        || callee == null) {
      return null;
    }

    CallSession callSession = ConnectionManager.getInstance().account.createCall();
    SipCallTarget sipCallTarget = ConnectionManager.getInstance().account.createBuddy(callee.contactData.phoneNumber);
    CallOpParam param = new CallOpParam(true);
    CallSetting callSetting = new CallSetting();
    // A single audio stream is requested for the call.
    callSetting.setAudioCount(1L);
    param.setOpt(callSetting);
    // The extra header is added only when the cached switch is true; it defaults to false when
    // never set.
    boolean isUseHdLine = YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false);
    if (isUseHdLine) {
      SipHeaderVector headers = new SipHeaderVector();
      SipHeader extHeader = new SipHeader();
      extHeader.setHName("Yhq");
      extHeader.setHValue("1");
      headers.add(extHeader);
      param.getTxOption().setHeaders(headers);
    }
    try {
      callSession.makeCall(sipCallTarget.config.getUri(), param);
    } catch (Exception exception) {
      // A session whose makeCall failed is deleted at once, so no half-created call is returned.
      callSession.delete();
      System.out.print(exception);
      return null;
    }
    return callSession;
  }

  public static void hangUp(CallSession call) {
    if (call == null) {
      return;
    }

    try {
      // Failures are logged and swallowed, so callers get no sign that the hangup failed.
      call.hangup(new CallOpParam());
    } catch (Exception exception) {
      System.out.print(exception);
      Logger.error(TAG, "Error while hanging up specified call", exception);
    }
  }

  public static void hangUpAll() {
    SipCallManager sipCallManager = ConnectionManager.getInstance().account;
    if (sipCallManager == null) {
      return;
    }

    List<CallSession> calls = sipCallManager.getCalls();
    if (calls == null) {
      return;
    }

    // Each call is hung up in its own try, so an error on one does not stop the rest; null entries
    // are skipped.
    for (CallSession call : calls) {
      if (call == null) {
        continue;
      }
      try {
        call.hangup(new CallOpParam());
      } catch (Exception exception) {
        System.out.print(exception);
        Logger.error(TAG, "Error while hanging up all call", exception);
      }
    }
  }

  public static void showCallResult(Context context, Callee callee, CallingInfo callingInfo) {
    // All three arguments are required; any null means the result screen is not opened.
    if (context == null || callee == null || callingInfo == null) {
      return;
    }
    Intent intent = new Intent(context, CallResultActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(CALLEE_EXTRA, callee);
    intent.putExtra(CALLING_INFO_EXTRA, callingInfo);
    context.startActivity(intent);
  }

  /**
   * Called by launchCallingScreen right after the calling screen and service start, not when the
   * SIP call connects.
   */
  public interface CallLaunchCallback {
    void onCallLaunched();
  }
}

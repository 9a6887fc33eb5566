/*
 * Holds the state shared by the phone, mail, social sign-in, sign-up, password-reset and binding
 * screens, and sends their requests through AuthManager or CreditManager. Every request method
 * returns at once while loading is true. Otherwise it sets loading and, in its callback, either
 * publishes the task's error code to resultCode or hands the task to the caller's listener, then
 * clears loading, so a second request is dropped while one is pending. A completed code request
 * starts the one-minute ResendTimer, which feeds countdown, and onCleared cancels it. The
 * constructor fills in country asynchronously from the region lookup.
 */
package net.syladex.yolocall.auth.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.auth.entry.GoogleSignInHelper;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.BindCreditRecord;
import net.syladex.yolocall.common.report.event.AuthReportUtils;

public class AuthViewModel extends AndroidViewModel {

    /**
     * Set by the region lookup in the constructor or by setCountry; it stays null until one of
     * them runs.
     */
    private MutableLiveData<Country> country = new MutableLiveData<>();
    private MutableLiveData<Integer> countdown = new MutableLiveData<>();
    /**
     * Last error code from a request callback; the error-code and state aliases below read and
     * write this same LiveData.
     */
    private MutableLiveData<Integer> resultCode = new MutableLiveData<>();
    /**
     * Shared by the agreed and password-visible accessors, so a change through either reaches the
     * observers of both.
     */
    private MutableLiveData<Boolean> agreed = new MutableLiveData<>();
    /**
     * Guard flag for every request method: true from submission until its callback. It is null
     * before the first request, and the guards treat null as not loading.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Boolean> canResend = new MutableLiveData<>();
    /**
     * Application context rather than an Activity one; it is passed to the singletons, to every
     * report except bindMail's, and to the Google client.
     */
    private Context context = getApplication().getApplicationContext();

    private AuthManager authService = AuthManager.getInstance(context);
    /**
     * Sixty-second countdown ticking once per second; startCountdown starts it after a completed
     * code request and onCleared cancels it.
     */
    private ResendTimer timer = new ResendTimer(1000 * 60, 1000);

    public AuthViewModel(@NonNull Application application) {
        super(application);
        RegionManager regionManager = RegionManager.getInstance(getApplication().getApplicationContext());
        // Only a completed task updates country, so a failed lookup leaves any earlier value, for
        // example one set with setCountry, unchanged.
        regionManager.fetchCurrentRegion(new CompleteListener<Country>() {
            @Override
            public void onComplete(@NonNull Task2<Country> task) {
                if (!task.isCompleted()) {
                    return;
                }
                country.setValue(task.getResult());
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels pending ticks so the timer no longer writes countdown once the ViewModel is
        // cleared.
        timer.cancel();
    }

    public LiveData<Integer> getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode.setValue(resultCode);
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<Boolean> getAgreed() {
        return agreed;
    }

    public void setAgreed(Boolean agreed) {
        this.agreed.setValue(agreed);
    }


    public LiveData<Country> getCountry() {
        return country;
    }

    public void setCanResend(boolean canResend) {
        this.canResend.setValue(canResend);
    }

    public LiveData<Boolean> getCanResend() {
        return canResend;
    }

    public void setCountry(Country country) {
        this.country.setValue(country);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    // The other screens' names for the same state: the error code is the result code, the
    // password visibility is the agreed flag, the region is the country.

    public void setErrorCode(int errorCode) {
        setResultCode(errorCode);
    }

    public LiveData<Integer> getErrorCode() {
        return resultCode;
    }

    public void setState(int state) {
        setResultCode(state);
    }

    public void setPasswordVisible(boolean visible) {
        setAgreed(visible);
    }

    public LiveData<Boolean> getPasswordVisible() {
        return agreed;
    }

    public LiveData<Country> getRegion() {
        return country;
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void signInWithGoogle(String authCode) {
        // A null or false loading value lets the request through; true means another request is
        // pending, and this call is dropped without any result.
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.loginWithGoogle(authCode, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("google", task.getErrorCode(), context);
                // The error code is published before loading is cleared, so an observer of loading
                // already sees the new result.
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
                // After a failed login the Google client is signed out, so no signed-in Google
                // account is left for the next attempt.
                if (!task.isCompleted()) {
                    GoogleSignInHelper.getClient(context).signOut();
                }
            }
        });
    }

    public void signInWithFacebook(String authCode) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.loginWithFacebook(authCode, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("facebook", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    public void signIn(PhoneNumber phoneNumber, String password) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.loginWithPassword(phoneNumber, password, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("sign_in", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    public void sendCode(PhoneNumber phoneNumber, String deviceId) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.requestSmsCode(phoneNumber, deviceId, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                // Code requests send no report, and only a completed task starts the countdown; a
                // failure leaves countdown at its last value.
                resultCode.setValue(task.getErrorCode());
                if (task.isCompleted()) {
                    startCountdown();
                }
                loading.setValue(false);
            }
        });
    }

    public void recoverPassword(PhoneNumber phoneNumber, String password, String code) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.recoverPassword(phoneNumber, password, code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("reset", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    public void signUp(PhoneNumber phoneNumber, String password, String code) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.register(phoneNumber, password, code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("sign_up", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * The report uses the ViewModel's application context, not the context argument, which goes
     * only to CreditManager. A call dropped by the loading guard never invokes listener.
     */
    public void bindCredit(Context context, PhoneNumber phoneNumber, String validationCode, String shareCode, CompleteListener<BindCreditRecord> listener) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        CreditManager.getInstance().bindPhone(context, phoneNumber, validationCode, shareCode, new CompleteListener<BindCreditRecord>() {
            @Override
            public void onComplete(@NonNull Task2<BindCreditRecord> task) {
                AuthReportUtils.reportActionWithResult("bind", task.getErrorCode(), AuthViewModel.this.context);
                listener.onComplete(task);
                loading.setValue(false);
            }
        });
    }

    /**
     * Sends key and password through AuthManager.resetPassword and passes the task straight to
     * listener, with no report and no change to resultCode; listener runs before loading is
     * cleared.
     */
    public void signInWithPassword(String key, String password, CompleteListener<LoginResponse> listener) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.resetPassword(key, password, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                listener.onComplete(task);
                loading.setValue(false);
            }
        });
    }

    // The mail screens' requests: the same flow as the phone ones, with an e-mail address.

    public void loginWithMail(String mail, String password) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.loginWithMail(mail, password, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("mail_sign_in", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    public void sendVerifyCode(String mail, String todo) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.requestMailCode(mail, todo, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                resultCode.setValue(task.getErrorCode());
                if (task.isCompleted()) {
                    startCountdown();
                }
                loading.setValue(false);
            }
        });
    }

    public void register(String mail, String password, String code) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.registerWithMail(mail, password, code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("mail_sign_up", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    public void resetPassword(String mail, String password, String code) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.recoverPasswordWithMail(mail, password, code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("mail_reset", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * Unlike bindCredit, the context parameter here shadows the field, and it is the context used
     * for the report.
     */
    public void bindMail(final Context context, String mail, String password, String code) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        authService.bindMail(mail, password, code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                AuthReportUtils.reportActionWithResult("mail_bind", task.getErrorCode(), context);
                resultCode.setValue(task.getErrorCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * CountDownTimer.start measures the full minute from this call, and each tick then writes the
     * remaining whole seconds to countdown.
     */
    public void startCountdown() {
        timer.start();
    }

    /**
     * An inner, non-static class, so its callbacks can write the enclosing ViewModel's countdown
     * LiveData.
     */
    public class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, and seconds are truncated rather than rounded:
            // 59,400 ms left gives 59.
            countdown.setValue((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Writes 0 on finish, so observers see the countdown end at zero whatever the last
            // tick reported.
            countdown.setValue(0);
        }

    }

}

/*
 * Converts between user input and PhoneNumber using the libphonenumber library, with the current
 * region from RegionManager as the default. Parsing and validation run on the AppExecutors pool.
 * Each result is wrapped in a CompletedTask and handed to TaskDispatcher together with the
 * caller's CompleteListener. Parsing never reports failure: input it cannot resolve comes back as
 * the current region's codes with national number -1, while validation reports its outcome only
 * through the task's completed flag.
 */
package net.syladex.yolocall.base.i18n.phonenumber;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.CompletedTask;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.TaskDispatcher;

/**
 * 手机号码国际化工具类
 */
public class PhoneNumberUtils {
    @NonNull
    @AnyThread
    public static PhoneNumber fromCountryAndDigits(@Nullable Country country, @Nullable String digits) {
        // If country is null, the region code stays null and the country code stays 0.
        PhoneNumber phoneNumber = new PhoneNumber();
        if (country != null) {
            phoneNumber.setRegionCode(country.getCountryCode());
            phoneNumber.setCountryCode(country.getDialingCode());
        }
        try {
            // Null or non-numeric digits throw here and are swallowed, leaving the national number
            // 0; a value like "0123" becomes 123.
            phoneNumber.setNationalNumber(Long.valueOf(digits));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    /**
     * 异步解析手机号码
     */
    @AnyThread
    public static void parseAsync(@NonNull final Context context, @NonNull final String phone, @NonNull final CompleteListener<PhoneNumber> listener) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The task is marked completed even when parsing fell back to national number -1,
                // so listeners must inspect the number itself to detect a failed parse.
                PhoneNumber phoneNumber = parsePhoneNumber(context, phone);
                CompletedTask<PhoneNumber> task = new CompletedTask<PhoneNumber>();
                task.setCompleted(true);
                task.setResult(phoneNumber);

                TaskDispatcher.dispatch(task, listener);
            }
        });
    }

    /**
     * 校验手机号码是否有效(异步)
     */
    @AnyThread
    public static void isValidAsync(@NonNull PhoneNumber phone, @NonNull final CompleteListener<Placeholder> listener) {
        // The library object is filled on the calling thread from the two numeric fields, so later
        // changes to phone do not affect the check; the region code is not used.
        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
        phoneNumber.setCountryCode(phone.getCountryCode());
        phoneNumber.setNationalNumber(phone.getNationalNumber());
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CompletedTask<Placeholder> task = new CompletedTask<Placeholder>();
                // An invalid number is reported as a task marked not completed rather than as an
                // error.
                if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
                    task.setCompleted(true);
                } else {
                    task.setCompleted(false);
                }
                TaskDispatcher.dispatch(task, listener);
            }
        });
    }

    /**
     * 校验手机号码是否有效
     */
    public static void isValid(@NonNull PhoneNumber phone, @NonNull final CompleteListener<Placeholder> listener) {
        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
        phoneNumber.setCountryCode(phone.getCountryCode());
        phoneNumber.setNationalNumber(phone.getNationalNumber());
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CompletedTask<Placeholder> task = new CompletedTask<Placeholder>();
                if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
                    task.setCompleted(true);
                } else {
                    task.setCompleted(false);
                }
                TaskDispatcher.dispatch(task, listener);
            }
        });
    }

    /**
     * 使用google国际化api:libphonenumber解析国际号码
     */
    @NonNull
    @WorkerThread
    private static PhoneNumber parsePhoneNumber(@NonNull Context context, @NonNull String phone) {
        PhoneNumber ret;
        // The current region supplies both the default region for parsing numbers without a
        // leading plus and the fallback codes for every failure path.
        Country country = RegionManager.getInstance(context).getCurrentRegion();
        if (TextUtils.isEmpty(phone)) {
            ret = new PhoneNumber(country.getCountryCode(), country.getDialingCode(), -1);
            return ret;
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, country.getCountryCode());
            //如果号码不能解析
            if (phoneNumber == null) {
                ret = new PhoneNumber(country.getCountryCode(), country.getDialingCode(), -1);
                return ret;
            }
            String fourmatNumber = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
            // When the library finds no region for the number's country code, the current region's
            // codes are kept and the national number holds the country code and national number
            // joined, e.g. 44 and 1234 become 441234.
            if (TextUtils.isEmpty(fourmatNumber)) {
                ret = new PhoneNumber(country.getCountryCode(), country.getDialingCode(),
                        Long.parseLong(String.valueOf(phoneNumber.getCountryCode()) + String.valueOf(phoneNumber.getNationalNumber())));
            } else {
                // The number's own ISO region code is stored in the regionCode field.
                ret = new PhoneNumber(fourmatNumber, phoneNumber.getCountryCode(), phoneNumber.getNationalNumber());
            }
            return ret;
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ret = new PhoneNumber(country.getCountryCode(), country.getDialingCode(), -1);
        return ret;
    }
}

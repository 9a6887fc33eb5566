/*
 * Turns country-code digits into the international form, for example "14155550123" into "+1
 * 415-555-0123". Input that cannot be parsed comes back unchanged.
 */
package net.syladex.yolocall.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Shows a phone number (its digits with the country code) in the international style.
 */
public class NumberDisplay {

    public static String format(String regionCode, String phone) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // With the leading plus, the country code is read from the digits themselves.
            return util.format(util.parse("+" + phone, regionCode), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return phone;
        }
    }
}

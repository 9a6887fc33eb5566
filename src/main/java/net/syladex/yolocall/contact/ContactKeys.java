/*
 * Four public string constants that act as lookup keys for a contact's national number, region
 * code, id and name.
 */
package net.syladex.yolocall.contact;

public class ContactKeys {
    public static final String EXTRA_NATIONAL_NUMBER = "NationalNumber";
    public static final String EXTRA_REGION_CODE = "RegionCode";
    public static final String EXTRA_CONTACT_ID = "contact_id";
    public static final String EXTRA_CONTACT_NAME = "contact_name";
}

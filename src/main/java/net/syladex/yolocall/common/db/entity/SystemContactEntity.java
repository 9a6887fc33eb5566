/*
 * Two public fields with no constructor or checks, so either may be null until someone fills it.
 * ContactIndexer allows contactData to be null.
 */
package net.syladex.yolocall.common.db.entity;

import net.syladex.yolocall.common.contact.ContactData;

/**
 * One phone number of a device contact: the id of its row in the device's contacts, and the
 * contact's name with the parsed number.
 */
public class SystemContactEntity {
    public String id;

    public ContactData contactData;
}

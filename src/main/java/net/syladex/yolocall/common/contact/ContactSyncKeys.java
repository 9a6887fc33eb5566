/*
 * Holds the YoloCache key under which the contact sync flag is stored.
 */
package net.syladex.yolocall.common.contact;

public class ContactSyncKeys {
    /**
     * 这个key用于存放一个boolean值: 是否进行与服务器的强同步
     */
    public static final String SYNC_WITH_SERVER_KEY = "sp_key_contact_should_sync_with_server";
}

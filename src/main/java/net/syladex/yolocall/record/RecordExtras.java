/*
 * Holds the intent extra key under which a call record is passed.
 */
package net.syladex.yolocall.record;

public class RecordExtras {

    public static final String CALL_RECORD_EXTRA = "EXTRA_NAME_FOR_CALL_RECORD";
}

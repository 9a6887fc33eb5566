/*
 * Holds fixed string values that name the screens and places a flow can be started from, such as
 * the sidebar, the credit tab, a contact list or a promo code.
 */
package net.syladex.yolocall.common.analytics;

public class EntryPoints {
    /**
     * Each value is a plain lowercase string, so callers comparing entry points compare these
     * exact texts.
     */
    public static class EntryPointValues {
        public static final String SIDEBAR = "sidebar";

        public static final String CREDIT_TAB = "credit_tab";
        public static final String CREDIT_RESULT = "credit_result";
        public static final String CREDIT_RESULT_COPY = "credit_result";

        public static final String CONTACT_DETAIL = "contact_detail";
        public static final String CONTACT_LIST = "contact_list";

        public static final String INVITE_SUCCESS_DIALOG = "invite_success_dialog";

        public static final String PROMO_CODE = "promo_code";

        public static final String CHRISTMAS = "christmas";
    }
}

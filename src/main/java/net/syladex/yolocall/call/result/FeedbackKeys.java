/*
 * Cache keys whose stored true values stop the rate and review fragments.
 */
package net.syladex.yolocall.call.result;

public class FeedbackKeys {

    public static final String rateKey = "sp_key_feedback_rate";

    public static final String reviewKey = "sp_key_feedback_review";

}

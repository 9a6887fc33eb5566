/*
 * Gson request body that adds the feedback email and content under the JSON keys "email" and
 * "content" to what RequestParams already carries. It only has setters, which submitFeedback fills
 * before sending.
 */
package net.syladex.yolocall.supplement;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class FeedbackRequest extends RequestParams {
    @SerializedName("email")
    private String email;
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

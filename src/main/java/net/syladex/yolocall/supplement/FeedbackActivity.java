/*
 * Collects feedback text and a contact email, validates both, and posts them as a FeedbackRequest
 * to the feedback endpoint. Clicking the submit row runs onClick, which checks for empty fields,
 * matches the email against a regular expression and applies a time gate on lastSubmitTime before
 * calling submitFeedback. A successful response goes into resultLiveData, whose lifecycle-bound
 * observer shows a success toast and clears both fields. A failure shows only a toast. A text
 * watcher keeps a live character counter out of 2000.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Date;
import java.util.regex.Pattern;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.util.Checks;

/**
 * @Description: 反馈页面
 */

public class FeedbackActivity extends ToolbarCommonActivity implements View.OnClickListener {

    private EditText contentEditText;
    private EditText emailEditText;
    private RelativeLayout submitLayout;//提交
    private TextView numberTextView;//字数

    /**
     * Null until the first request is sent, and Checks.isExpired decides from it whether another
     * submission is allowed. It is set as soon as a request starts, not on success, so a failed
     * request also starts the wait.
     */
    private Long lastSubmitTime = null;

    /**
     * Carries only the success signal, and the observer ignores the value itself. Because it is
     * LiveData, the toast and field clearing are delivered only while this activity is at least
     * started.
     */
    private MutableLiveData<Object> resultLiveData = new MutableLiveData<>();

    private static final String EMAIL_PATTERN = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setToolbarTitleRes(R.string.drawer_feedback);
        bindViews();
        setupListeners();
        observeResult();
    }

    private void bindViews() {
        contentEditText = (EditText) findViewById(R.id.content_feedback_editText);
        emailEditText = (EditText) findViewById(R.id.email_feedback_editText);
        submitLayout = (RelativeLayout) findViewById(R.id.submit_feedback_relativeLayout);
        numberTextView = (TextView) findViewById(R.id.number_about_textView);
    }

    private void setupListeners() {
        submitLayout.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, 57 characters show "57/2000". An empty field shows "0/2000".
                if(charSequence.length() > 0) {
                    numberTextView.setText(charSequence.length() + "/2000");
                } else {
                    numberTextView.setText("0/2000");
                }
                // The prompt fires only when the length is exactly 2000, on each change that
                // leaves it at the limit.
                if(charSequence.length() == 2000) {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.activity_feedback_prompt));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void observeResult() {
        resultLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                ToastUtils.show(getApplicationContext(),
                        getString(R.string.activity_feedback_success));
                contentEditText.setText("");
                emailEditText.setText("");
            }
        });
    }

    private void submitFeedback(String content,
                                String email) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setContent(content);
        feedbackRequest.setEmail(email);
        ApiClient.getInstance(getApplicationContext())
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "feedback/"), feedbackRequest,
                        new CompleteListener<Object>() {
            @Override
            public void onComplete(@NonNull Task2<Object> task) {
                // LiveData.setValue must be called on the main thread, and posting the result here
                // is what triggers the success observer.
                if (task.isCompleted()) {
                    resultLiveData.setValue(task.getResult());
                } else {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.activity_feedback_fail));
                }

            }
        });
    }

    private Boolean isValidEmail(String email) {
        // Pattern.matches compiles the expression on each call and requires the whole string to
        // match, not just a part of it.
        return Pattern.matches(EMAIL_PATTERN, email);
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: empty content, empty email, email format, then the time gate. Each
        // failure shows its own toast and stops the submission.
        String content = contentEditText.getText().toString();
        if(TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.activity_feedback_content_null));
            return;
        }
        String email = emailEditText.getText().toString();
        if(TextUtils.isEmpty(email)) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.activity_feedback_email_null));
            return;
        }
        if(isValidEmail(email)) {
            if(Checks.isExpired(lastSubmitTime)) {
                // The timestamp is taken right after the request is started, so the next click is
                // measured from this submission.
                submitFeedback(content, email);
                lastSubmitTime = new Date().getTime();
            } else {
                ToastUtils.show(getApplicationContext(),
                        getString(R.string.activity_feedback_prompt_time));
            }
        } else {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.activity_feedback_email_illegal));
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

}

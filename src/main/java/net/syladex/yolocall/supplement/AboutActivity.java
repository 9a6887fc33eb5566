/*
 * Shows the about screen, with a build version label and a row that opens the privacy policy
 * through the in-app browser launcher. openPrivacyPolicy and start are static and need only a
 * Context, so other screens can call them without an instance of this activity.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.browser.BrowserLauncher;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

/**
 * @Description: 关于页面
 */

public class AboutActivity extends ToolbarCommonActivity {

    public static final String PRIVACY_POLICY_URL = "https://call-api.example/static/privacy-policy.html";

    private TextView buildVersionTextView;//版本号
    private RelativeLayout userAgreementLayout;//用户协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbarTitleRes(R.string.drawer_about);
        // findViews must run first, because bindViews dereferences the fields it assigns.
        findViews();
        bindViews();
    }

    private void bindViews() {
        // The version text is a fixed literal, not read from package information.
        buildVersionTextView.setText("release 1.3.3125");
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.openPrivacyPolicy(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onSignOut() {

    }

    private void findViews() {
        buildVersionTextView = findViewById(R.id.build_version_about_textView);
        userAgreementLayout = findViewById(R.id.user_agreement_about_relativeLayout);
    }

    /**
     * 打开隐私策略。
     */
    public static void openPrivacyPolicy(Context context) {
        // The browser title comes from a string resource resolved through the given context, so
        // any Context with resources works.
        BrowserLauncher.open(context, PRIVACY_POLICY_URL,
                context.getResources().getString(R.string.activity_about_user));
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }
}

/*
 * Full-screen dialog announcing a new version, with a title, bulleted description lines and an
 * action button. The button opens the configured URL or, when none is set, the store page. Callers
 * fill the content through configure before showing, and onSaveInstanceState and onCreate carry
 * those four values across re-creation. bindViews looks up the views and then calls initData,
 * which applies forced mode and builds one TextView per description. Each onStart stretches the
 * dialog to screen width and records the show time in YoloCache.
 */
package net.syladex.yolocall.common.cloud.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.util.LinkUtils;
import net.syladex.yolocall.base.navigation.ScreenUtils;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.touchcall.R;

/**
 * <pre>
 *     desc   : 版本升级检查提醒弹窗
 * </pre>
 */
public class VersionDialogFragment extends AbstractCustomDialogFragment implements View.OnClickListener {

    /**
     * When true, the dialog is not cancelable, the close icon is hidden, and the action button
     * does not dismiss it.
     */
    private boolean forceUpdate;
    private String title;
    private List<String> descriptions;
    private String actionUrl;

    private static final String KEY_FORCE_UPDATE = "version_force_update";
    private static final String KEY_TITLE = "version_title";
    private static final String KEY_DESCRIPTIONS = "version_descriptions";
    private static final String KEY_ACTION_URL = "version_action_url";

    private ImageView closeImage;
    private TextView titleView;
    private LinearLayout descriptionLayout;
    private TextView actionButton;

    public VersionDialogFragment() {
        // initData later replaces this with !forceUpdate, so a non-forced dialog becomes
        // cancelable only once its views are bound.
        setCancelable(false);
    }

    private void initData() {
        setCancelable(!forceUpdate);
        if (forceUpdate) {
            closeImage.setVisibility(View.GONE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
        closeImage.setColorFilter(getResources().getColor(R.color.white));
        // A null or empty title keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The close icon's listener is set in bindViews and this one is set here. onClick tells
        // them apart by view id.
        actionButton.setOnClickListener(this);

        // A null or empty list leaves the description container as inflated.
        if (null != descriptions && descriptions.size() != 0) {
            for (String description : descriptions) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.START;
                // The 8 is in pixels, since setMargins takes pixel values.
                lp.setMargins(0, 8, 0, 0);
                textView.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.text_color_696969));
                textView.setTextSize(15f);
                addDescriptionLine(textView, description);
                descriptionLayout.addView(textView);
            }
        }
    }

    /**
     * Returns this so the call can be chained before showing. The list reference is stored as
     * passed, not copied.
     */
    public VersionDialogFragment configure(boolean forceUpdate, String title, List<String> descriptions, String url) {
        this.forceUpdate = forceUpdate;
        this.title = title;
        this.descriptions = descriptions;
        this.actionUrl = url;

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is present only on re-creation. On first creation, the values from
        // configure stay in place.
        if (savedInstanceState != null) {
            forceUpdate = savedInstanceState.getBoolean(KEY_FORCE_UPDATE);
            title = savedInstanceState.getString(KEY_TITLE);
            descriptions = savedInstanceState.getStringArrayList(KEY_DESCRIPTIONS);
            actionUrl = savedInstanceState.getString(KEY_ACTION_URL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FORCE_UPDATE, forceUpdate);
        outState.putString(KEY_TITLE, title);
        // putStringArrayList needs an ArrayList, so any List is copied into one. A null list is
        // saved as null.
        outState.putStringArrayList(KEY_DESCRIPTIONS, descriptions == null ? null : new ArrayList<String>(descriptions));
        outState.putString(KEY_ACTION_URL, actionUrl);
    }

    @Override
    public void bindViews() {
        closeImage = (ImageView) findView(R.id.img_version_close);
        closeImage.setOnClickListener(this);
        actionButton = (TextView) findView(R.id.tv_version_btn);
        titleView = (TextView) findView(R.id.tv_version_title);
        descriptionLayout = (LinearLayout) findView(R.id.ll_version_desc);
        initData();
    }

    @Override
    public View createView() {
        // Style 0 is DialogFragment.STYLE_NORMAL, paired here with a full-screen theme without an
        // action bar.
        setStyle(0, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_version_layout, null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_version_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_version_btn) {
            // A null or empty URL falls back to the store listing for the package
            // "net.syladex.touchcall".
            if (TextUtils.isEmpty(actionUrl)) {
                LinkUtils.openMarket(getContext(), "net.syladex.touchcall");
            } else {
                LinkUtils.openUrl(getContext(), actionUrl);
            }
            // In forced mode, the dialog stays open after the link is opened.
            if (!forceUpdate) {
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The width becomes the display width in pixels, while the height keeps the window's
        // current height attribute.
        getDialog().getWindow().setLayout(dm.widthPixels,
                getDialog().getWindow().getAttributes().height);
        long now = System.currentTimeMillis();
        // This runs on every start, including a return from another app, so the stored time is the
        // latest moment the dialog became visible.
        YoloCache.put("sp_key_version_last_suggest_show_time", now);
    }

    private void addDescriptionLine(TextView textView, String description) {
        // Prefixes a middle dot, so "Bug fixes" becomes "· Bug fixes".
        String text = "\u00b7 " + description;
        SpannableString ss = new SpannableString(text);
        // The first-line margin is 0 and the margin for the remaining lines is 7dp, so wrapped
        // lines sit indented under the bullet text.
        ss.setSpan(new LeadingMarginSpan.Standard(0, ScreenUtils.dipToPx(getContext(), 7f)), 0, ss.length()
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ss);
    }
}

/*
 * Shows a full-screen update prompt with a title, dot-bulleted description lines and a button that
 * opens the update link or the store page. Callers pass data through setData before show.
 * onSaveInstanceState and onCreate carry that data across recreation. bindViews then hands it to
 * updateViews, which draws it once. Forced mode hides the close icon, makes the dialog
 * non-cancelable and keeps it open after the button is pressed. onStart records the current time,
 * and CloudVersionChecker uses it to limit the suggested prompt.
 */
package net.syladex.yolocall.common.cloud.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.ScreenUtils;
import net.syladex.yolocall.base.util.LinkUtils;
import net.syladex.yolocall.common.cloud.CloudVersionChecker;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;

import net.syladex.touchcall.R;

public class VersionUpdateDialog extends AbstractCustomDialogFragment implements View.OnClickListener {

    private ImageView closeButton = null;
    private TextView confirmButton = null;
    private LinearLayout descContainer = null;
    private TextView titleView = null;

    private String title = null;
    private List<String> descList = null;
    private String linkUrl = null;
    private boolean forceUpdate = false;

    private static final String STATE_FORCE = "version_update_force";
    private static final String STATE_TITLE = "version_update_title";
    private static final String STATE_DESC = "version_update_desc";
    private static final String STATE_LINK = "version_update_link";

    /**
     * Starts non-cancelable; updateViews later sets cancelable to the opposite of forceUpdate, so
     * only a suggested dialog becomes cancelable, and only once its views are bound.
     */
    public VersionUpdateDialog() {
        setCancelable(false);
    }

    @Override
    public View createView() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_version_layout, null);
        return view;
    }

    @Override
    public void bindViews() {
        closeButton = (ImageView) findView(R.id.img_version_close);
        // Only the close listener is set here; the confirm button gets its listener in
        // updateViews.
        closeButton.setOnClickListener(this);
        confirmButton = (TextView) findView(R.id.tv_version_btn);
        descContainer = (LinearLayout) findView(R.id.ll_version_desc);
        titleView = (TextView) findView(R.id.tv_version_title);
        // updateViews dereferences all four view fields, so it must run after they are assigned
        // above.
        updateViews();
    }

    @Override
    public void onStart() {
        // Each start, including a return from the background, also stamps the current time under
        // the checker's key below, restarting the suggested dialog's daily gate even for forced
        // dialogs.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full display width while keeping whatever height the window
        // attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);


        // 设置弹出的时间记录
        YoloCache.put(CloudVersionChecker.KEY_VERSION_LAST_SUGGEST_SHOW_TIME, System.currentTimeMillis());

    }

    /**
     * Items are appended with addView and the container is never cleared, so a second call would
     * duplicate the description lines.
     */
    private void updateViews() {

        setCancelable(!forceUpdate);
        closeButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        closeButton.setColorFilter(getResources().getColor(R.color.white));
        // An empty or null title leaves the text that the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        confirmButton.setOnClickListener(this);
        // The confirm listener is attached before this early return, so the button still works
        // when there are no descriptions.
        if (descList == null || descList.size() == 0) {
            return;
        }
        for (String desc : descList) {
            TextView item = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START;
            // setMargins takes raw pixels, so the 8 is not scaled by screen density, while
            // setTextSize(15) below is in sp.
            params.setMargins(0, 8, 0, 0);

            item.setLayoutParams(params);

            item.setTextColor(getResources().getColor(R.color.text_color_696969));
            item.setTextSize(15);
            addDescItem(item, desc);
            descContainer.addView(item);
        }
    }

    /**
     * Must be called before the views are created, because updateViews reads these fields only
     * once, from bindViews.
     */
    public VersionUpdateDialog setData(boolean force, String title, List<String> descList, String linkUrl) {
        this.forceUpdate = force;
        this.title = title;
        this.descList = descList;
        this.linkUrl = linkUrl;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A recreated fragment comes back through the no-arg constructor without setData, so
            // the saved state is its only source of data; a missing force flag keeps the current
            // field value.
            forceUpdate = savedInstanceState.getBoolean(STATE_FORCE, forceUpdate);
            title = savedInstanceState.getString(STATE_TITLE);
            descList = savedInstanceState.getStringArrayList(STATE_DESC);
            linkUrl = savedInstanceState.getString(STATE_LINK);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FORCE, forceUpdate);
        outState.putString(STATE_TITLE, title);
        // Copied into a new ArrayList because putStringArrayList takes only that type; null stays
        // null.
        outState.putStringArrayList(STATE_DESC, descList == null ? null : new ArrayList<>(descList));
        outState.putString(STATE_LINK, linkUrl);
    }


    private void addDescItem(TextView textView, String desc) {
        // Span的方式实现前置点
        SpannableString spanDesc = new SpannableString("· " + desc);
        // The first line gets no indent and wrapped lines get 7dp, so continuation lines start
        // under the text rather than under the dot.
        spanDesc.setSpan(new LeadingMarginSpan.Standard(0, ScreenUtils.dpToPx(getContext(), 7.0F)),
                0,
                spanDesc.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanDesc);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_version_close) {
            dismiss();
        } else if (viewId == R.id.tv_version_btn) {
            // With no link, the store page for the hard-coded package name opens instead.
            if (TextUtils.isEmpty(linkUrl)) {
                LinkUtils.openMarket(getContext(), "net.syladex.touchcall");
            } else {
                LinkUtils.openUrl(getContext(), linkUrl);
            }
            // A forced dialog stays open after the button, so the prompt cannot be passed by
            // tapping the button.
            if (!forceUpdate) {
                dismiss();
            }
        }
    }
}

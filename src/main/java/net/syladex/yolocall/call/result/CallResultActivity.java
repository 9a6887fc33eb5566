/*
 * Shows the page after a call. It reads the callee and call info from the intent extras, then adds
 * result fragments into fixed containers, each gated by CallResultPolicy and given the extras it
 * needs. Later, the credit count from CreditCleanViewModel decides whether the prompt fragment is
 * added. Any result from CallResultViewModel hides the review container. onCreate also asks
 * CreditManager to fetch credit info and shows an interstitial and a banner ad.
 */
package net.syladex.yolocall.call.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.BannerAdHelper;
import net.syladex.yolocall.ad.helper.InterstitialAdHelper;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.result.fragment.HqLineResultFragment;
import net.syladex.yolocall.call.result.fragment.InviteResultFragment;
import net.syladex.yolocall.call.result.fragment.LikeResultFragment;
import net.syladex.yolocall.call.result.fragment.MessageResultFragment;
import net.syladex.yolocall.call.result.fragment.PromptResultFragment;
import net.syladex.yolocall.call.result.fragment.ReviewResultFragment;
import net.syladex.yolocall.call.result.fragment.ShareResultFragment;
import net.syladex.yolocall.call.result.observer.CallResultViewModel;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;

/**
 * [通话结束会看到此页面]
 * [Call end show this page]
 * <p>
 */
public class CallResultActivity extends ToolbarCommonActivity {

    /**
     * Null when the intent had no extras. Every policy check then returns false, so only the
     * message fragment is added.
     */
    private Callee callee;

    private CallingInfo callingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtils.setLightStatusBar(getWindow(), true);

        // Must run before the fragments are built, since they read callee and callingInfo.
        readIntent();

        // The containers the fragments are added to come from this layout, so it is set before any
        // transaction.
        setContentView(R.layout.activity_call_result);

        setToolbarTitle(getString(R.string.activity_call_result_title));

        // On recreation the manager restores the fragments.
        if (savedInstanceState == null) {
            setupFragments();
        }

        // The prompt fragment is added when the credit count emits, unless one is already shown.
        observeViewModels();

        // The credit observer is already registered when the fetch is requested.
        setupCredit();

        InterstitialAdHelper.showAd(getApplicationContext());

        BannerAdHelper.showBannerAd(getApplicationContext(), (ViewGroup) findViewById(R.id.fl_native_container));
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        this.callee = intent.getExtras().getParcelable("extra_name_for_callee");
        this.callingInfo = intent.getExtras().getParcelable("extra_name_for_calling_info");
    }

    private void setupFragments() {
        // The message fragment is always added and the others depend on the policy. Invite and
        // share never appear together, since one needs the VIP flag and the other its absence.
        addMessageFragment();

        addLikeFragment();

        addInviteFragment();

        addShareFragment();

        addReviewFragment();

        addDialFragment();
    }

    private void setupCredit() {
        CreditManager.getInstance().fetchCreditInfo(getApplicationContext());
    }

    private void observeViewModels() {
        ViewModelProviders.of(this).get(CreditCleanViewModel.class).getCreditCount().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                addPromptFragment(aLong);
            }
        });
        // The emitted value is ignored; any emission hides the review container.
        ViewModelProviders.of(this).get(CallResultViewModel.class).getResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                hideReview();
            }
        });
    }

    private void addMessageFragment() {
        // Skips the transaction when the activity is already finishing.
        if (isFinishing()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_name_for_callee", callee);
        bundle.putParcelable("extra_name_for_calling_info", callingInfo);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        MessageResultFragment fragment = new MessageResultFragment();
        fragment.setArguments(bundle);
        fragmentManager.add(R.id.message_call_result_layout, fragment);
        fragmentManager.commit();
    }

    private void addLikeFragment() {

        if (!CallResultPolicy.shouldShowRate(callingInfo)) {
            return;
        }

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.like_call_result_layout, new LikeResultFragment());
        try {
            // Any throw from commit is printed and the like fragment is simply not shown.
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void addPromptFragment(long creditCount) {

        // Once a prompt fragment sits in its container, including one restored after recreation,
        // later credit emissions find it and add nothing.
        if (!CallResultPolicy.hasPromptDuration(callee, creditCount)
                || getSupportFragmentManager().findFragmentById(R.id.prompt_call_result_layout) != null) {
            return;
        }

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.prompt_call_result_layout, new PromptResultFragment());
        try {
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void addInviteFragment() {

        if (!CallResultPolicy.shouldInvite(callingInfo, this)) {
            return;
        }

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.invite_call_result_layout, new InviteResultFragment());
        try {
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void addShareFragment() {

        if (!CallResultPolicy.shouldShare(callingInfo, this)) {
            return;
        }

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.share_call_result_layout, new ShareResultFragment());
        try {
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void addReviewFragment() {

        if (!CallResultPolicy.shouldShowReview(callingInfo)) {
            return;
        }

        // The review fragment gets both parcelables, while the dial fragment below gets only the
        // callee.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_name_for_callee", callee);
        bundle.putParcelable("extra_name_for_calling_info", callingInfo);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        ReviewResultFragment fragment = new ReviewResultFragment();
        fragment.setArguments(bundle);
        fragmentManager.add(R.id.review_call_result_layout, fragment);
        try {
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void addDialFragment() {
        // Added only for a zero or negative duration with the HD line switch off.
        if (!CallResultPolicy.shouldDial(callingInfo)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_name_for_callee", callee);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        HqLineResultFragment fragment = new HqLineResultFragment();
        fragment.setArguments(bundle);
        fragmentManager.add(R.id.dial_hq_line_call_result_layout, fragment);
        try {
            fragmentManager.commit();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void hideReview() {
        // Only the container is hidden; the review fragment stays attached.
        findViewById(R.id.review_call_result_layout).setVisibility(View.GONE);
    }

}

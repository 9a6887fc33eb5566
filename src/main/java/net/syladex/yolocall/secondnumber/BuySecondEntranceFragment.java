/*
 * Shows a card that invites the user to buy a second number: a row of country flags built in code
 * and two tap targets that open the purchase flow. The view is inflated in onCreateView and filled
 * in onActivityCreated, so getView() is non-null when initViews runs. A tap goes through
 * LoginGate. Only after login succeeds is an event reported and BuySecondNumberActivity started
 * from the parent fragment, so this card must be hosted as a child fragment.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.LoginGate;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.analytics.event.EventReporter;

/**
 * 购买第二号码的卡片入口
 */
public class BuySecondEntranceFragment extends BaseFragment {



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Flags appear in this array's order, left to right in a left-to-right layout; each added
        // code adds one 35dp flag plus a 12dp gap to the row.
        String[] countryCodes = new String[]{"US", "GB", "CA", "FR", "AU", "GE"};

        ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.buy_second_number_country_flag_container);

        for (int i = 0; i < countryCodes.length; i++) {
            String code = countryCodes[i];
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowHelper.dp2px(getContext(), 35.0F),
                    WindowHelper.dp2px(getContext(), 35.0F));

            // Both the right and the end margin are set so the 12dp gap falls after each flag in
            // left-to-right and right-to-left layouts alike.
            params.rightMargin = WindowHelper.dp2px(getContext(), 12.0F);
            params.setMarginEnd(WindowHelper.dp2px(getContext(), 12.0F));
            imageView.setLayoutParams(params);

            FlagImageLoader.load(getContext(), code, imageView);
            viewGroup.addView(imageView);
        }


        // The button and the whole card root share one action, so a tap anywhere on the card opens
        // the same flow.
        getView().findViewById(R.id.buy_second_number_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPage();
            }
        });

        getView().findViewById(R.id.buy_second_number_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPage();
            }
        });
    }


    private void openBuyPage() {
        // Nothing below runs until the login callback fires; if the user never logs in, no event
        // is sent and no activity starts.
        LoginGate.requireLogin(getContext(), new LoginGate.LoginCallback() {
            @Override
            public void onLoggedIn() {

                EventReporter.report(getContext(), 0, "", "", "");

                Intent intent = new Intent(getContext(), BuySecondNumberActivity.class);
                // Started by the list fragment for a result with SecNumFragment.REQUEST_CODE_BUY
                // (9001), so the number list refreshes on return.
                getParentFragment().startActivityForResult(intent, SecNumFragment.REQUEST_CODE_BUY);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_second_number, container, false);
    }
}

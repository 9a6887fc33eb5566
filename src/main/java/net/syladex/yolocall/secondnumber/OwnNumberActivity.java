/*
 * Shows the SMS received by one of the user's second numbers: the number arrives as an intent
 * extra, becomes the toolbar title, and the whole extras bundle is handed to a message list
 * fragment placed in the layout's container.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.message.MessageListFragment;

/**
 * One of the user's second numbers: the SMS it received.
 */
public class OwnNumberActivity extends ToolbarCommonActivity {
    /**
     * Key under which intent() stores the number; the fragment gets the same bundle, so the number
     * reaches it under this key as well.
     */
    private static final String EXTRA_NUMBER = "MY_SEC_NUMBER";

    public static Intent intent(Context context, String number) {
        return new Intent(context, OwnNumberActivity.class).putExtra(EXTRA_NUMBER, number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_number);
        setToolbarTitle(getIntent().getStringExtra(EXTRA_NUMBER));
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // only on first creation keeps a single list.
        if (savedInstanceState == null) {
            MessageListFragment fragment = new MessageListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.own_number_container, fragment).commit();
        }
    }
}

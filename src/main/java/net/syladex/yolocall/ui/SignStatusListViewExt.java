/*
 * A row of sign-in cells inflated from its own layout, where one call to setCurrentSignDay sets
 * the state of every cell. Each child of the inner container is one day. Position 6 is the special
 * cell and every other position is a regular cell. Cells up to the current day are marked
 * completed and only the current one animates.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.syladex.touchcall.R;

public class SignStatusListViewExt extends RelativeLayout {
    /**
     * Holds the day cells as direct children, in day order.
     */
    private RelativeLayout mLlFeedStatusIcon;


    public SignStatusListViewExt(Context context) {

        this(context, null);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_feed_list_ext, this);
        mLlFeedStatusIcon = findViewById(R.id.rl_feed_status_icon_new);
    }

    /**
     * currentSignedDay is a zero-based child index; with 2, cells 0 to 2 are completed, cell 2
     * animates and cells 3 onward stay default. creditArray needs at least as many entries as
     * there are children.
     */
    public void setCurrentSignDay(int currentSignedDay, int[] creditArray) {
        int childCount = mLlFeedStatusIcon.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires position 6 to be a SignStatusItemSpecialView and every other child
            // a SignStatusItemViewExt, or it throws ClassCastException.
            if (i != 6) {
                SignStatusItemViewExt itemView = (SignStatusItemViewExt) mLlFeedStatusIcon.getChildAt(i);
                itemView.initItemStatus(currentSignedDay < i ? false : true, creditArray[i]);
                if (currentSignedDay == i) {
                    itemView.startAnimation();
                }
            } else if (i == 6) {
                SignStatusItemSpecialView itemView = (SignStatusItemSpecialView) mLlFeedStatusIcon.getChildAt(i);
                itemView.initItemStatus(currentSignedDay < i ? false : true, creditArray[i]);
                if (currentSignedDay == i) {
                    itemView.startAnimation();
                }
            }

        }
    }

    public SignStatusListViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusListViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}

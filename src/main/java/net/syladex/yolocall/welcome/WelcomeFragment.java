/*
 * Shows one intro page: two lines of text and an image picked by page index. onCreateView inflates
 * the layout once and returns the same root on later calls. onViewCreated then fills that root
 * from the arguments that WelcomeActivity sets.
 */
package net.syladex.yolocall.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;

public class WelcomeFragment extends BaseFragment {

    View rootView;

    String title1;

    String title2;

    int position; // 当前所属页码

    /**
     * Indexed by the position argument, so position must be 0, 1 or 2.
     */
    private int[] imageIds = { // 图片资源
            R.mipmap.ic_welcome_1,
            R.mipmap.ic_welcome_2,
            R.mipmap.ic_welcome_3
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to its old container; detaching it avoids the
        // exception Android throws when a view that already has a parent is added again.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        return rootView;
    }

    private void bindContent() {
        // Arguments must be set before the view is created; a missing position fails when it is
        // unboxed to int.
        title1 = (String) getArguments().get("title_1");
        title2 = (String) getArguments().get("title_2");
        position = (Integer) getArguments().get("position");
        TextView title1View = (TextView) rootView.findViewById(R.id.title_1);
        TextView title2View = (TextView) rootView.findViewById(R.id.title_2);
        ImageView image = (ImageView) rootView.findViewById(R.id.welcome_image);
        title1View.setText(title1);
        title2View.setText(title2);
        image.setImageResource(imageIds[position]);
    }

}

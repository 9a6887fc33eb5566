/*
 * Bottom-anchored, full-width dialog that lists the user's own second numbers from
 * SecondNumberManager and hands the call's number and duration to the adapter. onActivityCreated
 * runs setup in a fixed order: window layout, view lookup, then adapter and close button, then
 * data. initData needs the adapter that initEvent builds, and initEvent needs the views that
 * initView finds. When there are no numbers, the list stays empty.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.adapter.OwnNumberAdapter;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;

public class ChooseSecNumDialogFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private RecyclerView numberList;

    /**
     * Set only by the two-argument constructor; with the no-argument one, number stays null and
     * duration stays 0, and both reach the adapter unchanged.
     */
    private String number;
    private long duration;
    private OwnNumberAdapter adapter;

    private void initData() {
        OwnNumberListBean bean = SecondNumberManager.getOwnNumberList();
        // A null bean, a null list and an empty list all skip setup, so the adapter then gets no
        // call info and no host dialog.
        if (bean != null && bean.numbers != null && bean.numbers.size() > 0) {
            adapter.setCallInfo(number, duration);
            adapter.setData(bean.numbers);
            //设置点击快捷回拨函数
            adapter.setHostDialog(this);
        }

    }

    private void initEvent() {
        //点击退出按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter is created here rather than in initData, so initData must always run after
        // this method.
        adapter = new OwnNumberAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        numberList.setLayoutManager(layoutManager);
        numberList.setAdapter(adapter);
    }

    private void initView(View view) {
        closeButton = view.findViewById(R.id.display_user_all_second_number_close_btn);
        numberList = view.findViewById(R.id.display_user_all_second_number_list_view);
    }

    /**
     * 方便添加一些宽高背景等的设置
     */
    private void initWindowParams() {
        // getDialog() must be non-null here, since only the window is checked; BOTTOM gravity with
        // MATCH_PARENT width and WRAP_CONTENT height pins the dialog to the lower edge and sizes
        // it to its content.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowParams();
        initView(getView());
        initEvent();
        initData();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is added, hence before inflation;
        // the transparent background lets the layout's own background show instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.layout_display_all_second_number, container, false);
    }


    @Override
    public int show(FragmentTransaction manager, String tag) {
        // Only forwards to BaseDialogFragment and returns its result unchanged.
        return super.show(manager, tag);
    }

    public ChooseSecNumDialogFragment(String number, long duration) {
        this.number = number;
        this.duration = duration;

    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to exist.
     */
    public ChooseSecNumDialogFragment() {
    }
}

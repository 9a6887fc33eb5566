package net.syladex.yolocall.base.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.base.Initializable;

public abstract class BaseInitDialogFragment extends BaseDialogFragment implements Initializable {

    public View contentView;

    private ViewInitializer listener;



    /**
     * Runs after onCreateView, so contentView is already inflated when onInit and the listener
     * get it. A listener set after this callback is never invoked for this view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit(savedInstanceState);
        if (this.listener != null) {
            this.listener.initView(this.contentView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        return contentView;
    }

    public void setViewInitializer(ViewInitializer listener) {
        this.listener = listener;
    }

    public interface ViewInitializer {
        void initView(View view);
    }
}

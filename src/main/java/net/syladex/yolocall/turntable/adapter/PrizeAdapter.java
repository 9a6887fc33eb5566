/*
 * Backs a list-style widget with prize rows: getCount reports the size of the list given to the
 * constructor and treats a null list as empty. getView inflates item_prize for each position and
 * fills its prize and name text views from that entry's msg and name.
 */
package net.syladex.yolocall.turntable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.turntable.bean.BottomBean;

public class PrizeAdapter extends BaseAdapter {
    private final List<BottomBean.BoardListBean> mData;

    public PrizeAdapter(List<BottomBean.BoardListBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of the entry, so a caller that needs the bean reads it from the
        // list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and never reuses convertView; a null list never gets
        // here because getCount then returns 0.
        BottomBean.BoardListBean boardListBean = mData.get(position);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize, parent, false);
        TextView tvPrize = inflate.findViewById(R.id.tv_prize);
        tvPrize.setText(boardListBean.getMsg());
        TextView tvName = inflate.findViewById(R.id.tv_name);
        tvName.setText(boardListBean.getName());
        return inflate;
    }
}

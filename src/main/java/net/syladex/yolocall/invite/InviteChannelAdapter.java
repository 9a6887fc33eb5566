/*
 * Supplies a list of share channels to an AdapterView, showing each one as an icon and a title
 * inflated from invite_channel_grid_item. The adapter keeps the list object it is given, not a
 * copy, and setDataList replaces that reference and asks the view to redraw.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.share.channel.ShareChannel;

public class InviteChannelAdapter extends BaseAdapter {

    private Context mContext;

    private List<ShareChannel> mDataList = new ArrayList<>();

    public InviteChannelAdapter(Context context, List<ShareChannel> sharedAppList) {
        mContext = context;
        mDataList = sharedAppList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; any other position indexes the list directly.
        return mDataList == null || mDataList.size() == 0 ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and then reused through convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_channel_grid_item, null);
        }

        ImageView imageView = convertView.findViewById(R.id.invite_app_iv);
        TextView textView = convertView.findViewById(R.id.invite_app_tv);
        // A null item, which getItem returns for an empty list, throws here and is caught, so the
        // row gets no new icon or title.
        try {
            ShareChannel shareAppInfo = (ShareChannel) getItem(position);
            imageView.setImageDrawable(shareAppInfo.getIcon());
            textView.setText(shareAppInfo.getTitle());
            convertView.setTag(shareAppInfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setDataList(List<ShareChannel> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }
}

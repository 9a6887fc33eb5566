/*
 * Builds the purchasable credit cards shown in a grid or list from a list of ProductOrderBean. For
 * each row, getView either covers the card with an animated Broccoli placeholder while the product
 * is loading, or fills in the new/hot badge, the current and struck-through prices and the
 * formatted credits, then applies selected or normal styling. Placeholder controllers live in a
 * map keyed by row position: one is created when a loading row is bound and removed when that
 * position is bound with real data. Selection and loading state come from the beans, so callers
 * change a bean and then call setDataList or notifyDataSetChanged to redraw.
 */
package net.syladex.yolocall.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syladex.touchcall.R;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;

public class PurchaseCardAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductOrderBean> mDataList;
    /**
     * Broccoli controllers keyed by adapter position; an entry exists only while that position was
     * last bound in loading state.
     */
    private Map<Integer, Broccoli> mViewPlaceholderManager = new HashMap<>();

    public PurchaseCardAdapter(Context context, List<ProductOrderBean> productList) {
        mContext = context;
        mDataList = productList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the host view draws nothing rather than
        // failing.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null or empty list; a position beyond a non-empty list still
        // throws from List.get.
        if (mDataList != null && mDataList.size() != 0) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any Throwable while binding is printed and swallowed, and the view is returned with
        // whatever state it had reached.
        try {
            //先复用缓存
            if (convertView == null) {
                // A recycled convertView still carries the previous row's badge, prices and
                // styling, which is why each branch below sets visibility and colours explicitly.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.purchase_card_item,
                        null);
                convertView.setTag(position);
            }
            ImageView imgFlag = convertView.findViewById(R.id.img_purchase_flag);
            TextView tvCurrentPrice = convertView.findViewById(R.id.tv_current_price);
            TextView tvOrderCredit = convertView.findViewById(R.id.tv_order_credit);
            TextView tvOriginalPrice = convertView.findViewById(R.id.tv_original_price);
            ImageView cardHolder = convertView.findViewById(R.id.iv_purchase_card_item_holder);
            final ProductOrderBean productOrder = (ProductOrderBean) getItem(position);
            // A loading row returns right after showing the placeholder, leaving the rest of the
            // recycled view untouched; a loaded row hides the placeholder and drops this
            // position's controller.
            if (productOrder.isLoading()) {
                showDataLoading(true, position, cardHolder);
                return convertView;
            } else {
                showDataLoading(false, position, cardHolder);
            }
            // New takes precedence over hot when both are set; with neither, the badge is GONE so
            // it takes no space.
            if (productOrder.isNew()) {
                imgFlag.setImageResource(R.mipmap.ic_purchase_new_flag);
                imgFlag.setVisibility(View.VISIBLE);
            } else if (productOrder.isHot()) {
                imgFlag.setImageResource(R.mipmap.ic_purchase_hot_flag);
                imgFlag.setVisibility(View.VISIBLE);
            } else {
                imgFlag.setVisibility(View.GONE);
            }
            // The old price shows only when it is higher, e.g. 4.99 against 2.99 shows "$4.99"
            // struck through; an equal or lower value is made INVISIBLE so the row keeps its
            // layout space.
            if (productOrder.getOriginalPrice() > productOrder.getPrice()) {
                tvOriginalPrice.setText("$" + String.valueOf(productOrder.getOriginalPrice()));
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            }
            // String.valueOf on a float gives "2.99" for 2.99f but "3.0" for 3f.
            tvCurrentPrice.setText("$" + String.valueOf(productOrder.getPrice()));
            tvOrderCredit.setText(CreditFormatter.format(productOrder.getCredits()));
            if (productOrder.isSelected()) {
                setCardSelected(convertView);
            } else {
                setCardNormal(convertView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Must undo everything setCardSelected changes, because a recycled view may arrive in the
     * selected state.
     */
    private void setCardNormal(View convertView) {
        ImageView imgShape = convertView.findViewById(R.id.img_purchase_shape);
        ImageView imgShapeBg = convertView.findViewById(R.id.img_purchase_shape_bg);
        imgShape.setImageResource(R.mipmap.ic_purchase_normal_shape);
        // INVISIBLE rather than GONE, so the card keeps the same size whether selected or not.
        imgShapeBg.setVisibility(View.INVISIBLE);
        TextView tvCurrentPrice = convertView.findViewById(R.id.tv_current_price);
        TextView tvOriginalPrice = convertView.findViewById(R.id.tv_original_price);
        tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.purchase_price_normal));
        tvOriginalPrice.setTextColor(mContext.getResources().getColor(R.color.color_8B8B8B));
    }

    /**
     * Swaps in the highlighted shape, shows its background and switches both price colours.
     */
    private void setCardSelected(View convertView) {
        ImageView imgShape = convertView.findViewById(R.id.img_purchase_shape);
        ImageView imgShapeBg = convertView.findViewById(R.id.img_purchase_shape_bg);
        imgShape.setImageResource(R.mipmap.ic_purchase_shape);
        imgShapeBg.setImageResource(R.mipmap.ic_purchase_shape_bg);
        imgShapeBg.setVisibility(View.VISIBLE);
        TextView tvCurrentPrice = convertView.findViewById(R.id.tv_current_price);
        TextView tvOriginalPrice = convertView.findViewById(R.id.tv_original_price);

        tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.white));
        tvOriginalPrice.setTextColor(mContext.getResources().getColor(R
                .color.purchase_original_price_selected));
    }

    /**
     * Keeps the caller's list reference; later changes to that same list appear only after another
     * notifyDataSetChanged.
     */
    public void setDataList(List<ProductOrderBean> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    /**
     * view is the card's holder image, which is shown only while the placeholder is active and
     * hidden otherwise.
     */
    private void showDataLoading(boolean isLoading, int position, View view) {
        if (isLoading) {
            view.setVisibility(View.VISIBLE);
            // Reuses this position's controller or creates one; clearing it first stops repeated
            // binds of a loading row from stacking placeholders on the same view.
            Broccoli builder = mViewPlaceholderManager.get(position);
            if (builder == null) {
                builder = new Broccoli();
                mViewPlaceholderManager.put(position, builder);
            }
            builder.removeAllPlaceholders();
            // The placeholder drawable animates between two light greys with a linear
            // interpolator.
            PlaceholderParameter placeholderParameter = new PlaceholderParameter.Builder()
                    .setView(view)
                    .setDrawable(new BroccoliGradientDrawable(Color.parseColor("#E4E4E4"),
                            Color.parseColor("#E9E9E9"), 0.0F, 1000, new LinearInterpolator()))
                    .build();
            builder.addPlaceholder(placeholderParameter);
            //开始播放快闪
            builder.show();
        } else {
            view.setVisibility(View.GONE);
            //停止播放快闪
            Broccoli builder = mViewPlaceholderManager.get(position);
            if (builder != null) {
                builder.removeAllPlaceholders();
                mViewPlaceholderManager.remove(position);
            }
        }
    }
}

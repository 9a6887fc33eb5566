/*
 * Lists the owned second numbers with a flag, the formatted number, the paid period and a Renew
 * button on each. Both a row tap and Renew start activities through the host fragment with
 * startActivityForResult, so their results come back to that fragment's onActivityResult under the
 * request codes from SecNumFragment. Renew builds a wizard state opened at the detail page with
 * switch type 2 and the number's renewal prices, and passes it to BuySecondNumberActivity.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;
import net.syladex.yolocall.secondnumber.OwnNumberActivity;
import net.syladex.yolocall.secondnumber.SecNumFragment;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;

/**
 * The user's second numbers: a tap opens the number's messages, Renew opens the wizard on the
 * number's renewal prices. Both come back to the list fragment, which refreshes.
 */
public class OwnNumberAdapter2 extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * Activities are started through this fragment rather than the context, so their results are
     * delivered to the fragment.
     */
    private final Fragment host;
    private List<OwnNumberBean> numbers = new ArrayList<>();

    public OwnNumberAdapter2(Context context, Fragment host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Only swaps the list reference; nothing is signalled here, so the rows change when the
     * adapter is next notified.
     */
    public void setNumbers(List<OwnNumberBean> numbers) {
        this.numbers = numbers;
    }

    /**
     * Assigns a fresh empty list, so a caller still holding the old list is not affected.
     */
    public void clearNumbers() {
        numbers = new ArrayList<>();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final OwnNumberBean number = numbers.get(position);
        FlagImageLoader.load(context, number.regionCode, holder.flag);
        holder.title.setText(NumberDisplay.format(number.regionCode, number.phoneNumber));
        holder.desc.setText(SecondNumberManager.formatPrice(number.start, number.expire));
        holder.action.setText(R.string.second_number_renew);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.startActivityForResult(OwnNumberActivity.intent(context, number.phoneNumber),
                        SecNumFragment.REQUEST_CODE_OWN_NUMBER);
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 is the detail page; the owned number has only a region code, which fills
                // both the country and the region text.
                FragmentSwitchBean renewal = new FragmentSwitchBean(2,
                        new BuyNumberDetailBean(number.phoneNumber, number.regionCode, number.regionCode), number.priceList);
                renewal.setSwitchType(2);
                Intent intent = new Intent(context, BuySecondNumberActivity.class);
                // The state travels under renewal_detail and carries the number's price list to
                // the detail page.
                intent.putExtra("renewal_detail", renewal);
                host.startActivityForResult(intent, SecNumFragment.REQUEST_CODE_BUY);
            }
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}

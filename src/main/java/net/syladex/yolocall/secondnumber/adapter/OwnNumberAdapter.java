/*
 * Lists the user's second numbers inside a chooser dialog, each with its flag and formatted
 * number. Tapping a row first dismisses the hosting dialog, when one was set, and then opens the
 * message screen for that number. The action view is hidden because these rows offer no other
 * action.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.secondnumber.OwnNumberActivity;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;

/**
 * The user's second numbers to message from: a tap closes the chooser and opens that number's
 * messages.
 */
public class OwnNumberAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    private List<OwnNumberBean> data = new ArrayList<>();
    /**
     * Optional; without it a tap opens the messages but leaves the chooser showing.
     */
    private DialogFragment hostDialog;
    private String regionCode;
    private long nationalNumber;

    public OwnNumberAdapter(Context context) {
        this.context = context;
    }

    /** The other party: region and national number. */
    public void setCallInfo(String regionCode, long nationalNumber) {
        this.regionCode = regionCode;
        this.nationalNumber = nationalNumber;
    }

    public void setData(List<OwnNumberBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHostDialog(DialogFragment hostDialog) {
        this.hostDialog = hostDialog;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Final so that the click listener created below captures this row's number.
        final OwnNumberBean number = data.get(position);
        FlagImageLoader.load(context, number.regionCode, holder.flag);
        holder.title.setText(NumberDisplay.format(number.regionCode, number.phoneNumber));
        holder.action.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostDialog != null) {
                    hostDialog.dismiss();
                }
                // Only the digits go into the intent; that screen uses them as its title and
                // passes them on to its message list.
                ActivityNavigator.start(context, OwnNumberActivity.intent(context, number.phoneNumber));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

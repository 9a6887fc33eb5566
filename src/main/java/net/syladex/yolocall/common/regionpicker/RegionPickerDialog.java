/*
 * Shows a dialog whose whole view is a RecyclerView over the shared regions list. The list starts
 * empty, is filled when RegionManager's fetchRegions calls back, and then scrolls to the region
 * whose code came in through the arguments. showRegionPicker is the entry point: it puts the code
 * in the arguments so it survives recreation, sets the listener and shows the dialog. The listener
 * lives only in a field, so a recreated dialog ignores taps until onRegionClick is called again.
 */
package net.syladex.yolocall.common.regionpicker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.BaseDialogFragment;

/**
 * A list of every region with its flag and dialing code; the region shown first is the one the
 * caller had. A tap hands the region to the listener, which dismisses the dialog.
 */
public class RegionPickerDialog extends BaseDialogFragment {

    /**
     * The tag under which the dialog is added to the activity's fragment manager, so it can be
     * found again with findFragmentByTag.
     */
    public static final String FRAGMENT_TAG = "RegionPickerDialog";
    /**
     * The code is kept in the arguments Bundle because plain fields are lost when the system
     * recreates the fragment.
     */
    private static final String ARG_REGION_CODE = "region_code";

    /**
     * Not saved with the instance state. It is null after recreation until onRegionClick sets it.
     */
    private OnRegionSelectedListener listener;
    /**
     * Shared by two users: the fetch callback replaces its contents, and the adapter reads it for
     * the item count and for binding.
     */
    private final List<Country> regions = new ArrayList<>();

    public static RegionPickerDialog showRegionPicker(String regionCode, FragmentActivity activity,
                                                      OnRegionSelectedListener listener) {
        RegionPickerDialog dialog = new RegionPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_REGION_CODE, regionCode);
        dialog.setArguments(args);
        dialog.onRegionClick(listener);
        // show commits a fragment transaction, so onCreateView runs later, not inside this call.
        // The listener set above is therefore already in place.
        dialog.show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
        return dialog;
    }

    /**
     * Sets the listener again, e.g. on a dialog that the system recreated.
     */
    public void onRegionClick(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated root is cast to RecyclerView, so dialog_region_picker must have a
        // RecyclerView as its root element.
        final RecyclerView list = (RecyclerView) inflater.inflate(R.layout.dialog_region_picker, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final RegionAdapter adapter = new RegionAdapter();
        list.setAdapter(adapter);
        // Null when no arguments or no code were given. In that case no scroll happens unless some
        // region's code is also null.
        final String regionCode = getArguments() == null ? null : getArguments().getString(ARG_REGION_CODE);
        // The callback may run after this method has returned. The list and adapter are captured
        // so the callback can still fill and scroll them.
        RegionManager.getInstance(getContext()).fetchRegions(new CompleteListener<List<Country>>() {
            @Override
            public void onComplete(@NonNull Task2<List<Country>> task) {
                // Clearing first means a second callback replaces the rows instead of adding
                // duplicates.
                regions.clear();
                regions.addAll(task.getResult());
                adapter.notifyDataSetChanged();
                // The loop doesn't stop at a match, so if two regions share the code, the last one
                // wins. For example, matches at 5 and 40 end with the list scrolled to 40.
                for (int i = 0; i < regions.size(); i++) {
                    if (TextUtils.equals(regionCode, regions.get(i).getCountryCode())) {
                        // Brings the row into view without animation. The row may end up at the
                        // bottom edge rather than the top.
                        list.scrollToPosition(i);
                    }
                }
            }
        });
        return list;
    }

    /**
     * Not static, so it reads the dialog's regions and listener fields directly.
     */
    private class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {
        @NonNull
        @Override
        public RegionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_region_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RegionHolder holder, int position) {
            // Final, so the click listener keeps this row's region even after the holder is
            // reused. Each bind installs a new listener in place of the old one.
            final Country country = regions.get(position);
            holder.name.setText(country.getName());
            // The dialing code is shown with a plus in front, so 44 becomes "+44".
            holder.code.setText("+" + country.getDialingCode());
            // The application context is passed, so the flag load holds that context rather than
            // the dialog's activity.
            FlagImageLoader.load(holder.itemView.getContext().getApplicationContext(), country.getCountryCode(), holder.flag);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so rows bound earlier still use a listener set later by
                    // onRegionClick.
                    if (listener != null) {
                        listener.onRegionSelected(country);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }
    }

    /**
     * Looks up the three views once per holder instead of on every bind.
     */
    private static class RegionHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final TextView code;

        RegionHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.region_picker_item_flag);
            name = itemView.findViewById(R.id.region_picker_item_name);
            code = itemView.findViewById(R.id.region_picker_item_code);
        }
    }

    public interface OnRegionSelectedListener {
        void onRegionSelected(Country country);
    }
}

package net.syladex.yolocall.common.regionpicker;

import android.os.Bundle;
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
 * Country picker for phone numbers: the regions of RegionManager with flag, name and dialing code,
 * the region passed in marked and scrolled to. A tap hands the country to the listener; the
 * caller dismisses the dialog.
 */
public class RegionPickerDialog extends BaseDialogFragment {

    public static final String FRAGMENT_TAG = "region_picker";
    private static final String KEY_REGION_CODE = "region_code";

    private OnRegionSelectedListener listener;

    public interface OnRegionSelectedListener {
        void onRegionSelected(Country country);
    }

    public static RegionPickerDialog showRegionPicker(String regionCode, FragmentActivity activity,
                                                      OnRegionSelectedListener listener) {
        RegionPickerDialog dialog = new RegionPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_REGION_CODE, regionCode);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
        return dialog;
    }

    /**
     * Hands the taps to a new listener, e.g. the caller recreated after a configuration change.
     */
    public void onRegionClick(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_region_picker, container, false);
        final RecyclerView list = view.findViewById(R.id.region_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final String selected = getArguments() == null ? null : getArguments().getString(KEY_REGION_CODE);
        RegionManager.getInstance(requireContext().getApplicationContext())
                .fetchRegions(new CompleteListener<List<Country>>() {
                    @Override
                    public void onComplete(@NonNull Task2<List<Country>> task) {
                        if (getContext() == null) {
                            return;
                        }
                        List<Country> regions = new ArrayList<>(task.getResult());
                        list.setAdapter(new RegionAdapter(regions, selected));
                        for (int i = 0; i < regions.size(); i++) {
                            if (regions.get(i).getCountryCode().equals(selected)) {
                                list.scrollToPosition(i);
                                break;
                            }
                        }
                    }
                });
        return view;
    }

    private class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {
        private final List<Country> regions;
        private final String selected;

        RegionAdapter(List<Country> regions, String selected) {
            this.regions = regions;
            this.selected = selected;
        }

        @NonNull
        @Override
        public RegionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_region_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RegionHolder holder, int position) {
            final Country country = regions.get(position);
            FlagImageLoader.load(holder.itemView.getContext(), country.getCountryCode(), holder.flag);
            holder.name.setText(country.getName());
            holder.code.setText("+" + country.getDialingCode());
            holder.itemView.setSelected(country.getCountryCode().equals(selected));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    private static class RegionHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final TextView code;

        RegionHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.region_flag);
            name = itemView.findViewById(R.id.region_name);
            code = itemView.findViewById(R.id.region_isd_code);
        }
    }
}

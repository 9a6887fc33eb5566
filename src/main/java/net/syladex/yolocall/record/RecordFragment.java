/*
 * Shows the call history list. Once the activity exists, it binds views, wires the search box and
 * its clear button, starts a looping loading animation, and then observes the view model's record
 * LiveData. Each non-null emission hides the loader and either shows the empty layout or hands the
 * list to the adapter. The adapter's filter is driven by the search text. On resume the search
 * field is made unfocusable again until it is tapped; the tap restores focus and forces the soft
 * keyboard open.
 */
package net.syladex.yolocall.record;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.record.anim.RecordLoadingAnimation;

public class RecordFragment extends BaseFragment {
    private RecyclerView recordRecyclerView;
    private ImageView cancelImageView;
    private EditText searchEditText;
    private LottieAnimationView loadingAnimation;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;

    private RecordViewModel viewModel;
    private RecordRecyclerViewAdapter adapter;
    private InputMethodManager inputMethodManager;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the layout returned by onCreateView. initViews must run first, because
        // initListeners and observeRecords dereference every field it assigns.
        initViews(getView());
        initListeners();
        observeRecords();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingAnimation.isAnimating()) {
            loadingAnimation.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadingAnimation stays null until initViews has run, hence the guard.
        if (loadingAnimation != null) {
            loadingAnimation.resumeAnimation();
        }

        if (searchEditText != null) {
            // Keeps the field from taking focus and raising the keyboard when the screen returns;
            // the click listener set in initListeners makes it focusable again on tap.
            searchEditText.setFocusable(false);
            searchEditText.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        recordRecyclerView = view.findViewById(R.id.record_record_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recordRecyclerView.setLayoutManager(linearLayoutManager);
        cancelImageView = view.findViewById(R.id.cancel_record_imageView);
        searchEditText = view.findViewById(R.id.search_record_editText);
        loadingAnimation = view.findViewById(R.id.loading_record_lottieAnimationView);
        // The adapter starts with no data, so its getItemCount returns 0 until the first observed
        // list arrives through setData.
        adapter = new RecordRecyclerViewAdapter(getContext());
        recordRecyclerView.setAdapter(adapter);

        loadingLayout = view.findViewById(R.id.load_record_relativeLayout);
        emptyLayout = view.findViewById(R.id.no_record_record_linearLayout);
    }

    private void initListeners() {
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with a zero-length sequence, which resets
                // the filter to the full list and hides this button.
                searchEditText.setText("");

            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter runs the matching on a worker thread and publishes the result on
                // the main thread; an empty sequence restores the unfiltered list.
                adapter.getFilter().filter(s);

                // The clear button is shown only while there is text to clear.
                if (s.length() == 0) {
                    cancelImageView.setVisibility(View.GONE);

                } else {
                    cancelImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Started before the observer is registered, so the loader stays visible until the first
        // non-null emission stops it.
        startLoadingAnimation();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.findFocus();
                // SHOW_FORCED asks the input method to stay open until it is explicitly hidden.
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    private void observeRecords() {
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(RecordViewModel.class);
        viewModel.getCallRecords().observe(this, new Observer<List<CallRecordEntity>>() {
            @Override
            public void onChanged(List<CallRecordEntity> callRecords) {
                // A null emission is ignored, leaving the loader running and the current list
                // untouched.
                if (callRecords == null) {
                    return;
                }
                // With no records, the empty layout replaces the list; the adapter is not updated
                // in this branch.
                if (callRecords.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recordRecyclerView.setVisibility(View.GONE);

                    stopLoadingAnimation();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recordRecyclerView.setVisibility(View.VISIBLE);

                    stopLoadingAnimation();

                    // setData makes the full list the displayed list, so search text typed before
                    // this emission is no longer applied until the text changes again.
                    adapter.setData(callRecords);
                }

            }
        });
    }

    private void startLoadingAnimation() {
        loadingAnimation.setRenderMode(RenderMode.HARDWARE);
        loadingAnimation.enableMergePathsForKitKatAndAbove(true);
        // Reuses a composition cached in RecordLoadingAnimation when one is present; otherwise the
        // JSON asset is loaded by path.
        if (RecordLoadingAnimation.composition == null) {
            loadingAnimation.setAnimation("record/record_loading.json");
        } else {
            loadingAnimation.setComposition(RecordLoadingAnimation.composition);
        }
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();

        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        // cancelAnimation stops playback instead of pausing it, and the layout holding the
        // animation is hidden with it.
        loadingAnimation.cancelAnimation();
        loadingLayout.setVisibility(View.GONE);
    }
}

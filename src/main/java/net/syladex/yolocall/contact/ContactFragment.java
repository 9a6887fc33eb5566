/*
 * Shows the user's saved contacts in a searchable list and opens screens to add a contact or view
 * one. The list comes from a LiveData returned by ContactRepository.loadContacts; each emission
 * either shows a looping Lottie loading animation or fills the adapter. An activity-scoped
 * ContactViewModel carries an empty-or-not flag that switches between the list and an empty-state
 * layout. Views are bound in onViewCreated, and everything else is wired in onActivityCreated in a
 * fixed order because the callbacks depend on fields set by earlier steps.
 */
package net.syladex.yolocall.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.record.anim.RecordLoadingAnimation;

public class ContactFragment extends BaseFragment implements ContactListAdapter.OnContactClickListener {

    private RecyclerView contactList;

    private ContactViewModel viewModel;
    private EditText searchEditText;
    private ImageView clearButton;
    private ImageView addButton;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private LottieAnimationView loadingAnimation;
    private ContactListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is only non-null after onCreateView has returned, so the views are looked up
        // here rather than earlier.
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: observeViewModel sets viewModel, which the repository callback in
        // setupList uses, and setupList creates adapter, which the text watcher in setListeners
        // filters through; swapping the calls can throw a NullPointerException.
        observeViewModel();
        setupList();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation may be left paused by onStop, so it is resumed when the fragment returns.
        if(loadingAnimation!=null)
        loadingAnimation.resumeAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingAnimation.isAnimating())
            loadingAnimation.pauseAnimation();
    }


    @Override
    public void onContactClick(ContactEntity contact) {
        // Only the contact's id is passed; the detail screen works from that id.
        ContactDetailActivity.start(getContext(), contact.id);
    }

    private void bindViews() {
        searchEditText = getView().findViewById(R.id.search_contact_editText);
        addButton = getView().findViewById(R.id.add_new_contact);
        clearButton = getView().findViewById(R.id.cancel_contact_imageView);
        contactList = getView().findViewById(R.id.contact_list);
        emptyLayout = getView().findViewById(R.id.no_record_contact_linearLayout);
        loadingAnimation = getView().findViewById(R.id.loading_contact_lottieAnimationView);
        loadingLayout = getView().findViewById(R.id.load_contact_relativeLayout);
    }

    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                ActivityNavigator.startActivity(getContext(), intent);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // adapter filter and hides this button.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The filter runs on every keystroke, including an empty string, which is what
                // restores the full list after clearing.
                adapter.getFilter().filter(s);
                if (s.length() == 0)
                {
                    clearButton.setVisibility(View.GONE);
                }
                else
                    clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void setupList() {
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactListAdapter(getContext());
        final List<ContactEntity> items = new ArrayList<>();
        // Observing with the fragment as owner means results arrive only while it is started and
        // the observer is removed when it is destroyed.
        ContactRepository.loadContacts(getContext()).observe(this, new Observer<ApiResult<List<ContactEntity>>>() {
            @Override
            public void onChanged(ApiResult<List<ContactEntity>> listApiResult) {
                // While the result is still loading, the flag is set to false so the list is shown
                // rather than the empty layout, and the animation plays on top.
                if (!listApiResult.isLoaded()) {
                    viewModel.setLoading(false);
                    showLoading();
                    return;
                }

                hideLoading();

                // A result that is loaded but not completed only hides the animation and keeps the
                // previous items. For a completed result with 0 contacts the flag becomes true and
                // the empty layout shows; with 3 contacts it becomes false and the list shows.
                if (listApiResult.isCompleted()) {
                    // The same items list is reused on every emission, so it is cleared first to
                    // avoid adding contacts twice.
                    items.clear();
                    items.addAll(listApiResult.getResult());
                    adapter.initData(items);

                    viewModel.setLoading(items.isEmpty());
                }
            }
        });
        adapter.setOnItemClickListener(this);
        contactList.setAdapter(adapter);
    }

    private void observeViewModel() {
        // Scoping to the activity lets other fragments in the same activity share this ViewModel
        // and its state.
        viewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);

        viewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Here true means there are no contacts to show, not that a load is running.
                if (loading) {
                    contactList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    contactList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showLoading(){
        loadingAnimation.setRenderMode(RenderMode.HARDWARE);
        loadingAnimation.enableMergePathsForKitKatAndAbove(true);

        // A composition already held by RecordLoadingAnimation is reused; otherwise the animation
        // is loaded from the asset file.
        if (RecordLoadingAnimation.composition ==null)
        {
            loadingAnimation.setAnimation("record/record_loading.json");
        }
        else
        {
            loadingAnimation.setComposition(RecordLoadingAnimation.composition);
        }
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading()
    {
        loadingAnimation.cancelAnimation();
        loadingLayout.setVisibility(View.GONE);
    }


}

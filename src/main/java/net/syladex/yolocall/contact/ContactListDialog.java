/*
 * Bottom-anchored, full-height dialog that lets the user search stored contacts and pick one.
 * Contacts load from ContactRepository into a ContactDialogListAdapter while a loading dialog is
 * shown, and each change to the search text runs the adapter's filter. An activity-scoped
 * ContactViewModel carries a boolean that is true when no rows are visible, and its observer swaps
 * the list for the empty view. A tapped row goes to the OnContactPickedListener passed to show.
 */
package net.syladex.yolocall.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

public class ContactListDialog extends BaseDialogFragment implements ContactDialogListAdapter.OnItemClickListener{
    private EditText searchEditText;
    private ImageView cancelButton;
    private ImageView searchButton;
    private RecyclerView recyclerView;
    /**
     * Set through show or setListener before the dialog appears; while null, taps on rows are
     * ignored.
     */
    private OnContactPickedListener listener = null;
    /**
     * Taken from the hosting activity's scope, so its empty flag is shared with anything else in
     * that activity using ContactViewModel.
     */
    private ContactViewModel viewModel;
    private TextView emptyView;
    private LinearLayout touchOutsideView;
    /**
     * Created in setupList; the search watcher only touches it when the text changes, which
     * happens after setupList has run.
     */
    private ContactDialogListAdapter adapter = null;
    /**
     * Fragment tag under which show adds the dialog to the activity's fragment manager.
     */
    public static final String TAG = "tag_for_" + ContactListDialog.class.getSimpleName();

    /**
     * The listener is set before show so it is already in place when the first row can be tapped.
     */
    public static ContactListDialog show(FragmentActivity activity, OnContactPickedListener listener) {
        ContactListDialog dialog = new ContactListDialog();
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.custom_dialog_style);
        // Back press can close the dialog; taps on the touch_outside area are handled separately
        // in bindViews.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Inflated against the dialog's content view for layout parameters but not attached; the
        // returned view becomes the dialog's content.
        View view = inflater.inflate(R.layout.dialog_contact_list, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        bindViews(view);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Screen height in pixels from the activity's display, used so the window spans the full
        // display height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // ADJUST_NOTHING keeps the keyboard from resizing or panning this full-height window.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = dm.heightPixels;
        window.setAttributes(p);

        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: observeEmptyState assigns viewModel, which the load callback in setupList
        // and the search watcher both call.
        observeEmptyState();
        addSearchWatcher();
        setupList();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        // A plain dialog without a title bar and with a transparent window background, so only the
        // inflated layout is visible.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }



    private void bindViews(View root) {
        searchEditText = root.findViewById(R.id.search_contact_editText);
        cancelButton = root.findViewById(R.id.cancel_contact_imageView);
        searchButton = root.findViewById(R.id.search_contact_imageView);
        recyclerView = root.findViewById(R.id.contact_list);
        emptyView = root.findViewById(R.id.no_contact);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the search watcher, which refilters with an empty query
                // and hides this button.
                searchEditText.setText("");
            }
        });

        touchOutsideView = root.findViewById(R.id.touch_outside);
        touchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the touch_outside area closes the dialog.
                dismiss();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the field to its own text fires the TextWatcher again, rerunning the
                // filter for the current query; the keyboard is hidden afterwards.
                searchEditText.setText(searchEditText.getText());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


    }

    private void setupList() {
        adapter = new ContactDialogListAdapter(getContext());
        // Buffer captured by the observer and refilled on each completed result before it is
        // handed to the adapter.
        List<ContactEntity> list = new ArrayList<>();

        // The loading dialog stays up until the first loaded result arrives.
        LoadingDialog dialog = LoadingDialog.showLoading(getActivity());
        ContactRepository.loadContacts(getContext()).observe(this, new Observer<ApiResult<List<ContactEntity>>>() {
            @Override
            public void onChanged(ApiResult<List<ContactEntity>> listApiResult) {
                // Results that are not loaded yet are ignored, so the loading dialog stays
                // visible.
                if (!listApiResult.isLoaded()) {
                    return;
                }

                dialog.dismiss();
                // A loaded but not completed result only removes the loading dialog; the adapter
                // and the empty flag keep their previous values.
                if (listApiResult.isCompleted()) {
                    list.clear();
                    list.addAll(listApiResult.getResult());
                    adapter.initData(list);
                    // setLoading carries the empty flag here: true when the loaded list has no
                    // contacts.
                    viewModel.setLoading(list.isEmpty());
                }

            }
        });


        // Row taps come back to onItemClick on this dialog.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void observeEmptyState() {
        viewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);
        // Observed with the dialog as lifecycle owner, so updates stop once the dialog is
        // destroyed.
        viewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEmpty) {
                // true shows only the empty view and false shows only the list, so the two are
                // never visible together.
                if (isEmpty) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is asynchronous, so the empty state is set once the filter publishes.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        viewModel.setLoading(adapter.getItemCount() == 0);
                    }
                });
                // The clear button is shown only while the field has text.
                if (s.length() == 0) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs right after onTextChanged, before the asynchronous filter publishes, so
                // this flag reflects the previous rows until onFilterComplete sets it again.
                viewModel.setLoading(adapter.getItemCount() == 0);
            }
        });
    }

    @Override
    public void onItemClick(ContactEntity contactEntity) {
        // A null contact or a missing listener makes the tap do nothing; the dialog stays open
        // after a pick.
        if (contactEntity != null && listener != null) {
            listener.onContactPicked(contactEntity);
        }
    }

    public void setListener(OnContactPickedListener listener) {
        this.listener = listener;
    }

    public interface OnContactPickedListener {
        void onContactPicked(ContactEntity contact);
    }
}

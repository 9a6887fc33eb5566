/*
 * Runs a dial-pad screen: typed digits, or edits sent through view-model LiveData, form a number,
 * a region view supplies its country, and the pair is checked and passed to CallManager to start a
 * call. onActivityCreated registers the view-model observers before wiring the views, because the
 * view wiring and its region lookups write to regionViewModel. A region the user picks is kept in
 * YoloCache so the next view creation restores it; otherwise RegionManager's current region is
 * fetched. An add-contact button switches, through its tag, between picking a system contact while
 * the input is empty and opening AddContactActivity with the typed number once there is input.
 * Each dial attempt logs an analytics start, and each path that finishes logs a fail or a success
 * for the same action.
 */
package net.syladex.yolocall.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.shared.analytics.event.Analytics;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.call.dialing.ContactPicker;
import net.syladex.yolocall.call.viewmodel.CallStateManager;
import net.syladex.yolocall.call.viewmodel.CallViewModel;
import net.syladex.yolocall.call.status.CallStatusViewModel;
import net.syladex.yolocall.call.status.LanguageViewModel;
import net.syladex.yolocall.call.widget.DialNumberInputView;
import net.syladex.yolocall.call.widget.DialPadView;
import net.syladex.yolocall.call.widget.DialRegionView;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.core.utils.CoreUtils;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.CompleteListener;

/**
 * Description: 拨号盘界面
 */

public class DialPadFragment extends BaseFragment implements RegionPickerDialog.OnRegionSelectedListener {
    /**
     * Shows the chosen region and also supplies it asynchronously through getRegion, which both
     * dial() and openAddContact wait on.
     */
    private DialRegionView regionView;
    private ImageView addContactIcon;
    private LinearLayout addContactButton;
    private DialNumberInputView numberInputView;
    /**
     * Holds the selected Country; it is assigned only inside observeViewModels, so every later use
     * depends on that method having run first.
     */
    private LanguageViewModel regionViewModel;
    /**
     * Created lazily on the first dial that passes the local and own-number checks, then reused
     * for later dials.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * The picker last opened from the region view or found again after recreation;
     * onRegionSelected dismisses it.
     */
    private RegionPickerDialog regionPickDialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dial_pad, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initViews starts region fetches whose callbacks call
        // regionViewModel.setLanguage, and its region click reads regionViewModel, so the view
        // model must be obtained first.
        observeViewModels();
        initViews();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation a RegionPickerDialog may already be showing; its listener is re-attached
        // so a pick still reaches this fragment.
        restoreRegionPicker(savedInstanceState);
    }

    /**
     * Relies on getView() being non-null, so it can only run after onCreateView has returned the
     * inflated layout; each listener set up here captures the fields assigned in this method.
     */
    private void initViews() {
        DialPadView dialPadView = getView().findViewById(R.id.call_dial_pad_view);
        dialPadView.getDialBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Haptic feedback is given on every press, even when dial() then rejects the
                // input.
                CoreUtils.vibrate(30L);
                dial();
            }
        });
        dialPadView.getHideBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button only flips a shared flag in the CallStateManager singleton; the
                // fragment does not hide itself here.
                CallStateManager.getInstance().setDialPadVisible(false);
            }
        });

        numberInputView = getView().findViewById(R.id.number_input_view);
        numberInputView.getDialNumberInputEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the clear/delete styling and the add-contact mode both
                // follow the current length: typing one digit into an empty field gives length 1
                // and switches to add-contact, and deleting the last digit gives length 0 and
                // switches back to picking a contact.
                dialPadView.setClearBtnAndDeleteBtnStyle(s.length() > 0);
                updateAddContactIcon(s.length() > 0);
            }
        });

        regionView = getView().findViewById(R.id.region_code_view);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the region currently held by regionViewModel, falling back
                // to the code "IN" while it has no value; the returned dialog is kept so
                // onRegionSelected can dismiss it.
                regionPickDialog = RegionPickerDialog.showRegionPicker(regionViewModel.getLanguage().getValue() == null ? "IN"
                                : regionViewModel.getLanguage().getValue().getCountryCode(),
                        (FragmentActivity) getContext(), DialPadFragment.this);
            }
        });

        addContactIcon = getView().findViewById(R.id.add_to_contacts_btn_icon);
        addContactButton = getView().findViewById(R.id.add_to_contacts_btn);
        // The tag starts as the contact-picker icon to match the empty input; updateAddContactIcon
        // keeps tag and icon in step afterwards.
        addContactButton.setTag(R.mipmap.ic_call_from_contact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the visible icon, decides the action: ic_add_contact means the
                // field has input, and any other value opens the system contact picker.
                Integer tag = (Integer) v.getTag();
                if (tag == R.mipmap.ic_add_contact) {
                    openAddContact();
                } else {
                    Analytics.logActionStart(getContext(), "home", "ud_sys_contact_dial_pad");
                    ContactPicker.pickContact((BaseActivity) getActivity(), DialPadFragment.this);
                }
            }
        });

        // onRegionSelected stores the user's pick under this key; an empty or missing value falls
        // back to RegionManager's current region.
        String regionCode = YoloCache.getString("sp_key_call_user_select_region_code", null);
        if (TextUtils.isEmpty(regionCode)) {
            RegionManager.getInstance(getContext()).fetchCurrentRegion(new CompleteListener<Country>() {
                @Override
                public void onComplete(@NonNull Task2<Country> response) {
                    // A failed lookup leaves the view model unchanged, so the region view keeps
                    // whatever it already showed.
                    if (response.isCompleted()) {
                        regionViewModel.setLanguage(response.getResult());
                    }
                }
            });
        } else {
            RegionManager.getInstance(getContext())
                    .fetchRegion(regionCode, new CompleteListener<Country>() {
                        @Override
                        public void onComplete(@NonNull Task2<Country> response) {
                            if (response.isCompleted()) {
                                regionViewModel.setLanguage(response.getResult());
                            }
                        }
                    });
        }
    }

    /**
     * Binds the CallStatusViewModel streams to edits of the number input, and the
     * LanguageViewModel and CallViewModel streams to the region view and input. Passing
     * getViewLifecycleOwner ties every observer to the current view, so they stop with it and a
     * recreated view registers fresh ones.
     */
    private void observeViewModels() {
        Observer<String> onAddNumberObserver;
        Observer<Boolean> onClearNumberObserver;
        Observer<Boolean> onDeleteNumberObserver;
        // Observers are registered only when the context is both a FragmentActivity and a
        // LifecycleOwner; they are bound to this fragment's view. Otherwise regionViewModel stays
        // null and later region code would throw.
        if (FragmentActivity.class.isInstance(getContext()) && LifecycleOwner.class.isInstance(getContext())) {
            onAddNumberObserver = new Observer<String>() {
                @Override
                public void onChanged(@Nullable String number) {
                    // numberInputView is assigned in initViews, which runs after these observers
                    // are registered, hence the null check; each edit also hides any error left by
                    // a failed dial.
                    if (numberInputView != null) {
                        numberInputView.addNumber(number);
                        numberInputView.hideErrorText();
                    }
                }
            };

            onClearNumberObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (numberInputView != null) {
                        numberInputView.clearNumberInput();
                        numberInputView.hideErrorText();
                    }
                }
            };

            onDeleteNumberObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (numberInputView != null) {
                        numberInputView.deleteOneCharNumber();
                        numberInputView.hideErrorText();
                    }
                }
            };

            CallStatusViewModel dialNumberViewModel = ViewModelProviders.of(this).get(CallStatusViewModel.class);
            // Each stream drives one input edit: getRegionCode appends the emitted string,
            // getToneSwitch clears the field and getHdLineSwitch deletes one character; the
            // Boolean values are not read.
            dialNumberViewModel.getRegionCode().observe(getViewLifecycleOwner(), onAddNumberObserver);
            dialNumberViewModel.getToneSwitch().observe(getViewLifecycleOwner(), onClearNumberObserver);
            dialNumberViewModel.getHdLineSwitch().observe(getViewLifecycleOwner(), onDeleteNumberObserver);
            // All three view models are obtained with this fragment as scope, so they belong to
            // the fragment rather than being shared through the activity.
            regionViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
            regionViewModel.getLanguage().observe(getViewLifecycleOwner(), new Observer<Country>() {
                @Override
                public void onChanged(@Nullable Country regionInfo) {
                    // Null values are skipped so the region view never receives null.
                    if (regionInfo == null) {
                        return;
                    }
                    regionView.setRegion(regionInfo);
                }
            });
            CallViewModel callViewModel = ViewModelProviders.of(this).get(CallViewModel.class);
            callViewModel.getDialInfo()
                    .observe(getViewLifecycleOwner(), new Observer<Pair<Country, String>>() {
                        @Override
                        public void onChanged(Pair<Country, String> pair) {
                            if (pair == null) {
                                return;
                            }
                            // Fills text and region in one step, so a pair of a Country and a
                            // digit string replaces both the input and the shown region; null
                            // pairs are ignored.
                            numberInputView.setNumberInputStr(pair.second);
                            regionView.setRegion(pair.first);
                        }
                    });
        }
    }

    /**
     * Checks run from cheap to costly: local emptiness and digit checks, then the asynchronous
     * region lookup, the own-number check, and finally asynchronous validation behind a loading
     * dialog. Each rejection shows an error on the input and logs a fail for the action started on
     * the next line.
     */
    private void dial() {
        Analytics.logActionStart(getContext(), "home", "ud_dial_pad");
        if (numberInputView.isNumberInputEmpty()) {
            numberInputView.showErrorText(R.string.activity_call_empty_phone_number);
            Analytics.logActionFail(getContext(), "home", "ud_dial_pad");
            return;
        }

        // Emptiness is tested first so it gets its own message; non-numeric input gets the
        // invalid-number message.
        if (!numberInputView.isInputNumeric()) {
            numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
            Analytics.logActionFail(getContext(), "home", "ud_dial_pad");
            return;
        }

        regionView.getRegion(getContext(), new CompleteListener<Country>() {
            @Override
            public void onComplete(@NonNull Task2<Country> response) {
                if (!response.isCompleted() || response.getResult() == null) {
                    numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
                    Analytics.logActionFail(getContext(), "home", "ud_dial_pad");
                    return;
                }
                Country regionInfo = response.getResult();
                ContactData contactData = new ContactData();
                // The typed digits are combined with the resolved country, so the same digits
                // yield a different PhoneNumber for each region.
                contactData.phoneNumber =
                        PhoneNumberUtils.fromCountryAndDigits(regionInfo,
                                numberInputView.getNumberInputStr());

                Callee callee = new Callee();
                callee.contactData = contactData;

                // The own-number check runs before network validation, so dialling oneself is
                // refused without showing the loading dialog.
                boolean isSelfCall = CallManager.isOwnNumber(getActivity(), callee);
                if (isSelfCall) {
                    numberInputView.showErrorText(R.string.activity_call_can_not_dial_own_number);
                    Analytics.logActionFail(getContext(), "home", "ud_dial_pad");
                    return;
                }

                // showNow adds the dialog synchronously, so it is already on screen when the
                // asynchronous validation starts.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialogFragment();
                }
                if (getActivity() != null) {
                    loadingDialog.showNow(getActivity().getSupportFragmentManager(), "Loading");
                }
                PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber, new
                        CompleteListener<Placeholder>() {
                            @Override
                            public void onComplete(@NonNull Task2<Placeholder> response) {
                                // The dialog is dismissed first, whichever way validation ended.
                                loadingDialog.dismiss();
                                // Only a completed task counts as valid; the Placeholder result
                                // itself is not read.
                                if (!response.isCompleted()) {
                                    numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
                                    Analytics.logActionFail(getContext(), "home", "ud_dial_pad");
                                } else {
                                    CallManager.startCall(getActivity(), callee);
                                    Analytics.logActionSuccess(getContext(), "home", "ud_dial_pad");
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code 12289 marks a contact-pick result for analytics. The result itself is
        // passed to ContactPicker whatever the code.
        if (requestCode == 12289) {
            Analytics.logActionSuccess(getContext(), "home", "ud_sys_contact_dial_pad");
        }
        ContactPicker.onContactPicked(getActivity(),
                requestCode, intent);
    }

    /**
     * Called by RegionPickerDialog for a freshly opened picker and for one re-attached by
     * restoreRegionPicker. The code is cached before anything else, so it persists even when
     * regionViewModel is null; updating the view model then refreshes the region view through its
     * observer, and any error text on the input is hidden.
     */
    @Override
    public void onRegionSelected(Country regionInfo) {
        if (regionInfo == null) {
            return;
        }

        YoloCache.put("sp_key_call_user_select_region_code", regionInfo.getCountryCode());
        if (regionViewModel != null) {
            regionViewModel.setLanguage(regionInfo);
        }
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }
        if (numberInputView != null) {
            numberInputView.hideErrorText();
        }
    }

    /**
     * Stores the same resource id as the tag that the add-contact click reads, so the icon and the
     * click behaviour change together.
     */
    private void updateAddContactIcon(boolean hasInput) {
        if (hasInput) {
            addContactIcon.setImageResource(R.mipmap.ic_add_contact);
            addContactButton.setTag(R.mipmap.ic_add_contact);
        } else {
            addContactIcon.setImageResource(R.mipmap.ic_call_from_contact);
            addContactButton.setTag(R.mipmap.ic_call_from_contact);
        }
    }

    /**
     * Runs from onCreate only when state is being restored: the dialog is looked up in the
     * activity's fragment manager by its tag, and onRegionClick registers this fragment as its
     * listener again. Any exception during the lookup is printed and ignored, leaving
     * regionPickDialog as it stood.
     */
    private void restoreRegionPicker(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        try {
            regionPickDialog = (RegionPickerDialog) this.getActivity().getSupportFragmentManager()
                    .findFragmentByTag(RegionPickerDialog.FRAGMENT_TAG);
            if (regionPickDialog != null) {
                regionPickDialog.onRegionClick(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only while the add-contact tag is set, that is while the input is non-empty, so only
     * the digit check is repeated here. Unlike dial(), a failed region lookup just returns, with
     * no error text and no analytics.
     */
    private void openAddContact() {
        if (!numberInputView.isInputNumeric()) {
            numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
            return;
        }

        regionView.getRegion(getContext(), new CompleteListener<Country>() {
            @Override
            public void onComplete(@NonNull Task2<Country> response) {
                if (!response.isCompleted() || response.getResult() == null) {
                    return;
                }
                // The region callback arrives asynchronously, so the activity is checked again
                // before another activity is started from it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Country regionInfo = response.getResult();
                PhoneNumber phoneNumber = PhoneNumberUtils.fromCountryAndDigits(regionInfo, numberInputView
                        .getNumberInputStr());

                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                // AddContactActivity receives the number split into region code and national
                // number, both taken from the PhoneNumber built from the resolved country and the
                // typed digits.
                intent.putExtra("RegionCode", phoneNumber.getRegionCode());
                intent.putExtra("NationalNumber", phoneNumber.getNationalNumber());

                ActivityNavigator.startActivity(getContext(), intent);
            }
        });
    }
}

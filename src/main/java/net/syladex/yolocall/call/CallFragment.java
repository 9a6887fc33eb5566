/*
 * Runs the dial screen: the user types digits, picks a region and then dials, adds the number to
 * contacts, or opens the contact picker or favorites list. observeViewModels must run before
 * initViews, because initViews' region lookups and the region click handler read regionViewModel,
 * which observeViewModels creates. The view fields are set in initViews, so the earlier observers
 * null-check numberInputView. Dialing checks the digits locally, resolves the region
 * asynchronously, builds a PhoneNumber, rejects the user's own number, checks it asynchronously
 * again and only then hands off to CallManager.showCallConfirmDialog. A chosen region is saved in
 * YoloCache and read back on the next initViews.
 */
package net.syladex.yolocall.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.dialing.ContactPicker;
import net.syladex.yolocall.call.status.CallStatusViewModel;
import net.syladex.yolocall.call.status.LanguageViewModel;
import net.syladex.yolocall.call.widget.DialNumberInputView;
import net.syladex.yolocall.call.widget.DialPadView;
import net.syladex.yolocall.call.widget.DialRegionView;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.contact.ContactListDialog;
import net.syladex.yolocall.core.utils.CoreUtils;
import net.syladex.yolocall.core.utils.SipServerHelper;

public class CallFragment extends BaseFragment
    implements RegionPickerDialog.OnRegionSelectedListener, ContactListDialog.OnContactPickedListener {

  private DialNumberInputView numberInputView;
  private DialRegionView regionView;
  private LinearLayout addToContactsBtn;
  private RelativeLayout contactsCallLayout;
  private RelativeLayout favoritesCallLayout;

  /**
   * Kept so the open picker can be dismissed once a region is chosen; it is set when the picker
   * opens or when restoreDialogs finds it after recreation.
   */
  private RegionPickerDialog regionDialog;
  private ContactListDialog contactDialog;
  /**
   * Holds the current Country shown by regionView; created in observeViewModels and read by the
   * picker's default code and the region-loading callbacks.
   */
  private LanguageViewModel regionViewModel;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The FragmentManager may restore dialogs on its own, so this only looks them up when there is
    // saved state.
    restoreDialogs(savedInstanceState);
  }

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_call, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    observeViewModels();

    initViews();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result is passed on with its request code, so ContactPicker decides which results
    // belong to its own pick request.
    ContactPicker.onContactPicked(getActivity(), requestCode, data);
  }

  @Override public void onRegionSelected(Country country) {
    if (country == null) {
      return;
    }
    // Saved under the key initViews reads, so the choice survives a restart and skips the
    // current-region lookup.
    YoloCache.put("sp_key_call_user_select_region_code", country.getCountryCode());
    // Setting the view model updates regionView through the Country observer registered in
    // observeViewModels.
    regionViewModel.setLanguage(country);
    if (regionDialog != null) {
      regionDialog.dismiss();
    }
    if (numberInputView != null) {
      numberInputView.hideErrorText();
    }
  }

  @Override public void onContactPicked(ContactEntity contactEntity) {
    if (contactDialog != null) {
      contactDialog.dismiss();
    }
    // Validation, registration and own-number checks happen inside callContact (via startCall),
    // not here.
    CallManager.callContact(getActivity(), contactEntity);
  }

  /**
   * Dialogs restored after recreation still point at the old fragment instance, so this instance
   * is passed to them again and selections reach the live fragment. Any failure, such as
   * getActivity() being null, is caught and only printed.
   */
  private void restoreDialogs(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    try {
      regionDialog = (RegionPickerDialog) getActivity().getSupportFragmentManager()
          .findFragmentByTag(RegionPickerDialog.FRAGMENT_TAG);
      if (regionDialog != null) {
        regionDialog.onRegionClick(this);
      }
      contactDialog = (ContactListDialog) getActivity().getSupportFragmentManager()
          .findFragmentByTag(ContactListDialog.TAG);
      if (contactDialog != null) {
        contactDialog.setListener(this);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 监听CallStatusViewModel中事件
   */
  private void observeViewModels() {
    // Both checks are on the context; if either fails, no observers are set and regionViewModel
    // stays null.
    if (FragmentActivity.class.isInstance(getContext()) && LifecycleOwner.class.isInstance(getContext())) {
      final Observer<String> regionListener = new Observer<String>() {
        @Override public void onChanged(String s) {
          if (numberInputView != null) {
            // A value from getRegionCode is appended to the typed digits rather than replacing
            // them.
            numberInputView.addNumber(s);
            numberInputView.hideErrorText();
          }
        }
      };
      final Observer<Boolean> deleteListener = new Observer<Boolean>() {
        @Override public void onChanged(Boolean aBoolean) {
          if (numberInputView != null) {
            // A getToneSwitch change clears the whole input, whatever its Boolean value.
            numberInputView.clearNumberInput();
            numberInputView.hideErrorText();
          }
        }
      };
      final Observer<Boolean> clickListener = new Observer<Boolean>() {
        @Override public void onChanged(Boolean aBoolean) {
          if (numberInputView != null) {
            // A getHdLineSwitch change removes one character, whatever its Boolean value.
            numberInputView.deleteOneCharNumber();
            numberInputView.hideErrorText();
          }
        }
      };

      CallStatusViewModel viewModel =
          ViewModelProviders.of(this).get(CallStatusViewModel.class);
      // Observers are tied to this fragment's view lifecycle, so they are removed when the view is
      // destroyed. numberInputView is still null-checked.
      viewModel.getRegionCode().observe(getViewLifecycleOwner(), regionListener);
      viewModel.getToneSwitch().observe(getViewLifecycleOwner(), deleteListener);
      viewModel.getHdLineSwitch().observe(getViewLifecycleOwner(), clickListener);
      // Observed with the fragment's own lifecycle, not the view's; each non-null config response
      // makes SipServerHelper choose among its SIP servers.
      ViewModelProviders.of(this).get(CloudConfigViewModel.class)
          .getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
        @Override
        public void onChanged(CloudConfigResponse response) {
          if (response != null) {
            SipServerHelper.selectBestServer(getContext(), response.getSipServers());
          }
        }
      });

      regionViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
      // This observer is tied to the hosting activity's lifecycle, not to the fragment's view.
      regionViewModel.getLanguage().observe(getActivity(), new Observer<Country>() {
        @Override public void onChanged(@Nullable Country currentRegion) {
          if (currentRegion == null) {
            return;
          }
          // regionView is read without a null check, so a value must not arrive before initViews
          // has assigned it.
          regionView.setRegion(currentRegion);
        }
      });
    }
  }

  private void initViews() {
    // 拨号按钮
    final DialPadView dialPadView = getView().findViewById(R.id.call_dial_pad_view);
    dialPadView.getDialBtn().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A 30 ms vibration gives tap feedback before validation starts.
        CoreUtils.vibrate(30L);
        dialNumber();
      }
    });
    // 电话号码输入框
    numberInputView = (DialNumberInputView) getView().findViewById(R.id.number_input_view);
    numberInputView.getDialNumberInputEt().addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        // The clear and delete buttons change style only on the switch between empty and non-empty
        // input.
        dialPadView.setClearBtnAndDeleteBtnStyle(s.length() > 0);
      }
    });

    // 地区码
    regionView = (DialRegionView) getView().findViewById(R.id.region_code_view);
    regionView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Before any region has loaded, the picker opens on "US"; the returned dialog is stored so
        // onRegionSelected can dismiss it and restoreDialogs can rebind it.
        regionDialog = RegionPickerDialog.showRegionPicker(
            regionViewModel.getLanguage().getValue() == null ? "US"
                : regionViewModel.getLanguage().getValue().getCountryCode(), (FragmentActivity) getContext(), CallFragment.this);
      }
    });

    // 添加联系人
    addToContactsBtn = (LinearLayout) getView().findViewById(R.id.add_to_contacts_btn);
    addToContactsBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        addToContacts();
      }
    });

    // 通讯录
    contactsCallLayout = (RelativeLayout) getView().findViewById(R.id.contacts_call_relativeLayout);
    contactsCallLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ContactPicker.pickContact((BaseActivity) getActivity(), CallFragment.this);
      }
    });

    // 收藏
    favoritesCallLayout =
        (RelativeLayout) getView().findViewById(R.id.favorites_call_relativeLayout);
    favoritesCallLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        contactDialog = ContactListDialog.show(getActivity(), CallFragment.this);
      }
    });

    // A null or empty cached code means the user never chose a region, so the current region is
    // looked up; otherwise the stored code is resolved. In both cases only a completed task
    // updates the view model.
    String selectRegionCode =
        YoloCache.getString("sp_key_call_user_select_region_code", null);
    if (TextUtils.isEmpty(selectRegionCode)) {
      RegionManager.getInstance(getContext()).fetchCurrentRegion(new CompleteListener<Country>() {
        @Override public void onComplete(@NonNull Task2<Country> task) {
          if (task.isCompleted()) {
            regionViewModel.setLanguage(task.getResult());
          }
        }
      });
    } else {
      RegionManager.getInstance(getContext())
          .fetchRegion(selectRegionCode, new CompleteListener<Country>() {
            @Override public void onComplete(@NonNull Task2<Country> task) {
              if (task.isCompleted()) {
                regionViewModel.setLanguage(task.getResult());
              }
            }
          });
    }
  }

  /**
   * 添加到联系人
   */
  private void addToContacts() {
    // Only the numeric check runs here; an empty input is not rejected before the region lookup.
    if (!numberInputView.isInputNumeric()) {
      numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
      return;
    }

    regionView.getRegion(getContext(), new CompleteListener<Country>() {
      @Override public void onComplete(@NonNull Task2<Country> task) {
        if (!task.isCompleted() || task.getResult() == null) {
          return;
        }
        // The region lookup is asynchronous, so the activity may have finished by the time it
        // returns; the screen is not started then.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        Country country = task.getResult();
        PhoneNumber phoneNumber = PhoneNumberUtils.fromCountryAndDigits(country,
            numberInputView.getNumberInputStr());
        Intent intent = new Intent(getActivity(), AddContactActivity.class);
        // The number is passed split into region code and national number, as derived from the
        // chosen Country and the typed digits.
        intent.putExtra("RegionCode", phoneNumber.getRegionCode());
        intent.putExtra("NationalNumber", phoneNumber.getNationalNumber());
        ActivityNavigator.startActivity(getContext(), intent);
      }
    });
  }

  /**
   * 点击拨号按钮，校验号码后显示通话确认框
   */
  private void dialNumber() {
    // 判断是否输入电话号码
    if (numberInputView.isNumberInputEmpty()) {
      // Errors on this path are shown inline on the input view, unlike CallManager.startCall,
      // which shows toasts.
      numberInputView.showErrorText(R.string.activity_call_empty_phone_number);
      return;
    }

    // 判断是否输入非法电话号码
    if (!numberInputView.isInputNumeric()) {
      numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
      return;
    }

    // 获取电话号的同时，判断是否合法
    regionView.getRegion(getContext(), new CompleteListener<Country>() {
      @Override public void onComplete(@NonNull Task2<Country> task) {
        // A failed lookup or a null Country counts as an invalid number rather than a silent
        // no-op.
        if (!task.isCompleted() || task.getResult() == null) {
          numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
          return;
        }
        Country country = task.getResult();
        ContactData contactData = new ContactData();
        contactData.phoneNumber =
            PhoneNumberUtils.fromCountryAndDigits(country, numberInputView.getNumberInputStr());
        final Callee callee = new Callee();
        callee.contactData = contactData;
        // The own-number check runs before the asynchronous validity check, so the user's own
        // number never reaches the confirm dialog.
        if (CallManager.isOwnNumber(getActivity(), callee)) {
          numberInputView.showErrorText(R.string.activity_call_can_not_dial_own_number);
          return;
        }

        // check if it is a valid phonenumber.
        PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber,
            new CompleteListener<Placeholder>() {
              @Override public void onComplete(@NonNull Task2<Placeholder> task) {
                if (!task.isCompleted()) {
                  numberInputView.showErrorText(R.string.activity_call_invalid_phone_number);
                  return;
                }
                // Only a completed validity task opens the confirm dialog; any other outcome shows
                // the invalid-number error.
                CallManager.showCallConfirmDialog(getActivity(), callee);
              }
            });
      }
    });
  }
}

/*
 * Lists the device phone-book contacts with an A–Z side index and starts a call when a row is
 * tapped. A cached flag records whether contacts were imported; until then an import button and an
 * empty image are shown. Loading, importing and refreshing each get a LiveData of ApiResult from
 * SystemContactManager and handle it the same way: they fill the adapter, rebuild indexLetters and
 * toggle the empty views. The side bar scrolls to the position of the first matching letter in
 * indexLetters. A loading dialog follows the manager's listener set in onStart, and a refresh flag
 * on the activity's ContactViewModel triggers refreshSystemContacts.
 */
package net.syladex.yolocall.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.call.dialing.ContactPicker;
import net.syladex.yolocall.call.syscontact.SystemContactManager;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.db.entity.SystemContactEntity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.shared.ads.policy.AdPolicy;
import net.syladex.yolocall.shared.analytics.event.Analytics;
import net.syladex.yolocall.shared.analytics.event.ContactImportStats;
import net.syladex.yolocall.common.network.ApiResult;

/**
 * Receives row clicks from ContactAdapter and button clicks through onClick.
 */
public class ContactSystemFragment extends BaseFragment implements ContactAdapter.ContactAdapterListener, View.OnClickListener {

	private RecyclerView contactList;
	private TextView importButton;
	private ContactAdapter contactAdapter;
	private YoloWaveSideBar sideBar;
	private ImageView emptyImage;
	/**
	 * Cleared and refilled in place on each load, so the side-bar listener, which reads this
	 * field, always sees the latest letters.
	 */
	private List<String> indexLetters = new ArrayList<>();
	/**
	 * Kept so the dialog can be dismissed later; it may still refer to a dialog that is already
	 * closed.
	 */
	private LoadingDialogFragment loadingDialog;

	/**
	 * Returns early when a dialog is already showing, so repeated load-start callbacks do not
	 * stack dialogs.
	 */
	private void showLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		loadingDialog = LoadingDialogFragment.show(getActivity());
	}

	private void initView() {
		// Uses getView(), so it can only run once the view exists, which is why onViewCreated
		// calls it.
		contactList = (RecyclerView) getView().findViewById(R.id.contact_list);
		importButton = (TextView) getView().findViewById(R.id.rl_contact_import_system_contact);
		sideBar = (YoloWaveSideBar) getView().findViewById(R.id.side_bar);
		emptyImage = (ImageView) getView().findViewById(R.id.img_system_contacts);
		// keep the list from taking the initial focus
		contactList.setFocusable(false);
		getView().findViewById(R.id.contact_main_container).requestFocus();
		importButton.setOnClickListener(this);
	}

  private void loadSystemContacts() {
    // Defaults to false, so a fresh install starts with the import prompt rather than a load.
    boolean hasImportContact = YoloCache.getBoolean("sp_key_contact_system_contact", false);
    if (!hasImportContact) {
			//未导入通讯录
			importButton.setVisibility(View.VISIBLE);
      emptyImage.setVisibility(View.VISIBLE);
			// Records that the import prompt was shown.
			ContactImportStats.logImportShown(getContext());
    } else {
			importButton.setVisibility(View.GONE);
      emptyImage.setVisibility(View.GONE);
			final LiveData<ApiResult<List<SystemContactEntity>>> systemContacts = SystemContactManager.loadContacts();
			// Only the first value is handled, because removeObservers detaches the observer right
			// away. A result that is not completed or has a null list shows the import prompt
			// again.
			systemContacts.observe(getActivity(), new Observer<ApiResult<List<SystemContactEntity>>>() {
				@Override
				public void onChanged(ApiResult<List<SystemContactEntity>> listResource) {
					dismissLoadingDialog();
					systemContacts.removeObservers(getActivity());
					if (!listResource.isCompleted() || listResource.getResult() == null) {
						importButton.setVisibility(View.VISIBLE);
						emptyImage.setVisibility(View.VISIBLE);
						return;
					}
					// The list itself is made visible only when at least one contact came back.
					if (listResource.getResult() != null && listResource.getResult().size() > 0) {
						contactList.setVisibility(View.VISIBLE);
					}
					// The adapter gets its own copy of the result list.
					List<SystemContactEntity> systemContacts = new ArrayList<>();
					systemContacts.addAll(listResource.getResult());
					indexLetters.clear();
					indexLetters.addAll(ContactIndexer.getIndexLetters(listResource.getResult()));
					// An empty result shows the empty image and leaves the adapter data untouched.
					if (systemContacts.size() == 0) {
						emptyImage.setVisibility(View.VISIBLE);
					} else {
						contactAdapter.setData(systemContacts, indexLetters);
						importButton.setVisibility(View.GONE);
						emptyImage.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * setupAdapter must come before loadSystemContacts, since the load callback calls
	 * contactAdapter.setData. All of these use views bound in onViewCreated, which runs earlier.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewModel();
		setupAdapter();
		setupSideBar();
		loadSystemContacts();
		observeSecondNumber();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked phone contact goes on to the call confirmation.
		ContactPicker.onContactPicked(getActivity(), requestCode, data);
	}

	/**
	 * The import button's listener is set in initView; the refresh id is also handled here for any
	 * view that routes its clicks to this fragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_contact_import_system_contact:
				ContactImportStats.logImportClick(getContext());
				importSystemContacts();
				break;

			case R.id.iv_refresh_system_contact:
				ContactImportStats.logRefreshClick(getContext());
				refreshSystemContacts();
				break;

			default:
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_system, container, false);
	}

	/**
	 * Any dialog left over from before is dismissed first. The manager's start and end callbacks
	 * are passed to MainThread.post, so the dialog is shown and dismissed through it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		dismissLoadingDialog();
		SystemContactManager.setListener(new SystemContactManager.SystemContactListener() {
			@Override
			public void onLoadStart() { MainThread.post(new Runnable() {
				@Override
				public void run() { showLoadingDialog(); }
			});}

			@Override
			public void onLoadEnd() { MainThread.post(new Runnable() {
				@Override
				public void run() { dismissLoadingDialog();}
			});} });
	}

	/**
	 * Views are bound before the ad is loaded, because loadAd finds the ad view through getView().
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		loadAd();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void setupAdapter() {
		contactList.setLayoutManager(new LinearLayoutManager(getContext()));
		contactAdapter = new ContactAdapter(getContext());
		contactAdapter.setListener(this);
		contactList.setAdapter(contactAdapter);
	}

	/**
	 * Skipped for ad-free users. Any Throwable is caught and printed, so an ad failure does not
	 * stop the contact list from showing. Ad clicks are also reported to AdPolicy.
	 */
	private void loadAd() {
		try {
			if (AdPolicy.isAdFree()) {
                return;
            }
			AdView adView = (AdView) getView().findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					super.onAdClicked();
					AdPolicy.onAdClicked();
				}
			});
			adView.loadAd(adRequest);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void initViewModel() {}

	/**
	 * Uses the activity-scoped view model, so other screens in the same activity can request a
	 * refresh. A true value is set back to false before refreshing, so a later delivery of the
	 * same value does nothing.
	 */
	private void observeSecondNumber() {
		final ContactViewModel viewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);
		viewModel.getRefreshEvent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean hasChanged) {
				if (hasChanged == false) {
					return;
				}
				viewModel.getRefreshEvent().setValue(false);
				refreshSystemContacts();
			}
		});
	}

	private void setupSideBar() {
		// 26 letters plus "#". Tapping "C" when indexLetters is ["A","B","B","C"] scrolls row 3 to
		// the top. A letter not present in indexLetters does nothing.
		sideBar.setIndexItems("A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z", "#");
		sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
			@Override
			public void onSelectIndexItem(String index) {
				for (int i = 0; i < indexLetters.size(); i++) {
					if (indexLetters.get(i).equals(index)) {
						// Without a layout manager there is nothing to scroll, so the tap is
						// ignored.
						if (contactList.getLayoutManager() == null) {
							return;
						} else {
							((LinearLayoutManager) contactList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * The host activity is cast to BaseActivity for SystemContactManager. A completed result is
	 * logged as an import success, then handled the same way as a plain load.
	 */
	private void importSystemContacts() {
		final LiveData<ApiResult<List<SystemContactEntity>>> systemContacts = SystemContactManager.importContacts((BaseActivity) getActivity());
		systemContacts.observe(getActivity(), new Observer<ApiResult<List<SystemContactEntity>>>() {
			@Override
			public void onChanged(ApiResult<List<SystemContactEntity>> listResource) {
                dismissLoadingDialog();
                systemContacts.removeObservers(getActivity());
                if (!listResource.isCompleted() || listResource.getResult() == null) {
                    importButton.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
					return;
                }
                ContactImportStats.logImportSuccess(getContext());
                if (listResource.getResult() != null && listResource.getResult().size() > 0) {
                    contactList.setVisibility(View.VISIBLE);
                }
                List<SystemContactEntity> systemContacts = new ArrayList<>();
                systemContacts.addAll(listResource.getResult());
                indexLetters.clear();
                indexLetters.addAll(ContactIndexer.getIndexLetters(listResource.getResult()));
                if (systemContacts.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    contactAdapter.setData(systemContacts, indexLetters);
                    importButton.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                }
            }
        });
	}

	/**
	 * Same handling as importSystemContacts, but it asks SystemContactManager to refresh, and a
	 * completed result is still logged as an import success.
	 */
	private void refreshSystemContacts() {
		final LiveData<ApiResult<List<SystemContactEntity>>> systemContacts = SystemContactManager.refreshContacts((BaseActivity) getActivity());
		systemContacts.observe(getActivity(), new Observer<ApiResult<List<SystemContactEntity>>>() {
			@Override
			public void onChanged(ApiResult<List<SystemContactEntity>> listResource) {
                dismissLoadingDialog();
                systemContacts.removeObservers(getActivity());
                if (!listResource.isCompleted() || listResource.getResult() == null) {
                    importButton.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
					return;
                }
                ContactImportStats.logImportSuccess(getContext());
                if (listResource.getResult() != null && listResource.getResult().size() > 0) {
                    contactList.setVisibility(View.VISIBLE);
                }
                List<SystemContactEntity> systemContacts = new ArrayList<>();
                systemContacts.addAll(listResource.getResult());
                indexLetters.clear();
                indexLetters.addAll(ContactIndexer.getIndexLetters(listResource.getResult()));
                if (systemContacts.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    contactAdapter.setData(systemContacts, indexLetters);
                    importButton.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                }
            }
        });
	}

	/**
	 * Copies the tapped contact into a ContactEntity with a fresh PhoneNumber for CallManager. Any
	 * exception, such as a contact without a phone number, is printed and the tap is dropped.
	 */
	@Override
	public void onContactClick(SystemContactEntity entity) {
		try {
			final ContactEntity contactEntity = new ContactEntity();
			contactEntity.contactData = new ContactData();
			contactEntity.contactData.setName(entity.contactData.getName());
			final PhoneNumber phoneNumber = new PhoneNumber(entity.contactData.phoneNumber.getRegionCode(), entity.contactData.phoneNumber.getCountryCode(), entity.contactData.phoneNumber.getNationalNumber());
			contactEntity.contactData.setPhoneNumber(phoneNumber);
			Analytics.logEvent(getContext(), "home", "ud_import_sys_contact");
			CallManager.callContact(getActivity(), contactEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows one phone-book contact, looked up by the id in the "contact_system" extra. From here the
 * user can call it, message it from one of their own second numbers, invite friends, star or
 * unstar it, or open an options sheet to edit or delete it. onCreate binds the views, then
 * initData shows the spinner and observes the system contact. Each value fills the header and runs
 * refreshStarState, whose lookup sets the starred flag and hides the spinner. The call, star and
 * message handlers read the contactEntity field that this observer sets. Unstarring goes through
 * StarDeleteObserver, which calls back into hideLoading.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.call.syscontact.SystemContactManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.db.entity.SystemContactEntity;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.invite.manager.InviteManager;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;
import net.syladex.yolocall.secondnumber.fragment.ChooseSecNumDialogFragment;
import net.syladex.yolocall.shared.analytics.event.Analytics;
import net.syladex.yolocall.core.invite.model.InviteCreditInfo;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.ContactOptionsSheet;

/**
 * Implements the options-sheet listener so the sheet opened by showBottomDialog can report edit,
 * cancel and delete back to this screen.
 */
public class ContactSystemDetailActivity extends CommonActivity implements ContactOptionsSheet.ContactOptionsListener {

	private ImageView closeButton;
	private ImageView avatarView;
	private ImageView flagView;
	private ImageView callButton;
	private ImageView menuButton;
	private TextView nameView;
	private TextView phoneView;
	private TextView regionCodeView;
	private Button inviteButton;
	private View bottomBar;
	private ImageView sendMessageButton;
	private LinearLayout starLayout;
	private TextView addStarView;
	private ProgressWheel progressWheel;
	/**
	 * Read from the intent; used for both the system-contact lookup and
	 * ContactRepository.findContact, and passed on as "contact_id" to the options sheet and the
	 * edit screen.
	 */
	private String systemContactId;
	/**
	 * Stays null until the first non-null system contact arrives; the star and message handlers
	 * return early while it is null.
	 */
	private SystemContactEntity contactEntity;
	/**
	 * True when ContactRepository holds an entry for systemContactId; the star click uses it to
	 * choose between adding and removing.
	 */
	private boolean starred;
	/**
	 * The sheet currently shown; each listener callback dismisses it and sets it back to null.
	 */
	private ContactOptionsSheet bottomDialog;

	/**
	 * The spinner is shown first and only refreshStarState's observer hides it. If the intent has
	 * no extras or the id is empty, nothing is looked up and the spinner keeps spinning.
	 */
	private void initData() {
		showLoading();
		InviteManager.getInstance().load(getApplicationContext());
		Intent intent = getIntent();
		if ((intent == null) || (intent.getExtras() == null)) {
			return;
		}
		// INVISIBLE rather than GONE, so the bottom bar keeps its layout space for unverified
		// users.
		if (!AuthManager.getInstance(getApplicationContext()).getUser().isVerified()) {
			bottomBar.setVisibility(View.INVISIBLE);
		}
		systemContactId = intent.getStringExtra("contact_system");
		if (!TextUtils.isEmpty(systemContactId)) {
			SystemContactManager.getSystemContact(systemContactId).observe(this, new Observer<SystemContactEntity>() {
				@Override
				public void onChanged(SystemContactEntity contactEntity) {
					// A null value is ignored, so the header keeps whatever it last showed.
					if (contactEntity == null) {
						return;
					}
					ContactSystemDetailActivity.this.contactEntity = contactEntity;
					PhoneNumber phone = contactEntity.contactData.getPhoneNumber();
					AvatarLoader.loadAvatar(getApplicationContext(), phone.getNationalNumber(), avatarView, Boolean.valueOf(true));
					FlagImageLoader.load(getApplicationContext(), phone.getRegionCode(), flagView);
					nameView.setText(contactEntity.contactData.getName());
					phoneView.setText(phone.getNationalNumber() + "");
					// The country code gets a plus sign, so country code 44 is shown as "+44".
					regionCodeView.setText("+" + phone.getCountryCode());
					// Runs on every contact value, after the header is filled, to re-check whether
					// the contact is starred.
					refreshStarState();
				}
			});
		}
	}

	private void initEvent() {
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBottomDialog();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The call is built from a copy of the contact as a ContactEntity with a new PhoneNumber
		// of the same region, country code and national number, because CallManager.callContact takes a
		// ContactEntity.
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final ContactEntity contactEntity = new ContactEntity();
					contactEntity.contactData = new ContactData();
					contactEntity.contactData.setName(ContactSystemDetailActivity.this.contactEntity.contactData.getName());
					final PhoneNumber phoneNumber = new PhoneNumber(
						ContactSystemDetailActivity.this.contactEntity.contactData.phoneNumber.getRegionCode(),
						ContactSystemDetailActivity.this.contactEntity.contactData.phoneNumber.getCountryCode(),
						ContactSystemDetailActivity.this.contactEntity.contactData.phoneNumber.getNationalNumber());
					contactEntity.contactData.setPhoneNumber(phoneNumber);
					Analytics.logEvent(getApplicationContext(), "sys_contact_detail", "ud_import_detail_sys_contact");
					CallManager.callContact(ContactSystemDetailActivity.this, contactEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriendsActivity.start(ContactSystemDetailActivity.this, "contact_detail"
				);
			}
		});
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactSystemDetailActivity.this.showSecondNumberDialog();
			}
		});

		// The view model is scoped to this activity. A null credit info is ignored, so the button
		// keeps its layout text until a value arrives.
		InviteViewModel inviteViewModel = ViewModelProviders.of(this).get(InviteViewModel.class);
		final LiveData<InviteCreditInfo> inviteCreditInfoLiveData = inviteViewModel.getCreditInfo();
		inviteCreditInfoLiveData.observe(this, new Observer<InviteCreditInfo>() {
			@Override
			public void onChanged(InviteCreditInfo info) {
				if (info != null) {
					inviteButton.setText(getResources().getString(R.string.credit_invite_info, CreditFormatter.format(info.getCredit())));
				}
			}
		});

		// The own-number list is read once during setup; nothing in this class updates the button
		// again later.
		updateSendButton();

		starLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the contact or its phone number has loaded do nothing.
				if (contactEntity == null || contactEntity.contactData == null) {
					return;
				}
				final PhoneNumber phoneNumber = contactEntity.contactData.phoneNumber;
				if (phoneNumber == null) {
					return;
				}
				// When not starred, AddContactActivity opens prefilled with the id, region,
				// national number and name, and this screen closes. When starred, the saved
				// contact is deleted instead.
				if (!starred) {
					Intent intent = new Intent(v.getContext(),AddContactActivity.class);
					intent.putExtra("contact_id", contactEntity.id);
					intent.putExtra("RegionCode", phoneNumber.getRegionCode());
					intent.putExtra("NationalNumber", phoneNumber.getNationalNumber());
					intent.putExtra("contact_name", contactEntity.contactData.getName());
					ActivityNavigator.start(v.getContext(), intent);
					finish();
				} else {
					removeStar();
				}
			}
		});
	}

	/**
	 * Must run before initData, because showLoading there uses progressWheel.
	 */
	private void initView() {
		closeButton = (ImageView) findViewById(R.id.close_contact_detail);
		avatarView = (ImageView) findViewById(R.id.contact_avatar);
		flagView = (ImageView) findViewById(R.id.flag);
		callButton = (ImageView) findViewById(R.id.call_contact);
		menuButton = (ImageView) findViewById(R.id.contact_menu);
		bottomBar = findViewById(R.id.bottom_btn);
		inviteButton = (Button) findViewById(R.id.finish);
		nameView = (TextView) findViewById(R.id.contact_name);
		regionCodeView = (TextView) findViewById(R.id.region_isd_code);
		phoneView = (TextView) findViewById(R.id.contact_phone);
		sendMessageButton = (ImageView) findViewById(R.id.send_message_contact);
		starLayout = (LinearLayout) findViewById(R.id.ll_contact_star);
		addStarView = (TextView) findViewById(R.id.tv_star_add);
		progressWheel = (ProgressWheel) findViewById(R.id.view_contact_detail_progress_wheel);

		// Forces the star row on and replaces the title with the system-contact string.
		starLayout.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_contact_tittle)).setText(R.string.activity_system_contact);
	}

	/**
	 * Order matters: views first, then data (which uses the spinner), then events (whose handlers
	 * read the loaded fields).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowHelper.setLightStatusBar(getWindow(), true);
		setContentView(R.layout.activity_contact_detail);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Supplies the "contact_system" extra that initData reads; navigation goes through
	 * ActivityNavigator.
	 */
	public static void start(@NonNull Context context, @NonNull String systemContactId) {
		Intent intent = new Intent(context, ContactSystemDetailActivity.class);
		intent.putExtra("contact_system", systemContactId);
		ActivityNavigator.start(context, intent);
	}

	/**
	 * Looks up the saved contact by systemContactId. The LiveData is handed to StarDeleteObserver
	 * so that StarDeleteResultObserver can detach from it after the delete finishes.
	 */
	private void removeStar() {
		showLoading();
		final LiveData<ContactEntity> data = ContactRepository.findContact(getApplicationContext(), systemContactId);
		data.observe(this, new StarDeleteObserver(this, data));
	}

	/**
	 * Package-private so StarDeleteObserver, in the same package, can stop the spinner.
	 */
	final void hideLoading() {
		progressWheel.setVisibility(View.GONE);
		progressWheel.stopSpinning();
	}

	/**
	 * A null entity means the contact is not saved: starred becomes false and the add-star label
	 * shows. Any entity hides the label. Either way the spinner stops.
	 */
	private void refreshStarState() {
		LiveData<ContactEntity> data = ContactRepository.findContact(getApplicationContext(), systemContactId);
		data.observe(this, new Observer<ContactEntity>() {
			@Override
			public void onChanged(ContactEntity entity) {
				if (entity == null) {
					starred = false;
					addStarView.setVisibility(View.VISIBLE);
				} else {
					starred = true;
					addStarView.setVisibility(View.GONE);
				}
				hideLoading();
			}
		});
	}

	/**
	 * Needs the loaded contact, since the dialog is built from its region code and national
	 * number.
	 */
	private void showSecondNumberDialog() {
		if (this.contactEntity == null) {
			return;
		}
		final ChooseSecNumDialogFragment dialogFragment = new ChooseSecNumDialogFragment(this.contactEntity.contactData.getPhoneNumber().getRegionCode(), this.contactEntity.contactData.getPhoneNumber().getNationalNumber());
		dialogFragment.show(this.getSupportFragmentManager(), "show_my_sec_num");
	}

	/**
	 * Clickable only when the own-number list exists and holds at least one number; otherwise the
	 * grey icon is shown.
	 */
	private void updateSendButton() {
		OwnNumberListBean listBean = SecondNumberManager.getOwnNumbers();
		boolean clickable = false;
		if (listBean != null && listBean.numbers != null && listBean.numbers.size() > 0) {
			clickable = true;
		}
		sendMessageButton.setClickable(clickable);
		sendMessageButton.setImageResource(clickable ? R.mipmap.ic_send_message_contact : R.mipmap.ic_send_message_contact_grey);
	}

	/**
	 * A new sheet is built on every tap and shown synchronously with showNow.
	 */
	private void showBottomDialog() {
		bottomDialog = new ContactOptionsSheet(systemContactId);
		bottomDialog.setListener(this);
		bottomDialog.showNow(getSupportFragmentManager(), "bottom");
	}

	private void showLoading() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	/**
	 * Opens the edit screen for systemContactId and closes this one, so returning does not show
	 * stale details.
	 */
	@Override
	public void onEdit() {
		if (bottomDialog != null) {
			bottomDialog.dismiss();
			bottomDialog = null;
		}
		Intent intent = new Intent(this, EditContactActivity.class);
		intent.putExtra("contact_id", systemContactId);
		ActivityNavigator.start(this, intent);
		finish();
	}

	@Override
	public void onCancel() {
		if (bottomDialog != null) {
			bottomDialog.dismiss();
			bottomDialog = null;
		}
	}

	/**
	 * Only dismisses the sheet and closes the screen; no delete call is made here.
	 */
	@Override
	public void onDelete() {
		if (bottomDialog != null) {
			bottomDialog.dismiss();
			bottomDialog = null;
		}
		finish();
	}
}

/*
 * Carries out unstarring once removeStar's saved-contact lookup answers. If the contact exists, it
 * asks ContactRepository to delete it and passes the result to StarDeleteResultObserver. If no
 * saved contact is found, it stops the spinner and shows the failure toast.
 */
package net.syladex.yolocall.contact;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.base.navigation.ToastUtils;

class StarDeleteObserver implements Observer<ContactEntity> {

	/**
	 * Both fields are read by StarDeleteResultObserver to show toasts and to detach from the
	 * lookup.
	 */
	final ContactSystemDetailActivity activity;
	final LiveData data;

	StarDeleteObserver(ContactSystemDetailActivity activity, LiveData data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onChanged(ContactEntity entity) {
		if (entity != null) {
			ContactRepository.deleteContact(activity.getApplicationContext(), entity).observe(activity, new StarDeleteResultObserver(this));
		} else {
			activity.hideLoading();
			final Context appContext = activity.getApplicationContext();
			ToastUtils.show(appContext, R.string.fragment_star_delete_faile);
		}
	}
}

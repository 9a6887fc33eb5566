package net.syladex.yolocall.contact;

import androidx.lifecycle.Observer;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.model.ContactInfo;
import net.syladex.yolocall.shared.data.Resource;

/**
 * Reports the result of deleting a starred contact and then detaches the lookup observer.
 */
class StarDeleteResultObserver implements Observer<Resource<ContactInfo>> {

	final StarDeleteObserver observer;

	StarDeleteResultObserver(StarDeleteObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onChanged(Resource<ContactInfo> resource) {
		if (resource.isSuccess()) {
			ToastUtils.show(observer.activity.getApplicationContext(), Boolean.valueOf(true), R.string.fragment_star_delete_success);
		} else {
			ToastUtils.show(observer.activity.getApplicationContext(), Boolean.valueOf(false), R.string.fragment_star_delete_faile);
		}
		// Removes observers from the lookup LiveData so a later emission after the delete cannot
		// trigger a second delete.
		observer.data.removeObservers(observer.activity);
	}
}

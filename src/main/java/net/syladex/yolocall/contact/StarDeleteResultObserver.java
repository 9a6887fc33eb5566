/*
 * Shows a toast for the outcome of a starred-contact delete. Once the result is loaded, it shows
 * the success or failure message and then removes every observer the activity holds on the
 * original lookup LiveData. Without that removal, a later value from the lookup would run
 * StarDeleteObserver again.
 */
package net.syladex.yolocall.contact;

import androidx.lifecycle.Observer;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.common.network.ApiResult;

class StarDeleteResultObserver implements Observer<ApiResult<Placeholder>> {

	final StarDeleteObserver observer;

	StarDeleteResultObserver(StarDeleteObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onChanged(ApiResult<Placeholder> resource) {
		// The first value is the pending state, before the server answers.
		if (!resource.isLoaded()) {
			return;
		}
		// A completed result shows the success message; any other loaded state shows the failure
		// message.
		if (resource.isCompleted()) {
			ToastUtils.show(observer.activity.getApplicationContext(), R.string.fragment_star_delete_success);
		} else {
			ToastUtils.show(observer.activity.getApplicationContext(), R.string.fragment_star_delete_faile);
		}
		observer.data.removeObservers(observer.activity);
	}
}

/*
 * Passes cloud config updates from the CloudConfigManager singleton to observers through LiveData.
 * The constructor registers a listener, and that listener posts the first response of each
 * callback. onCleared removes the listener again, so the manager stops calling into a cleared view
 * model. postValue lets callbacks arrive on any thread.
 */
package net.syladex.yolocall.common.cloud.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;

public class CloudConfigViewModel extends AndroidViewModel {

    private ProgressListener<CloudConfigResponse> responseListener = new ProgressListener<CloudConfigResponse>() {
        @Override
        public void onProgress(CloudConfigResponse... cloudConfigResponses) {
            // A callback with no arguments throws on index 0; that is caught here, so nothing is
            // posted.
            try {
                // Posted with only the first element; any further responses in the same callback
                // are ignored.
                getCloudConfigLiveData().postValue(cloudConfigResponses[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so this exists before the listener is
     * registered and any callback can reach it.
     */
    private MutableLiveData<CloudConfigResponse> mCloudConfigLiveData = new MutableLiveData<>();

    public CloudConfigViewModel(Application application) {
        super(application);

        CloudConfigManager.getInstance().addListener(responseListener);
    }

    /**
     * Observers receive the latest posted response; the returned object is the view model's own
     * instance.
     */
    public MutableLiveData<CloudConfigResponse> getCloudConfigLiveData() {
        return mCloudConfigLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Pairs with the addListener in the constructor; without it the singleton would keep
        // calling a cleared view model.
        CloudConfigManager.getInstance().removeListener(responseListener);
    }
}

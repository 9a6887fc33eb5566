/*
 * Bridges ShareHelper's channel callbacks into LiveData for a share dialog. The view model
 * registers its callback with ShareHelper in the constructor and unregisters it in onCleared. Each
 * channel list it receives is posted to observers on the main thread.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.common.share.channel.ShareChannel;

public class InviteChannelViewModel extends AndroidViewModel {

    /**
     * The same callback object is passed to addListener and removeListener, so removal matches the
     * registered instance.
     */
    public SuccessListener<List<ShareChannel>> channelCallback=new SuccessListener<List<ShareChannel>>() {
        @Override
        public void onSuccess(List<ShareChannel> channels) {

            // postValue lets ShareHelper call back from any thread; if several values arrive
            // before delivery, observers get only the latest.
            getChannelItems().postValue(channels);

        }
    };
    private MutableLiveData<List<ShareChannel>> channelLiveData = null;

    public InviteChannelViewModel(Application application) {
        super(application);

        // The LiveData is created before the callback is registered, so a callback that fires
        // right away still finds it set.
        channelLiveData = new MutableLiveData<>();

        ShareHelper.addListener(channelCallback);


    }


    public MutableLiveData<List<ShareChannel>> getChannelItems() {
        return channelLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ShareHelper.removeListener(channelCallback);
    }
}

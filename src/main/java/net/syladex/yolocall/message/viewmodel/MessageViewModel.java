/*
 * Joins MessageManager's set of models for its whole life, so it receives the answer to every
 * fetch, not only its own.
 */
package net.syladex.yolocall.message.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.message.MessageManager;
import net.syladex.yolocall.message.bean.cache.MessageCache;

/**
 * The pages of SMS that MessageManager fetches while this model lives; null for a failed fetch.
 */
public class MessageViewModel extends ViewModel {
    private final MutableLiveData<MessageCache> messageResult = new MutableLiveData<>();

    public MessageViewModel() {
        MessageManager.getInstance().addModel(this);
    }

    @Override
    protected void onCleared() {
        // Leaving the set keeps the manager from calling, or holding on to, a cleared model.
        MessageManager.getInstance().removeModel(this);
    }

    public MutableLiveData<MessageCache> getMessageResult() {
        return messageResult;
    }
}

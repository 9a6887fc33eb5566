/*
 * Loads pages of SMS for one second number and broadcasts each answer to every live
 * MessageViewModel. Both public loaders build a request with at most one cursor and go through
 * fetch. fetch also records the number, so saveMessageCache later keys the kept list by it. Kept
 * lists are stored as JSON under the cache key followed by the number.
 */
package net.syladex.yolocall.message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.message.bean.MessageBean;
import net.syladex.yolocall.message.bean.cache.MessageCache;
import net.syladex.yolocall.message.viewmodel.MessageViewModel;

/**
 * Fetches the SMS of a second number from the server a page at a time (the newest page, or the
 * page older than "previous" or newer than "next" message id) and keeps the last list shown of
 * each number for the next visit.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private static final String CACHE_KEY = "sp_key_message_sec_num_messages_";
    /**
     * A copy-on-write set, so models may register or leave while an answer is being handed out.
     */
    private final Set<MessageViewModel> models = new CopyOnWriteArraySet<>();
    /**
     * The number of the latest fetch, which saveMessageCache uses as its key; null before any
     * fetch.
     */
    private String secNumber;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void addModel(MessageViewModel model) {
        models.add(model);
    }

    public void removeModel(MessageViewModel model) {
        models.remove(model);
    }

    /** The messages newer than those kept for the number, or its newest page. */
    public void getSecondNumberMessageList(Context context, String number) {
        MessageRequest request = new MessageRequest();
        List<MessageBean> kept = getMessageCache(number).getMessageList();
        if (kept != null && !kept.isEmpty()) {
            // The kept list is oldest first, so its last entry is the newest; for kept ids 10, 11,
            // 12 the request asks for messages after 12.
            request.next = kept.get(kept.size() - 1).id;
        }
        fetch(context, number, request);
    }

    public void loadMoreMessages(Context context, String number, String key, Integer cursor) {
        MessageRequest request = new MessageRequest();
        // Any key other than "previous" is taken as a request for newer messages.
        if ("previous".equals(key)) {
            request.previous = cursor;
        } else {
            request.next = cursor;
        }
        fetch(context, number, request);
    }

    private void fetch(Context context, String number, MessageRequest request) {
        secNumber = number;
        request.phone = number;
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "number/sms"), request,
                new CompleteListener<MessageCache>() {
                    @Override
                    public void onComplete(@NonNull Task2<MessageCache> task) {
                        for (MessageViewModel model : models) {
                            // Every registered model gets the answer, whichever screen asked; an
                            // error code other than 0 is delivered as null.
                            model.getMessageResult().setValue(task.getErrorCode() == 0 ? task.getResult() : null);
                        }
                    }
                });
    }

    /** The list last kept for the number; its list is null when there is none. */
    public MessageCache getMessageCache(String number) {
        // Parses afresh on every call, so each caller gets its own list object; an empty JSON
        // object is the default when nothing is stored.
        return new Gson().fromJson(YoloCache.getString(CACHE_KEY + number, "{}"), MessageCache.class);
    }

    /** Keeps the list shown for the number last fetched. */
    public void saveMessageCache(List<MessageBean> messages) {
        YoloCache.put(CACHE_KEY + secNumber, new Gson().toJson(new MessageCache(messages)));
    }

    private static class MessageRequest extends RequestParams {
        @SerializedName("phone")
        String phone;
        @SerializedName("previous")
        Integer previous;
        @SerializedName("next")
        Integer next;
    }
}

/*
 * Fans out six kinds of credit events to registered listener lists, held in a lazily created
 * singleton. bindFeedClick and bindCleanClick start a countdown on a view that ticks every 1000
 * ms. Each tick goes to the matching count listeners, and the finish goes to notifyFed or
 * notifyCleaned. Those two finish events first refresh the system credit notification based on
 * hasCreditAlert and then call their listeners. The played and bored events only call listeners.
 */
package net.syladex.yolocall.credit;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.syladex.yolocall.base.countdown.CountDownCallbacks;
import net.syladex.yolocall.base.countdown.CountDownManager;
import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.notify.NotifyHelper;

/**
 * Dispatches credit events to registered listeners.
 */
public class CreditEventHub {
    /**
     * Each list stays null until its first add or remove call; every notify method treats null as
     * having no listeners.
     */
    private ArrayList<SuccessListener<Boolean>> feedListeners;
    private ArrayList<SuccessListener<Integer>> fedCountListeners;

    private ArrayList<SuccessListener<Integer>> cleanCountListeners;
    private ArrayList<SuccessListener<Boolean>> cleanedListeners;

    private ArrayList<SuccessListener<Boolean>> playedListeners;

    private ArrayList<SuccessListener<Boolean>> boredListeners;


    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, on the first
     * getInstance call, and class initialization guarantees a single instance.
     */
    public static CreditEventHub getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void bindFeedClick(View view, long waitMs) {
        // The remaining milliseconds on each tick are cast to int and passed to notifyFedCount;
        // the finish calls notifyFed with the view's context.
        CountDownManager.create().schedule(view, waitMs, 1000, new CountDownCallbacks.Listener() {
            @Override
            public void onTick(View view, long millisUntilFinished) {
                notifyFedCount((int) millisUntilFinished);
            }

            @Override
            public void onFinish(View view) {
                notifyFed(view.getContext());
            }
        });
    }

    public void bindCleanClick(View view, long waitMs) {
        // Same countdown pattern as bindFeedClick, but it routes ticks to the clean-count
        // listeners and the finish to notifyCleaned.
        CountDownManager.create().schedule(view, waitMs, 1000, new CountDownCallbacks.Listener() {
            @Override
            public void onTick(View view, long millisUntilFinished) {
                notifyCleanCount((int) millisUntilFinished);
            }

            @Override
            public void onFinish(View view) {
                notifyCleaned(view.getContext());
            }
        });
    }


    private void updateNotification(Context context) {
        // When GlobalFlags.isEnabled() is true, the notification is always cancelled; otherwise it
        // is shown only while hasCreditAlert reports a pending condition.
        if (GlobalFlags.isEnabled()) {
            NotifyHelper.cancelCreditNotification(context);
        } else {
            if (CreditEventHub.getInstance().hasCreditAlert(context)) {
                NotifyHelper.showCreditNotification(context);
            } else {
                NotifyHelper.cancelCreditNotification(context);
            }
        }
    }

    public void notifyFed(Context context) {
        // The notification is refreshed before listeners run, and even when no listener is
        // registered.
        updateNotification(context);
        if (feedListeners == null) {
            return;
        }
        // Listeners must not add or remove themselves from inside onSuccess, because the for-each
        // iterator over the ArrayList would throw ConcurrentModificationException.
        for (SuccessListener<Boolean> listener : feedListeners) {
            listener.onSuccess(true);
        }
    }

    public void notifyFedCount(int timeMS) {
        if (fedCountListeners == null) {
            return;
        }
        for (SuccessListener<Integer> listener : fedCountListeners) {
            listener.onSuccess(timeMS);
        }
    }

    public void notifyPlayed() {
        if (playedListeners == null) {
            return;
        }
        for (SuccessListener<Boolean> listener : playedListeners) {
            listener.onSuccess(true);
        }

    }

    public void notifyCleaned(Context context) {
        updateNotification(context);
        if (cleanedListeners == null) {
            return;
        }
        for (SuccessListener<Boolean> listener : cleanedListeners) {
            listener.onSuccess(true);
        }

    }

    public void notifyCleanCount(int timeMS) {
        if (cleanCountListeners == null) {
            return;
        }
        for (SuccessListener<Integer> listener : cleanCountListeners) {
            listener.onSuccess(timeMS);
        }
    }

    public void notifyBored() {
        if (boredListeners == null) {
            return;
        }
        for (SuccessListener<Boolean> listener : boredListeners) {
            listener.onSuccess(true);
        }
    }

    //只要有一个值为true，就算为true。
    public boolean hasCreditAlert(Context context) {
        // The checks run in the same order as CreditFragment.refreshCatStatus and stop at the
        // first true one, so canWatchVideo is consulted only when the other three are false.
        if (CreditManager.getInstance().isFirstFreeToday()) {
            return true;
        } else if (CreditManager.getInstance().isTimerExpired()) {
            return true;
        } else if (CreditManager.getInstance().isCreditExhausted()) {
            return true;
        } else if (CreditManager.getInstance().canWatchVideo(context)) {
            return true;
        } else {
            return false;
        }
    }

    public void addFedListener(SuccessListener<Boolean> listener) {
        if (feedListeners == null) {
            feedListeners = new ArrayList<>();
        }
        // There is no duplicate check: a listener added twice is called twice per event and needs
        // two removals.
        feedListeners.add(listener);
    }

    public void removeFedListener(SuccessListener<Boolean> listener) {
        if (feedListeners == null) {
            // Removing from a list that is still null only creates an empty list; nothing is
            // removed.
            feedListeners = new ArrayList<>();
        } else {
            // ArrayList.remove drops only the first entry that is equal to the listener.
            feedListeners.remove(listener);
        }
    }

    public void addFedCountListener(SuccessListener<Integer> listener) {
        if (fedCountListeners == null) {
            fedCountListeners = new ArrayList<>();
        }
        fedCountListeners.add(listener);
    }

    public void removeFedCountListener(SuccessListener<Integer> listener) {
        if (fedCountListeners == null) {
            fedCountListeners = new ArrayList<>();
        } else {
            fedCountListeners.remove(listener);
        }
    }

    public void addCleanedListener(SuccessListener<Boolean> listener) {
        if (cleanedListeners == null) {
            cleanedListeners = new ArrayList<>();
        }
        cleanedListeners.add(listener);
    }

    public void removeCleanedListener(SuccessListener<Boolean> listener) {
        if (cleanedListeners == null) {
            cleanedListeners = new ArrayList<>();
        } else {
            cleanedListeners.remove(listener);
        }
    }

    public void addCleanCountListener(SuccessListener<Integer> listener) {
        if (cleanCountListeners == null) {
            cleanCountListeners = new ArrayList<>();
        }
        cleanCountListeners.add(listener);
    }

    public void removeCleanCountListener(SuccessListener<Integer> listener) {
        if (cleanCountListeners == null) {
            cleanCountListeners = new ArrayList<>();
        } else {
            cleanCountListeners.remove(listener);
        }
    }


    public void addPlayedListener(SuccessListener<Boolean> listener) {
        if (playedListeners == null) {
            playedListeners = new ArrayList<>();
        }
        playedListeners.add(listener);
    }

    public void removePlayedListener(SuccessListener<Boolean> listener) {
        if (playedListeners == null) {
            playedListeners = new ArrayList<>();
        } else {
            playedListeners.remove(listener);
        }
    }

    public void removeBoredListener(SuccessListener<Boolean> listener) {
        if (boredListeners == null) {
            boredListeners = new ArrayList<>();
        } else {
            boredListeners.remove(listener);
        }
    }

    public void addBoredListener(SuccessListener<Boolean> listener) {
        if (boredListeners == null) {
            boredListeners = new ArrayList<>();
        }
        boredListeners.add(listener);
    }


    private static class InstanceHolder {
        private static final CreditEventHub INSTANCE = new CreditEventHub();
    }

}

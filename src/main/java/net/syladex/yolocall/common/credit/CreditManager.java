/*
 * Keeps a locally cached credit balance, several countdown timestamps and a daily video quota in
 * YoloCache, and updates them from server calls for sign-in, two reward boxes, rewarded video ads,
 * box doubling, phone binding, invites and reward events. Each network method builds a request,
 * sends it through ApiClient to a path under ApiPaths.API_HOST, and in its callback passes the
 * Task2 to the matching listener list and, on success, raises the balance through addCredit.
 * addCredit writes the new total, and credit listeners then receive that total. The getters read
 * the cached values back and compare them with the current clock, so callers can show remaining
 * seconds, video counts and free-window state. The listener lists are plain ArrayLists held by the
 * one instance that getInstance returns.
 */
package net.syladex.yolocall.common.credit;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.ad.manager.RewardedAdManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.credit.bean.VideoRewardCache;
import net.syladex.yolocall.common.credit.dto.LoginRequest;
import net.syladex.yolocall.common.credit.dto.PointsRecord;
import net.syladex.yolocall.common.credit.dto.RewardExchange;
import net.syladex.yolocall.common.credit.dto.TaskRecord;
import net.syladex.yolocall.common.credit.dto.TaskRewardRecord;
import net.syladex.yolocall.common.credit.stats.BindCreditRecord;
import net.syladex.yolocall.common.credit.stats.BoxReward;
import net.syladex.yolocall.common.credit.stats.ContinueStats;
import net.syladex.yolocall.common.credit.stats.CreditLimit;
import net.syladex.yolocall.common.credit.stats.RemainCredit;
import net.syladex.yolocall.common.credit.stats.SignInStatus;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.invite.model.InviteRequest;
import net.syladex.yolocall.common.invite.model.InviteResponse;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.network.EmptyModel;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.common.util.DateUtils;

public class CreditManager {

    /**
     * Private so that the only instance is the one SingletonHolder creates.
     */
    private CreditManager() {

    }

    /**
     * Filled by addBox2Listener and read by notifyBox2, so it receives results of fetchBox1, which
     * posts to the box/2 path. It stays null until the first add or remove call, and the notify
     * methods treat null as having no listeners.
     */
    private List<CompleteListener<BoxReward>> box1Listeners = null;
    /**
     * Filled by addBox1Listener and read by notifyBox1, so it receives results of fetchBox2, which
     * posts to the box/1 path.
     */
    private List<CompleteListener<BoxReward>> box2Listeners = null;
    private List<CompleteListener<ContinueStats>> signListeners = null;
    private List<CompleteListener<SignInStatus>> signStatusListeners = null;
    private List<CompleteListener<CreditLimit>> videoAdListeners = null;
    private List<CompleteListener<EmptyModel>> boxDoubleListeners = null;
    private List<CompleteListener<EmptyModel>> rewardEventListeners = null;

    /**
     * Each listener receives the new total every time saveCredit writes the balance, whichever
     * request caused the change.
     */
    private List<SuccessListener<Long>> creditListeners = null;

    public static CreditManager getInstance() {
        // SingletonHolder is loaded on the first call, and the JVM runs its static initializer
        // once, so every caller gets the same instance.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the cached balance with the server's remaining credit instead of adding to it. The
     * only callbacks fired are the credit listeners, through saveCredit.
     */
    public void fetchCreditInfo(Context context) {
        RequestParams params = new RequestParams();
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "credit/info"), params, new CompleteListener<RemainCredit>() {
                    @Override
                    public void onComplete(@NonNull Task2<RemainCredit> task) {
                        // When the task or its result is missing, the cached balance is left as it
                        // was.
                        if (task == null || task.getResult() == null) {
                            return;
                        }
                        if (task.getErrorCode() == 0) {
                            // The cast only succeeds when the task is an ApiResult whose data
                            // field holds a RemainCredit.
                            saveCredit(((RemainCredit) ((ApiResult) task).data).getRemainCredit());
                        }
                    }
                });
    }

    public void fetchSignStatus(Context context) {
        RequestParams params = new RequestParams();
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "sign/status"), params, new CompleteListener<SignInStatus>() {
                    @Override
                    public void onComplete(Task2<SignInStatus> task) {
                        // Listeners are notified before any check, so they also see failed and
                        // empty responses.
                        notifySignStatus(task);
                        if (task.getResult() == null) {
                            return;
                        }
                        if (task.getErrorCode() == 0) {
                            // The server date is parsed with the pattern yyyy-MM-dd and stored
                            // under the key that isFirstFreeToday and isInFreeWindow read.
                            long time = DateUtils.parseDateMillis(task.getResult().getLastSignDate(), "yyyy-MM-dd");
                            saveLastFreeTime(time);
                        }
                    }
                });
    }

    public void sign(Context context) {
        // Sends the configured feed credit list together with today's date. On success it credits
        // the entry that matches the returned sign-in streak.
        final PointsRecord pointsRecord = new PointsRecord();
        final int[] feedCredits = CloudConfigManager.getInstance().getConfig().getFeedCreditList();
        pointsRecord.setPoints(feedCredits);
        pointsRecord.setDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "sign"), pointsRecord, new CompleteListener<ContinueStats>() {
                    @Override
                    public void onComplete(@NonNull Task2<ContinueStats> task) {
                        notifySign(task);
                        if (task.getResult() == null) {
                            return;
                        }
                        // The current time is saved whenever a result exists, even when the error
                        // code is non-zero.
                        saveLastFreeTime(System.currentTimeMillis());
                        if (task.getErrorCode() == 0) {
                            int signCount = task.getResult().getContinueCount();
                            // With feedCredits {10, 20, 30}, length 3: a signCount of 2 is not
                            // greater than 2, so feedCredits[1] = 20. A signCount of 5 is greater
                            // than 2, so the last entry, 30, is used. A signCount of 3 also takes
                            // the last entry, 30.
                            long reward = signCount > feedCredits.length - 1 ? feedCredits[feedCredits.length - 1] : feedCredits[signCount - 1];
                            addCredit(reward);
                        }
                    }
                });
    }

    /**
     * Posts to box/1 and reports through notifyBox1, which calls the listeners added by
     * addBox1Listener.
     */
    public void fetchBox2(Context context) {
        RequestParams params = new RequestParams();
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "box/1"), params, new CompleteListener<BoxReward>() {
                    @Override
                    public void onComplete(@NonNull Task2<BoxReward> task) {
                        notifyBox1(task);
                        if (task.getResult() == null) {
                            return;
                        }
                        if (task.getErrorCode() == 0) {
                            addCredit(task.getResult().getReward());
                            // The cooldown is stored as a duration in milliseconds, which
                            // getCooldownSeconds reads back.
                            saveCooldown(task.getResult().getCooldown());
                        }
                        // The deadline is saved whenever a result exists, even on a non-zero error
                        // code, so a refused claim still restarts the getCreditRemainingSeconds
                        // countdown. A cooldown of 90 gives a deadline of now + 90000 ms.
                        saveCreditDeadline(task.getResult().getCooldown());
                    }
                });
    }

    /**
     * Posts to box/2 and reports through notifyBox2, which calls the listeners added by
     * addBox2Listener.
     */
    public void fetchBox1(Context context) {
        RequestParams params = new RequestParams();
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "box/2"), params, new CompleteListener<BoxReward>() {
                    @Override
                    public void onComplete(@NonNull Task2<BoxReward> task) {
                        notifyBox2(task);
                        if (task.getResult() == null) {
                            return;
                        }
                        // The deadline is set before the error code is checked, so
                        // getTimerRemainingSeconds restarts on any response that has a result. The
                        // interval below is stored only on success.
                        saveTimer(task.getResult().getCooldown());
                        if (task.getErrorCode() == 0) {
                            addCredit(task.getResult().getReward());
                            saveRewardInterval(task.getResult().getCooldown());
                        }
                    }
                });
    }

    /**
     * Sends the task record and keeps the daily video quota cache in line with the counts the
     * server returns.
     */
    public void requestVideoAd(Context context, TaskRecord taskRecord) {
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "ad/video"), taskRecord, new CompleteListener<CreditLimit>() {
                    @Override
                    public void onComplete(Task2<CreditLimit> task) {
                        notifyVideoAd(task);
                        // Error code 0 updates the counts and adds the credit. Code 8 only updates
                        // the counts, or marks the quota used up when no result came back. Any
                        // other code changes nothing apart from the listener notification.
                        switch (task.getErrorCode()) {
                            case 0:
                                if (task.getResult() == null) {
                                    return;
                                }
                                // A count of 3 with an allowCount of 10 stores 7 remaining plays
                                // and marks playing as available.
                                saveVideoRewardCache(task.getResult().getCount(), task.getResult().getAllowCount());
                                addCredit(task.getResult().getCredit());
                                break;
                            case 8:
                                if (task.getResult() == null) {
                                    resetVideoQuota();
                                    return;
                                }
                                saveVideoRewardCache(task.getResult().getCount(), task.getResult().getAllowCount());
                                break;
                        }
                    }
                });
    }

    /**
     * The credit added comes from the request's own reward field, not from the response. It is
     * added only when the error code is 0 and a result is present.
     */
    public void requestBoxDouble(Context context, TaskRewardRecord rewardRecord) {
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "ad/box_double"), rewardRecord, new CompleteListener<EmptyModel>() {
                    @Override
                    public void onComplete(Task2<EmptyModel> task) {
                        notifyBoxDouble(task);
                        if (task.getErrorCode() != 0) return;
                        if (task.getResult() == null) {
                            return;
                        }
                        addCredit(rewardRecord.getReward());
                    }
                });
    }

    /**
     * The full phone number, password and code are sent. On a completed task with a result, the
     * profile is refreshed and then the bind credit is added. The caller's listener, which may be
     * null, is called afterwards whether the request succeeded or failed.
     */
    public void bindPhone(Context context, PhoneNumber phone, String pwd, String code, CompleteListener<BindCreditRecord> listener) {
        LoginRequest req = new LoginRequest();
        req.setPhone(phone.getFullNumber());
        req.setPwd(pwd);
        req.setCode(code);
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "bind/phone"), req, new CompleteListener<BindCreditRecord>() {
                    @Override
                    public void onComplete(@NonNull Task2<BindCreditRecord> task) {
                        if (task.isCompleted() && task.getResult() != null) {
                            AuthManager.getInstance(context).refreshProfile();
                            addCredit(task.getResult().getBindCredit());
                        }
                        if (listener != null) {
                            listener.onComplete(task);
                        }
                    }
                });
    }

    /**
     * The request carries the uid and token of the user that AuthManager holds at call time, plus
     * the invite code. The reward from the response is credited before the caller's listener runs.
     */
    public void inviteBy(Context context, String code, final CompleteListener<InviteResponse> listener) {
        final InviteRequest inviteRequest = new InviteRequest();
        User user = AuthManager.getInstance(context).getUser();
        inviteRequest.setUid(user.getUid());
        inviteRequest.setToken(user.getToken());
        inviteRequest.setInviteCode(code);
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "invite/by"), inviteRequest, new CompleteListener<InviteResponse>() {
                    @Override
                    public void onComplete(@NonNull Task2<InviteResponse> task) {
                        if (task.isCompleted() && task.getResult() != null) {
                            addCredit(task.getResult().getReward());
                        }
                        if (listener != null) {
                            listener.onComplete(task);
                        }
                    }
                });
    }

    /**
     * Credits the reward passed in by the caller, not a server value, once the task completes with
     * a result. Listeners are notified after crediting, so they already see the updated balance.
     */
    public void reportRewardEvent(Context context, String eid, final int reward) {
        final RewardExchange req = new RewardExchange();
        req.setEid(eid);
        req.setReward(reward);
        ApiClient.getInstance(context)
                .request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "event/reward"), req, new CompleteListener<EmptyModel>() {
                    @Override
                    public void onComplete(@NonNull Task2<EmptyModel> task) {
                        if (task.isCompleted() && task.getResult() != null) {
                            addCredit(reward);
                        }
                        notifyRewardEvent(task);
                    }
                });
    }

    /**
     * Reads the cached balance, adds to it and writes it back, so a negative argument subtracts.
     * With 120 cached and a credit of 30, the method stores 150 and credit listeners receive 150.
     */
    public void addCredit(long credit) {
        credit = getCredit() + credit;
        saveCredit(credit);
    }

    /**
     * Listeners are called synchronously on the thread that saved the value, after the write, so
     * getCredit already returns the new total inside the callback.
     */
    private void saveCredit(long credit) {
        YoloCache.put(CreditPrefKeys.creditInfoKey, credit);
        notifyCreditChanged(credit);
    }

    /**
     * 下次领取的等待时间是否已结束
     */
    public boolean isCreditExhausted() {
        // Also true when no deadline was ever stored, because getCreditRemainingSeconds then
        // returns 0.
        return getCreditRemainingSeconds() <= 0;
    }

    private void saveCreditDeadline(long cooldown) {
        // Turns a cooldown given in seconds into an absolute deadline in milliseconds.
        long ts = System.currentTimeMillis() + cooldown * 1000;
        YoloCache.put(CreditPrefKeys.nextPlayCreditTsKey, ts);
    }

    public long getCreditRemainingSeconds() {
        // The default is the current time, so a missing key gives 0 seconds remaining.
        long ts = YoloCache.getLong(CreditPrefKeys.nextPlayCreditTsKey, System.currentTimeMillis());
        // Integer division truncates toward zero: 1500 ms left gives 1, and 1500 ms past the
        // deadline gives -1.
        long deltaSeconds = (ts - System.currentTimeMillis()) / 1000;
        return deltaSeconds;
    }

    public long getCooldownSeconds() {
        // When no cooldown has been stored, the default of 90000 ms gives 90 seconds.
        long cooldownMills = YoloCache.getLong(CreditPrefKeys.totalPlayCreditTsKey, 90000L);
        return cooldownMills / 1000;
    }

    private void saveCooldown(long cooldown) {
        // Stores a duration, not a timestamp: a cooldown of 90 becomes 90000.
        long ts = cooldown * 1000;
        YoloCache.put(CreditPrefKeys.totalPlayCreditTsKey, ts);
    }

    /**
     * Reads the deadline that saveTimer sets from fetchBox1 responses. It is also true when no
     * deadline exists.
     */
    public boolean isTimerExpired() {
        return getTimerRemainingSeconds() <= 0;
    }

    public long getTimerRemainingSeconds() {
        long ts = YoloCache.getLong(CreditPrefKeys.nextCleanCreditTsKey, System.currentTimeMillis());
        long deltaSeconds = (ts - System.currentTimeMillis()) / 1000;
        return deltaSeconds;
    }

    private void saveTimer(long cooldown) {
        long ts = System.currentTimeMillis() + cooldown * 1000;
        YoloCache.put(CreditPrefKeys.nextCleanCreditTsKey, ts);
    }

    public long getRewardIntervalSeconds() {
        // When no interval has been stored, the default of 5 * 60 * 1000 = 300000 ms gives 300
        // seconds.
        long cooldown = YoloCache.getLong(CreditPrefKeys.totalCleanCreditTsKey, 5 * 60 * 1000);
        return cooldown / 1000;
    }

    private void saveRewardInterval(long cooldown) {
        long interval = cooldown * 1000L;
        YoloCache.put(CreditPrefKeys.totalCleanCreditTsKey, interval);
    }

    /**
     * Stores the counts with the current time. When cur is 10 and total is 10, the remaining count
     * is 0 and playing is marked unavailable, because 10 > 10 is false.
     */
    private void saveVideoRewardCache(int cur, int total) {
        VideoRewardCache cache = new VideoRewardCache();
        cache.setCurrentPlayAvailable(total > cur);
        cache.setPlayTimes(cur);
        cache.setTotalTimes(total);
        cache.setRemindTimes(total - cur);
        cache.setLastRewardDate(System.currentTimeMillis());
        YoloCache.put(CreditPrefKeys.currentVideoCacheKey, cache);
    }

    public boolean canWatchVideo(Context context) {
        // The cached quota is checked first, so ad readiness is only queried while the quota
        // allows another play.
        if (!hasVideoQuota()) {
            return false;
        }
        if (!(RewardedAdManager.getInstance()
                .hasReadyAd(context))) {
            return false;
        }
        return true;
    }

    public boolean hasVideoQuota() {
        //当日视频播放次数缓存
        VideoRewardCache vrc = YoloCache.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        // Without a cache entry, the quota counts as available.
        if (vrc == null) {
            return true;
        }
        // The two DateUtils tests on the stored time come first. The stored availability flag
        // decides only when neither test holds.
        if (DateUtils.isAfterDay(vrc.getLastRewardDate(), System.currentTimeMillis())) {
            return true;
        }
        if (DateUtils.isBeforeDay(vrc.getLastRewardDate(), System.currentTimeMillis())) {
            return false;
        }
        if (vrc.isCurrentPlayAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Used when the server answers code 8 without a result. It marks today's quota as used up
     * while keeping an existing total.
     */
    private void resetVideoQuota() {
        VideoRewardCache vrc = YoloCache.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (vrc == null) {
            vrc = new VideoRewardCache();
            vrc.setCurrentPlayAvailable(false);
            // Without a cache entry it assumes 10 of 10 plays used, matching the default of 10 in
            // getRemainingVideoTimes and getTotalVideoTimes.
            vrc.setPlayTimes(10);
            vrc.setTotalTimes(10);
            vrc.setRemindTimes(0);
            vrc.setLastRewardDate(System.currentTimeMillis());
        } else {
            vrc.setCurrentPlayAvailable(false);
            vrc.setPlayTimes(vrc.getTotalTimes());
            // Play times was just set to the total, so this always stores 0 remaining.
            vrc.setRemindTimes(vrc.getTotalTimes() - vrc.getPlayTimes());
            vrc.setLastRewardDate(System.currentTimeMillis());
        }
        YoloCache.put(CreditPrefKeys.currentVideoCacheKey, vrc);
    }

    /**
     * Uses the same DateUtils tests as hasVideoQuota. The first returns the full total, the second
     * returns 0, and otherwise the stored remaining count is returned.
     */
    public int getRemainingVideoTimes() {
        VideoRewardCache vrc = YoloCache.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (vrc == null) {
            return 10;
        }
        if (DateUtils.isAfterDay(vrc.getLastRewardDate(), System.currentTimeMillis())) {
            return vrc.getTotalTimes();
        }
        if (DateUtils.isBeforeDay(vrc.getLastRewardDate(), System.currentTimeMillis())) {
            return 0;
        }
        return vrc.getRemindTimes();
    }


    public int getTotalVideoTimes() {
        VideoRewardCache vrc = YoloCache.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (vrc == null) {
            return 10;
        }
        return vrc.getTotalTimes();
    }

    private void saveLastFreeTime(long time) {
        YoloCache.put(CreditPrefKeys.currentFeedDateTsKey, time);
    }

    public boolean isFirstFreeToday() {
        // A stored value of 0 means no sign-in time was ever saved, which counts as first.
        long lastTime = YoloCache.getLong(CreditPrefKeys.currentFeedDateTsKey, 0L);
        return lastTime == 0 || DateUtils.isAfterDay(lastTime, System.currentTimeMillis());
    }

    /**
     * Returns true only when three conditions hold. DateUtils.isSameDay(lastTime, now) must be
     * true. isAfterDay(now, lastTime + 21600000) must be false. isAfterDay(now, now + 21600000)
     * must be true. The value 21600000 ms equals 6 hours.
     */
    public boolean isInFreeWindow() {
        // Reads the time saved by fetchSignStatus or sign. A default of 0 fails the isSameDay test
        // unless now falls on that same day.
        long lastTime = YoloCache.getLong(CreditPrefKeys.currentFeedDateTsKey, 0L);
        if (!DateUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            return false;
        }
        if (DateUtils.isAfterDay(System.currentTimeMillis(), lastTime + 21600000L)) {
            return false;
        }
        if (!DateUtils.isAfterDay(System.currentTimeMillis(), System.currentTimeMillis() + 21600000L)) {
            return false;
        }
        return true;
    }

    public boolean isDateToday(String dateString, String pattern) {
        // Applies the same isAfterDay test to the parsed time and now that hasVideoQuota applies
        // to the cached reward date.
        long millis = DateUtils.parseDateMillis(dateString, pattern);
        return DateUtils.isAfterDay(millis, System.currentTimeMillis());
    }

    private void notifyCreditChanged(long credit) {
        if (creditListeners == null) {
            return;
        }
        // Uses the ArrayList's for-each iterator, so a listener must not add or remove listeners
        // of this list inside its callback. Doing so throws ConcurrentModificationException.
        for (SuccessListener<Long> listener : creditListeners) {
            listener.onSuccess(credit);
        }
    }

    private void notifySign(Task2<ContinueStats> task) {
        if (signListeners == null) {
            return;
        }
        for (CompleteListener<ContinueStats> listener : signListeners) {
            listener.onComplete(task);
        }
    }

    private void notifySignStatus(Task2<SignInStatus> task) {
        if (signStatusListeners == null) {
            return;
        }
        for (CompleteListener<SignInStatus> listener : signStatusListeners) {
            listener.onComplete(task);
        }
    }

    private void notifyBox2(Task2<BoxReward> task) {
        // Reads box1Listeners, which addBox2Listener fills, and is called from fetchBox1.
        if (box1Listeners == null) {
            return;
        }
        for (CompleteListener<BoxReward> listener : box1Listeners) {
            listener.onComplete(task);
        }
    }

    private void notifyVideoAd(Task2<CreditLimit> task) {
        if (videoAdListeners == null) {
            return;
        }
        for (CompleteListener<CreditLimit> listener : videoAdListeners) {
            listener.onComplete(task);
        }
    }

    private void notifyBoxDouble(Task2<EmptyModel> task) {
        if (boxDoubleListeners == null) {
            return;
        }
        for (CompleteListener<EmptyModel> listener : boxDoubleListeners) {
            listener.onComplete(task);
        }
    }

    private void notifyRewardEvent(Task2<EmptyModel> task) {
        if (rewardEventListeners == null) {
            return;
        }
        for (CompleteListener<EmptyModel> listener : rewardEventListeners) {
            listener.onComplete(task);
        }
    }

    private void notifyBox1(Task2<BoxReward> task) {
        // Reads box2Listeners, which addBox1Listener fills, and is called from fetchBox2.
        if (box2Listeners == null) {
            return;
        }
        for (CompleteListener<BoxReward> listener : box2Listeners) {
            listener.onComplete(task);
        }
    }

    public long getCredit() {
        // Returns 0 until a balance has been saved.
        long credit = YoloCache.getLong(CreditPrefKeys.creditInfoKey, 0L);
        return credit;
    }

    public void addCreditListener(SuccessListener<Long> listener) {
        // Duplicates are not checked, so a listener added twice is called twice per change.
        if (creditListeners == null) creditListeners = new ArrayList<>();
        creditListeners.add(listener);
    }

    /**
     * When the list is still null, it is created empty and nothing is removed. Otherwise only the
     * first matching entry is removed.
     */
    public void removeCreditListener(SuccessListener<Long> listener) {
        if (creditListeners == null) {
            creditListeners = new ArrayList<>();
            return;
        }
        creditListeners.remove(listener);
    }

    public void addSignListener(CompleteListener<ContinueStats> listener) {
        if (signListeners == null) {
            signListeners = new ArrayList<>();
        }
        signListeners.add(listener);
    }

    public void removeSignListener(CompleteListener<ContinueStats> listener) {
        if (signListeners == null) {
            signListeners = new ArrayList<>();
            return;
        }
        signListeners.remove(listener);
    }

    public void addVideoAdListener(CompleteListener<CreditLimit> listener) {
        if (videoAdListeners == null) {
            videoAdListeners = new ArrayList<>();
        }
        videoAdListeners.add(listener);
    }

    public void removeVideoAdListener(CompleteListener<CreditLimit> listener) {
        if (videoAdListeners == null) {
            videoAdListeners = new ArrayList<>();
            return;
        }
        videoAdListeners.remove(listener);
    }

    public void addBoxDoubleListener(CompleteListener<EmptyModel> listener) {
        if (boxDoubleListeners == null) {
            boxDoubleListeners = new ArrayList<>();
        }
        boxDoubleListeners.add(listener);
    }

    /**
     * Unlike the other remove methods, this one does not return after creating the list, so the
     * remove runs on the new empty list and does nothing.
     */
    public void removeRewardEventListener(CompleteListener<EmptyModel> listener) {
        if (rewardEventListeners == null) {
            rewardEventListeners = new ArrayList<>();
        }
        rewardEventListeners.remove(listener);
    }

    public void addRewardEventListener(CompleteListener<EmptyModel> listener) {
        if (rewardEventListeners == null) {
            rewardEventListeners = new ArrayList<>();
        }
        rewardEventListeners.add(listener);
    }

    public void removeBoxDoubleListener(CompleteListener<EmptyModel> listener) {
        if (boxDoubleListeners == null) {
            boxDoubleListeners = new ArrayList<>();
            return;
        }
        boxDoubleListeners.remove(listener);
    }

    public void addSignStatusListener(CompleteListener<SignInStatus> listener) {
        if (signStatusListeners == null) {
            signStatusListeners = new ArrayList<>();
        }
        signStatusListeners.add(listener);
    }

    public void removeSignStatusListener(CompleteListener<SignInStatus> listener) {
        if (signStatusListeners == null) {
            signStatusListeners = new ArrayList<>();
            return;
        }
        signStatusListeners.remove(listener);
    }

    /**
     * Adds to box1Listeners, so the listener receives results of fetchBox1 on the box/2 path.
     */
    public void addBox2Listener(CompleteListener<BoxReward> listener) {
        if (box1Listeners == null) {
            box1Listeners = new ArrayList<>();
        }
        box1Listeners.add(listener);
    }

    public void removeBox2Listener(CompleteListener<BoxReward> listener) {
        if (box1Listeners == null) {
            box1Listeners = new ArrayList<>();
            return;
        }
        box1Listeners.remove(listener);
    }

    /**
     * Adds to box2Listeners, so the listener receives results of fetchBox2 on the box/1 path.
     */
    public void addBox1Listener(CompleteListener<BoxReward> listener) {
        if (box2Listeners == null) {
            box2Listeners = new ArrayList<>();
        }
        box2Listeners.add(listener);
    }

    public void removeBox1Listener(CompleteListener<BoxReward> listener) {
        if (box2Listeners == null) {
            box2Listeners = new ArrayList<>();
            return;
        }
        box2Listeners.remove(listener);
    }

    public void setAdsEnabled(boolean enabled) {
        // The flag is stored under newShowRegisterPageKey, and isAdsEnabled reads the same key
        // with a default of false.
        YoloCache.put(CreditPrefKeys.newShowRegisterPageKey, enabled);
    }

    public boolean isAdsEnabled() {
        return YoloCache.getBoolean(CreditPrefKeys.newShowRegisterPageKey, false);
    }

    /**
     * Holds the instance so that it is created only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final CreditManager INSTANCE = new CreditManager();
    }
}

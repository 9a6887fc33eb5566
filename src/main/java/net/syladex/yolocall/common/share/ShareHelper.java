/*
 * Loads share channels described by a resource array, matches them against installed apps that
 * accept plain-text ACTION_SEND, and sends invite text holding a LinkBuilder link through the
 * channel the user picks. The channel configuration is read once into a static cache that every
 * call shares; loadChannelsAsync builds the list on an executor and hands it to the registered
 * listeners. shareTo is the entry point for a pick: it builds the link, formats the text and
 * dispatches on the channel key to the clipboard, a chooser, SMS, Facebook dialogs, app-specific
 * intents or the channel's resolved activity. startChooser depends on the keys initChannels loaded
 * so it can hide apps already listed as channels.
 */
package net.syladex.yolocall.common.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.common.R;
import net.syladex.yolocall.common.share.channel.ShareChannel;

/**
 * Builds the configured share channels and sends share content to them.
 */

public class ShareHelper {

    /**
     * channel keys: package or activity names of share targets, and our own channel names
     */
    public static final String WHATSAPP_CONTACT_PICKER = "com.whatsapp.ContactPicker";
    /**
     * Keys are matched by substring against resolved activity names, so a package name matches
     * every activity of that app, while an activity name matches only that activity.
     */
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String MMS_PACKAGE = "com.android.mms";
    public static final String IMO_SHARING_ACTIVITY = "com.imo.android.imoim.activities.SharingActivity";
    public static final String MESSENGER_SHARE_HANDLER = "com.facebook.messenger.intents.ShareIntentHandler";
    public static final String HIKE_COMPOSE_ACTIVITY = "com.bsb.hike.ui.ComposeChatActivity";
    public static final String TWITTER_DM_ACTIVITY = "com.twitter.android.DMActivity";

    /**
     * These keys name no app; "more" and "copy" get titles from string resources, "mail" is
     * resolved through MAIL_PACKAGES, and "sms" is only the value sendSms checks for.
     */
    public static final String MAIL_CHANNEL = "mail";
    public static final String FACEBOOK_COMPOSER_HANDLER = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
    public static final String MORE_CHANNEL = "more";
    public static final String COPY_CHANNEL = "copy";
    public static final String SMS_CHANNEL = "sms";
    /**
     * Substrings tried against activity and package names for the mail channel, because the key
     * "mail" is not itself a package.
     */
    private static final ArrayList<String> MAIL_PACKAGES = new ArrayList<>();

    static {
        MAIL_PACKAGES.add("com.android.mail");
        MAIL_PACKAGES.add("com.android.email");
        MAIL_PACKAGES.add("com.google.android.gm");
    }

    public static final String RESOURCE_SCHEME = "android.resource://";
    public static final String PATH_SEPARATOR = "/";

    /**
     * A non-null uri makes an image share carrying EXTRA_STREAM; otherwise the intent is plain
     * text. The text and the fixed subject are set in both cases.
     */
    private static Intent buildShareIntent(Uri uri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, "share");
        // start a new task from non activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(RESOURCE_SCHEME
                + context.getPackageName()
                + PATH_SEPARATOR + resId);
    }

    /**
     * Field counts of one channel row in the resource array: index 0 key, 1 log name, 2 type, 3
     * tag, 4 enabled flag, 5 icon.
     */
    private static final int MIN_FIELD_COUNT = 4;
    private static final int MIN_FIELDS_WITH_ENABLED = 5;
    private static final int MIN_FIELDS_WITH_ICON = 6;

    /**
     * Static cache shared by every caller; initChannels fills it once, clearChannels empties it,
     * and buildChannels sets icon, title and ResolveInfo on its entries in place.
     */
    private static List<ShareChannel> shareChannels = new ArrayList<>();
    /**
     * Channel keys gathered by initChannels; startChooser hides any activity whose name contains
     * one of them.
     */
    private static final List<String> channelLabels = new ArrayList<>();

    /**
     * Returns null when no channel is configured, otherwise the channels that ended up with a
     * title. A channel keeps a title set by an earlier call, because the cached objects are
     * reused.
     */
    private static List<ShareChannel> buildChannels(Context context, String text) {
        // load the configured channels once
        initChannels(context);
        if (shareChannels == null || shareChannels.size() == 0) {
            return null;
        }

        // Queries with a plain-text send intent, so only apps that accept text are matched, even
        // if an image is shared later.
        Intent shareIntent = buildShareIntent(null, text);
        List<ResolveInfo> availableActivities = IntentUtils.queryActivities(context,
                shareIntent, 0);
        List<ShareChannel> available = new ArrayList<>();
        for (ShareChannel channel : shareChannels) {
            // 填充可用渠道的icon、name、pkg
            for (ResolveInfo info : availableActivities) {
                String activityName = resolveActivityName(info);
                if (MAIL_CHANNEL.equals(channel.getKey())) {
                    // The break below leaves only this package loop, so scanning of activities
                    // goes on and a later matching mail activity overwrites the earlier one.
                    for (String pkg : MAIL_PACKAGES) {
                        if (activityName.contains(pkg)) {
                            channel.setIcon(info.loadIcon(context.getPackageManager()));
                            channel.setTitle(info.loadLabel(context.getPackageManager()).toString());
                            channel.setResolveInfo(info);
                            break;
                        }
                    }
                } else {
                    // Example: key "org.telegram.messenger" matches an activity named
                    // "org.telegram.messenger.SomeActivity"; the first match wins because the
                    // break leaves the activity loop.
                    if (activityName.contains(channel.getKey())) {
                        channel.setIcon(info.loadIcon(context.getPackageManager()));
                        channel.setTitle(info.loadLabel(context.getPackageManager()).toString());
                        channel.setResolveInfo(info);
                        break;
                    }
                }
            }

            // copy, more and SMS take their titles from string resources
            switch (channel.getKey()) {
                case "more":
                    channel.setTitle(context.getResources()
                            .getString(R.string.invite_friends_via_more));
                    break;
                case "copy":
                    channel.setTitle(context.getResources()
                            .getString(R.string.invite_friends_via_copy));
                    break;
                // The MMS channel gets a fixed resource title, so it stays listed even when no
                // activity in the query matched it.
                case MMS_PACKAGE:
                    channel.setTitle(context
                            .getResources()
                            .getString(R.string.invite_friends_via_mms_1));
                    break;
                default:
                    break;
            }

            // A configured app that is not installed never gets a title and is dropped here.
            if (channel.getTitle() != null) {
                available.add(channel);
            }
        }

        return available;
    }

    /**
     * Prefers targetActivity, which is set on activity aliases, so keys match the real activity
     * rather than the alias name.
     */
    private static String resolveActivityName(ResolveInfo info) {
        String targetActivity = info.activityInfo.targetActivity;
        if (targetActivity == null) {
            targetActivity = info.activityInfo.name;
        }
        return targetActivity;
    }

    /**
     * Substring test: the key "com.twitter.android" also matches "com.twitter.android.DMActivity".
     */
    private static boolean isKnownChannelLabel(@NonNull String label) {
        for (String channel : channelLabels) {
            if (label.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the channel order array, whose items are ids of further typed arrays, one per channel.
     * It returns at once when the cache already holds channels, so later resource changes need
     * clearChannels first.
     */
    @SuppressLint("ResourceType")
    private static void initChannels(@NonNull Context context) {
        if (shareChannels != null && shareChannels.size() > 0) {
            return;
        }
        int arrayId = R.array.invite_friends_channel_order;
        TypedArray channelArray = context.getResources().obtainTypedArray(arrayId);
        int channelCount = channelArray.length();
        for (int i = 0; i < channelCount; i++) {
            int id = channelArray.getResourceId(i, 0);
            // Each inner array is one channel row laid out as described at MIN_FIELD_COUNT.
            TypedArray fields = context.getResources().obtainTypedArray(id);
            int fieldCount = fields.length();
            if (fieldCount < MIN_FIELD_COUNT) {
                continue;
            }
            // A row is used only with at least five fields and a nonzero fifth field; for example
            // a row whose fifth field is 0 is skipped even when it has an icon.
            if (fieldCount < MIN_FIELDS_WITH_ENABLED || fields.getInt(4, 0) == 0) {
                continue;
            }
            ShareChannel channel = new ShareChannel();
            String label = fields.getString(0);
            channelLabels.add(label); // cache for filter installed activities
            channel.setKey(label);
            channel.setLogName(fields.getString(1));
            // The cast keeps only the low eight bits, so a value of 300 becomes 44.
            channel.setType((byte) fields.getInt(2, 0));
            channel.setTag(fields.getString(3));
            // The icon from the sixth field is only a default; buildChannels replaces it with the
            // installed app's icon when an activity matches.
            if (fieldCount >= MIN_FIELDS_WITH_ICON) {
                channel.setIcon(ContextCompat.getDrawable(context, fields.getResourceId(5, 0)));
            }
            shareChannels.add(channel);
        }
    }

    /**
     * Builds the list off the calling thread and passes it, possibly null, to the current
     * listeners on whichever thread the executor uses.
     */
    public static void loadChannelsAsync(@NonNull final Context context, final String text) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                notifyListeners(buildChannels(context, text));
            }
        });
    }

    /**
     * The channel's log name becomes the link source and creditId the campaign id. uri feeds the
     * chooser and the Messenger image, and bitmap feeds the Facebook, WhatsApp, Line and Telegram
     * paths. textRes must take the link as its format argument.
     */
    public static void shareTo(@NonNull Activity activity, @NonNull ShareChannel channel, Uri uri,
                               Bitmap bitmap, @StringRes int textRes, String textName, int creditId) {
        String link = buildShareLink(activity, channel.getLogName(), textName, creditId);
        String shareText = getFormattedString(activity, textRes, link);

        // Keys are compared for equality here, unlike the substring match used while building
        // channels.
        if (COPY_CHANNEL.equals(channel.getKey())) {
            copyToClipboard(activity, shareText);
            Toast.makeText(activity, activity.getResources().getString(R.string.share_copy_link_tips), Toast.LENGTH_SHORT).show();
        } else if (MORE_CHANNEL.equals(channel.getKey())) {
            startChooser(activity, activity.getResources().getString(R.string.share_invite_more_title), uri, shareText);
        } else if (MMS_PACKAGE.equals(channel.getKey())) {
            sendSms(activity, SMS_CHANNEL, shareText);
        } else if (FACEBOOK_COMPOSER_HANDLER.equals(channel.getKey())) {
            shareToFacebook(activity, channel, bitmap, shareText, link);
        } else if (WHATSAPP_CONTACT_PICKER.equals(channel.getKey())) {
            // The formatted text goes as both subject and body, since it already holds the link.
            shareToWhatsApp(activity, bitmap, shareText, shareText);
        } else if (LINE_PACKAGE.equals(channel.getKey())) {
            shareToLine(activity, bitmap, shareText, shareText);
        } else if (TELEGRAM_PACKAGE.equals(channel.getKey())) {
            shareToTelegram(activity, bitmap, shareText, shareText);
        } else if (MESSENGER_SHARE_HANDLER.equals(channel.getKey())) {
            shareToMessenger(activity, uri, shareText, link);
        } else {
            // Any other key, including mail, goes to the activity resolved while building
            // channels; nothing starts if none was resolved.
            launchChannel(activity, channel, null, shareText);
        }
    }

    /**
     * Only channel and creditId reach LinkBuilder, so the link never carries a campaign part.
     */
    public static String buildShareLink(Context context, String channel, String campaign,
                                        int creditId) {
        // Example: creditId 42 gives campaign id "42" and the suffix "-a142"; 0 or a negative id
        // gives null, so no "-a1" part is added.
        String campaignId = creditId > 0 ? String.valueOf(creditId) : null;
        return LinkBuilder.createShareUrl(context, campaignId, channel);
    }

    /**
     * The string resource must contain a format placeholder; the link is its first argument.
     */
    public static String getFormattedString(Context context, @StringRes int textRes, String link) {
        return context.getResources().getString(textRes, link);
    }

    public static void launchChannel(@NonNull Context context, ShareChannel channel, Uri uri,
                                     String text) {
        Intent shareIntent = buildShareIntent(uri, text);
        ResolveInfo info = channel.getResolveInfo();
        // For the mail key the resolved activity is started when its package contains one of
        // MAIL_PACKAGES.
        if (channel.getKey().equals(MAIL_CHANNEL)) {
            for (String mail : MAIL_PACKAGES) {
                if (info.activityInfo.packageName.contains(mail)) {
                    IntentUtils.startResolvedActivity(context, shareIntent, info);
                    return;
                }
            }
        }
        // A channel that never matched an installed app has no ResolveInfo, so nothing is started
        // for it.
        if (info != null) {
            IntentUtils.startResolvedActivity(context, shareIntent, info);
        }

    }

    /**
     * Does nothing unless pkg equals SMS_CHANNEL.
     */
    public static void sendSms(@NonNull Context context, String pkg, String shareText) {
        if (SMS_CHANNEL.equals(pkg)) {
            // "smsto:" with no number opens a blank message to which the body extra is added.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

            try {
                // On API 19 and up the intent is pinned to the default SMS app when there is one,
                // so no app picker appears.
                if (Build.VERSION.SDK_INT >= 19) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                    if (defaultSmsPackageName != null) {
                        intent.setPackage(defaultSmsPackageName);
                    }
                    intent.putExtra("sms_body", shareText);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("sms_body", shareText);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getResources().getString(R.string.invite_no_sms_client), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the primary clip with plain text under the label "Label".
     */
    private static void copyToClipboard(@NonNull Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Guards startChooser against re-entry while it is building a chooser; it is reset at the end
     * of each call.
     */
    private static boolean sharingInProgress = false;

    /**
     * Shows a chooser made of the apps that accept the intent but are not already listed as
     * channels. The base intent is pinned to the first such app, and the others are added as
     * labeled initial intents carrying the same text and stream. With no matching activity at all,
     * nothing starts.
     */
    private static void startChooser(@NonNull Context context, String title, Uri uri, String text) {
        if (sharingInProgress) {
            return;
        }
        sharingInProgress = true;

        final Intent intent = buildShareIntent(uri, text);

        // filter out known activities
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
        if (!info.isEmpty()) {
            List<Intent> targetedIntents = new ArrayList<Intent>();
            List<LabeledIntent> labeledIntents = new ArrayList<LabeledIntent>();

            boolean seenFirstKnown = false;
            for (ResolveInfo resolveInfo : info) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType(intent.getType());

                final String pkg = resolveInfo.activityInfo.packageName;
                String activityName = resolveActivityName(resolveInfo);
                // Apps shown as their own channels are left out of the chooser.
                if (isKnownChannelLabel(activityName)) {
                    continue;
                }
                // The base intent passed to createChooser is pinned to the first remaining
                // package, so that app appears in the chooser through it.
                if (!seenFirstKnown) {
                    seenFirstKnown = true;
                    intent.setPackage(pkg);
                }

                targeted.setPackage(pkg);
                targetedIntents.add(targeted);

                Intent targetedNew = new Intent();
                // An explicit component makes each labeled intent open exactly that activity.
                targetedNew.setComponent(new ComponentName(pkg, resolveInfo.activityInfo.name));
                targetedNew.setAction(Intent.ACTION_SEND);
                targetedNew.setType(intent.getType());
                targetedNew.putExtra(Intent.EXTRA_TEXT, text);
                if (uri != null) {
                    targetedNew.putExtra(Intent.EXTRA_STREAM, uri);
                    targetedNew.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                labeledIntents
                        .add(new LabeledIntent(targetedNew, pkg, resolveInfo
                                .loadLabel(context.getPackageManager()), resolveInfo.icon));
            }

            // convert intentList to array
            LabeledIntent[] extraIntents = labeledIntents
                    .toArray(new LabeledIntent[labeledIntents.size()]);

            // If every activity was filtered out, the base intent stays unpinned and the extra
            // list is empty.
            Intent openInChooser = Intent.createChooser(intent, title);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        }
        sharingInProgress = false;
    }

    /**
     * Shares a link with url as content and yoloContent as quote through the Facebook ShareDialog;
     * the callback shows a toast on success, cancel or error.
     */
    public static void shareToFacebook(@NonNull Activity activity, ShareChannel channel,
                                       Bitmap bitmap, String yoloContent, String url) {
        ShareDialog shareDialog;
        ShareLinkContent content;
        if (TextUtils.isEmpty(url)) {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url)).setQuote(yoloContent)
                    .setPageId("YOUR_FACEBOOK_PAGE_ID").build();
        } else {
            content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(yoloContent)
                    .setPageId("YOUR_FACEBOOK_PAGE_ID").build();
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(yoloContent)
                .setImageUrl(Uri.parse(url))
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(CallbackManager.Factory.create(),
                new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onShareSuccess((Sharer.Result) o);
                    }

                    public void onShareSuccess(Sharer.Result result) {
                        ToastUtils.show(activity, "success");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.show(activity, "cancle");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.show(activity, "error");
                    }
                });
        // AUTOMATIC lets the SDK choose between the native app and the web dialog.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * A non-null bitmap is saved to MediaStore to get a content URI; if saving yields no URI, the
     * share falls back to plain text.
     */
    private static void shareToWhatsApp(Activity activity, Bitmap bitmap, String yoloContent,
                                        String link) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        if (bitmap != null) {
            String pictureUrl = android.provider.MediaStore.Images.Media.insertImage(
                    activity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(pictureUrl)) {
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureUrl));
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappIntent.setType("image/*");
            } else {
                whatsappIntent.setType("text/plain");
            }
        } else {
            whatsappIntent.setType("text/plain");
        }
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, yoloContent);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, link);
        // The app-restricted intent is still wrapped in a chooser titled with the activity's
        // title.
        activity.startActivity(Intent.createChooser(whatsappIntent, activity.getTitle()));
    }

    /**
     * Same steps as the WhatsApp share, but the intent names Line's chat picker activity
     * explicitly instead of only the package.
     */
    public static void shareToLine(Activity activity, Bitmap bitmap, String yoloContent,
                                   String link) {
        String className = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
        ComponentName component = new ComponentName(LINE_PACKAGE, className);

        Intent lineIntent = new Intent();
        lineIntent.setAction(Intent.ACTION_SEND);
        if (bitmap != null) {
            String pictureUrl = android.provider.MediaStore.Images.Media.insertImage(
                    activity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(pictureUrl)) {
                lineIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureUrl));
                lineIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                lineIntent.setType("image/*");
            } else {
                lineIntent.setType("text/plain");
            }
        } else {
            lineIntent.setType("text/plain");
        }
        lineIntent.putExtra(Intent.EXTRA_SUBJECT, yoloContent);
        lineIntent.putExtra(Intent.EXTRA_TEXT, link);
        // Setting the component last pins the intent to that one activity whatever type was chosen
        // above.
        lineIntent.setComponent(component);
        activity.startActivity(Intent.createChooser(lineIntent, activity.getTitle()));
    }

    /**
     * Same steps as the WhatsApp share, restricted to the Telegram package.
     */
    public static void shareToTelegram(Activity activity, Bitmap bitmap, String yoloContent,
                                       String link) {
        Intent telegramIntent = new Intent(Intent.ACTION_SEND);
        telegramIntent.setPackage(TELEGRAM_PACKAGE);
        if (bitmap != null) {
            String pictureUrl = android.provider.MediaStore.Images.Media.insertImage(
                    activity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(pictureUrl)) {
                telegramIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureUrl));
                telegramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                telegramIntent.setType("image/*");
            } else {
                telegramIntent.setType("text/plain");
            }
        } else {
            telegramIntent.setType("text/plain");
        }
        telegramIntent.putExtra(Intent.EXTRA_SUBJECT, yoloContent);
        telegramIntent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(telegramIntent, activity.getTitle()));
    }

    /**
     * Sends a Messenger generic template with the app name as title, the text as subtitle and uri
     * as the image URL; nothing is shown when the dialog cannot show this content.
     */
    private static void shareToMessenger(@NonNull Activity activity, Uri uri, String text, String link) {
        ShareMessengerGenericTemplateElement element =
                new ShareMessengerGenericTemplateElement.Builder().setTitle(activity.getResources().getString(R.string.app_name_str))
                        .setSubtitle(text)
                        .setImageUrl(uri)
                        .build();

        ShareMessengerGenericTemplateContent content =
                new ShareMessengerGenericTemplateContent.Builder()
                        .setPageId("YOUR_FACEBOOK_PAGE_ID")
                        .setGenericTemplateElement(element)
                        .build();

        MessageDialog messageDialog = new MessageDialog(activity);
        if (messageDialog.canShow(content)) {
            MessageDialog.show(activity, content);
        }
    }

    /**
     * Writes the image to the public Pictures folder once and reuses it afterwards, even if the
     * resource changes. A failure while writing deletes the partly written file and returns null.
     */
    public static Uri getSharedImageUri(Context context, int res) {
        // A fixed file name, so every resource passed in shares one file.
        String fileName = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/img_credit_share.png";
        File file = new File(fileName);
        if (!file.exists()) {
            OutputStream fOut = null;
            try {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), res);
                fOut = new FileOutputStream(file);
                // JPEG at quality 100, the highest quality setting.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                bm.recycle();
            } catch (Exception e) {
                // the file could not be written; drop any partial file
                if (fOut != null) {
                    file.delete();
                }
                return null;
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (Exception ignored) {}
            }
        }
        // Returns a file URI to the saved image, whether it was written now or earlier.
        return Uri.fromFile(file);
    }

    private static String joinWithSpace(String text, String link) {
        if (TextUtils.isEmpty(link)) {
            return text;
        }
        return text + " " + link;
    }

    /**
     * Empties the cache so the next build reads the channel configuration again.
     */
    public static void clearChannels() {
        shareChannels.clear();
    }

    /**
     * The same listener can be added twice and is then notified twice.
     */
    public static void addListener(SuccessListener<List<ShareChannel>> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first occurrence of the listener.
     */
    public static void removeListener(SuccessListener<List<ShareChannel>> listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Created on the first addListener call; while null, notifications are skipped.
     */
    private static List<SuccessListener<List<ShareChannel>>> listeners = null;

    /**
     * Calls each listener in the order it was added, on the caller's thread.
     */
    private static void notifyListeners(List<ShareChannel> channels) {
        if (listeners == null) {
            return;
        }
        for (SuccessListener<List<ShareChannel>> l : listeners) {
            l.onSuccess(channels);
        }
    }

    /**
     * The query intent has no type, so any activity that handles ACTION_SEND with no type counts.
     */
    public static boolean isFacebookAvailable(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> availableActivities = IntentUtils.queryActivities(context,
                shareIntent, 0);
        for (ResolveInfo info : availableActivities) {
            String activityName = resolveActivityName(info);
            // Any activity under "com.facebook" counts, Messenger included.
            if (activityName.contains("com.facebook")) {
                return true;
            }
        }
        return false;
    }
}

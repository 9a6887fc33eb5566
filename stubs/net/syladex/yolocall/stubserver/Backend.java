/*
 * Stands in for the app's backend: the accounts, sessions, SMS codes, credits and rules behind each API path,
 * kept in memory. StubServer hands it each checked request; it answers with the reply envelope.
 */
package net.syladex.yolocall.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Backend
{
    // Error codes the app acts on (ResponseHandler, the auth screens, CreditManager, PromoCodeActivity).
    static final int OK = 0;
    static final int USER_NOT_EXIST = 1;
    static final int MESSAGE = 3;
    static final int TOKEN_EXPIRED = 5;
    static final int PHONE_ALREADY_BOUND = 7;
    static final int LIMIT_REACHED = 8;
    static final int WRONG_PASSWORD = 21;
    static final int WRONG_SMS_CODE = 22;
    static final int SMS_CODE_EXPIRED = 26;
    static final int BAD_PHONE = 27;
    static final int USER_EXISTS = 29;
    static final int INVITE_CODE_UNKNOWN = 31;
    static final int INVITE_CODE_OWN = 32;
    static final int INVITE_ALREADY_USED = 33;
    static final int CONTACT_EXISTS = 42;

    static final long REGISTER_CREDIT = 500;
    static final long BIND_PHONE_CREDIT = 300;
    static final long VIDEO_CREDIT = 50;
    static final long SPIN_GIFT_CREDIT = 500;
    static final int VIDEO_DAILY_QUOTA = 10;
    static final long PLAY_BOX_COOLDOWN_SECONDS = 90;
    static final long CLEAN_BOX_COOLDOWN_SECONDS = 300;
    static final long SMS_RESEND_MILLIS = 60 * 1000L;
    static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;
    static final String AVATAR_PREFIX = "avatar/file/";

    private static final Map<String, Long> EVENT_REWARDS = new HashMap<>();

    static
    {
        EVENT_REWARDS.put("fb_share_one", 200L);
    }

    /** Paths served without a session. */
    private static final Set<String> OPEN_PATHS = new HashSet<>(java.util.Arrays.asList(
        "cloud/config", "sms/code", "register", "login/pwd", "login/google", "login/facebook", "forget/sms",
        "feedback", "mail/code", "register/mail", "login/mail", "forget/mail"));
    /** Paths that need the uid and token of a session. */
    private static final Set<String> ACCOUNT_PATHS = new HashSet<>(java.util.Arrays.asList(
        "profile", "profile/update", "reset", "bind/google", "bind/facebook", "bind/phone", "bind/mail", "avatar/geturl", "fcm",
        "credit/info", "sign/status", "sign", "box/1", "box/2", "ad/video", "ad/box_double", "ad/spin", "event/reward",
        "invite/by", "invite/count", "invite/info", "contacts/add", "contacts/del", "contacts/update", "contacts/get",
        "purchase/products", "purchase/verify", "purchase/history", "number/regions", "number/list", "number/buy",
        "number/renew", "number/own", "number/sms", "call/rate"));

    private static final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject cloudConfig = makeCloudConfig();
    private final Shop shop = new Shop();

    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byMail = new HashMap<>();
    private final Map<String, Account> byGoogle = new HashMap<>();
    private final Map<String, Account> byFacebook = new HashMap<>();
    private final Map<String, Account> byInviteCode = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Avatar> avatars = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private long nextUid = 100001;
    private long nextContactId = 1;
    private long clockOffset = 0;

    static final class Account
    {
        String uid;
        String token;
        String sipPwd;
        String phone = "";
        String mail = "";
        String pwd;
        String nickname = "";
        String avatar = "";
        String catName = "";
        String inviteCode;
        String createdDate;
        final List<String> plats = new ArrayList<>();
        long credit;
        LocalDate lastSign;
        int streak;
        int totalSigns;
        long nextPlayBox;
        long nextCleanBox;
        long doubleableReward;
        LocalDate videoDate;
        int videoCount;
        final Set<String> rewardedEvents = new HashSet<>();
        String invitedBy;
        int inviteCount;
        long inviteCredit;
        String fcmToken;
        final Map<String, JsonElement> contacts = new LinkedHashMap<>();
    }

    static final class SmsCode
    {
        final String code;
        final long issued;

        SmsCode(String code, long issued)
        {
            this.code = code;
            this.issued = issued;
        }
    }

    static final class Avatar
    {
        String contentType;
        byte[] bytes;

        Avatar(String contentType, byte[] bytes)
        {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    synchronized String smsCodeFor(String phone)
    {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    synchronized void recordPlayPurchase(String purchaseToken, String productId)
    {
        shop.recordPlayPurchase(purchaseToken, productId);
    }

    synchronized void deliverSms(String phone, String from, String content)
    {
        shop.deliverSms(phone, from, content, now());
    }

    synchronized void advanceClock(long millis)
    {
        clockOffset += millis;
    }

    /** Answers one request; null when the path is not served. */
    synchronized JsonObject call(String path, String method, JsonObject p, String host)
    {
        if ("cloud/config".equals(path))
        {
            return reply(OK, cloudConfig, "");
        }
        if ("GET".equals(method))
        {
            return null;
        }
        if (OPEN_PATHS.contains(path))
        {
            return open(path, p);
        }
        if (!ACCOUNT_PATHS.contains(path))
        {
            return null;
        }
        Account a = session(p);
        if (a == null)
        {
            return reply(TOKEN_EXPIRED, null, "Your session has expired, please sign in again.");
        }
        return withAccount(path, a, p, host);
    }

    private JsonObject open(String path, JsonObject p)
    {
        switch (path)
        {
            case "sms/code":
                return smsCode(str(p, "phone"), str(p, "todo"));
            case "register":
                return register(str(p, "phone"), str(p, "pwd"), str(p, "code"));
            case "login/pwd":
                return loginWithPassword(str(p, "phone"), str(p, "pwd"));
            case "login/google":
                return loginWithToken(byGoogle, "Google", str(p, "gtoken"));
            case "login/facebook":
                return loginWithToken(byFacebook, "Facebook", str(p, "ftoken"));
            case "forget/sms":
                return forget(str(p, "phone"), str(p, "pwd"), str(p, "code"));
            case "mail/code":
                return mailCode(str(p, "mail"), str(p, "todo"));
            case "register/mail":
                return registerMail(str(p, "mail"), str(p, "pwd"), str(p, "code"));
            case "login/mail":
                return loginWithMail(str(p, "mail"), str(p, "pwd"));
            case "forget/mail":
                return forgetMail(str(p, "mail"), str(p, "pwd"), str(p, "code"));
            default:
                return feedback(session(p), str(p, "email"), str(p, "content"));
        }
    }

    private JsonObject withAccount(String path, Account a, JsonObject p, String host)
    {
        switch (path)
        {
            case "profile":
                return reply(OK, profile(a), "");
            case "profile/update":
                a.avatar = str(p, "avatar") != null ? str(p, "avatar") : a.avatar;
                a.nickname = str(p, "nickname") != null ? str(p, "nickname") : a.nickname;
                a.catName = str(p, "cat_name") != null ? str(p, "cat_name") : a.catName;
                return reply(OK, new JsonObject(), "");
            case "reset":
                return changePassword(a, str(p, "old_pwd"), str(p, "new_pwd"));
            case "bind/google":
                return bindToken(a, byGoogle, "Google", str(p, "gtoken"));
            case "bind/facebook":
                return bindToken(a, byFacebook, "Facebook", str(p, "ftoken"));
            case "bind/phone":
                return bindPhone(a, str(p, "phone"), str(p, "pwd"), str(p, "code"));
            case "bind/mail":
                return bindMail(a, str(p, "mail"), str(p, "pwd"), str(p, "code"));
            case "avatar/geturl":
                return avatarUrl(str(p, "content-type"), host);
            case "fcm":
                a.fcmToken = str(p, "fcm_token");
                return reply(OK, new JsonObject(), "");
            case "credit/info":
                JsonObject credit = new JsonObject();
                credit.addProperty("remain_credit", a.credit);
                return reply(OK, credit, "");
            case "sign/status":
                return reply(OK, signStatus(a), "");
            case "sign":
                return sign(a);
            case "box/1":
                return openBox(a, true);
            case "box/2":
                return openBox(a, false);
            case "ad/video":
                return watchVideo(a, p.has("is_done") && p.get("is_done").getAsBoolean());
            case "ad/box_double":
                return doubleBox(a, p.has("reward") ? p.get("reward").getAsLong() : 0);
            case "ad/spin":
                return spin(a, p.has("is_done") && p.get("is_done").getAsBoolean());
            case "event/reward":
                return rewardEvent(a, str(p, "eid"));
            case "invite/by":
                return inviteBy(a, str(p, "invite_code"));
            case "invite/count":
                JsonObject stats = new JsonObject();
                stats.addProperty("total_credit", String.valueOf(a.inviteCredit));
                stats.addProperty("invite_count", String.valueOf(a.inviteCount));
                return reply(OK, stats, "");
            case "invite/info":
                JsonObject reward = new JsonObject();
                reward.addProperty("credits", cloudConfig.get("credit_invite").getAsLong());
                reward.add("region_codes", cloudConfig.get("hot_regions"));
                JsonObject info = new JsonObject();
                info.addProperty("invite_credit", cloudConfig.get("credit_invite").getAsLong());
                info.addProperty("invite_limit", cloudConfig.get("credit_invite_limit").getAsLong());
                info.add("region_rewards", new JsonArray());
                info.getAsJsonArray("region_rewards").add(reward);
                return reply(OK, info, "");
            case "contacts/add":
                return addContacts(a, p.has("contacts") && p.get("contacts").isJsonArray()
                    ? p.getAsJsonArray("contacts") : new JsonArray());
            case "contacts/del":
                return deleteContacts(a, p.has("contact_ids") && p.get("contact_ids").isJsonArray()
                    ? p.getAsJsonArray("contact_ids") : new JsonArray());
            case "contacts/update":
                return updateContact(a, str(p, "contact_id"), p.get("contact_data"));
            case "contacts/get":
                return reply(OK, contactList(a, a.contacts.keySet()), "");
            case "call/rate":
                return callRate(a, p.get("phone_number"));
            default:
                return shop.call(path, a, p, now());
        }
    }

    /** Per callee region: credits a minute on the main line and on the HD line, country name. */
    private static final Map<String, String[]> CALL_RATES = new HashMap<>();

    static
    {
        CALL_RATES.put("US", new String[] {"5", "10", "United States"});
        CALL_RATES.put("CA", new String[] {"5", "10", "Canada"});
        CALL_RATES.put("GB", new String[] {"8", "16", "United Kingdom"});
        CALL_RATES.put("IN", new String[] {"10", "20", "India"});
        CALL_RATES.put("PH", new String[] {"20", "40", "Philippines"});
    }

    /**
     * The rate to the number's country (found from the number itself), the minutes the credit buys, the callee's time
     * (in the first zone of libphonenumber's time zone map for the number).
     */
    private JsonObject callRate(Account a, JsonElement number)
    {
        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        String full = null;
        String[] rate = null;
        String zone = null;
        try
        {
            JsonObject n = number.getAsJsonObject();
            full = n.get("country_code").getAsString() + n.get("national_number").getAsString();
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = util.parse("+" + full, null);
            rate = util.isValidNumber(parsed) ? CALL_RATES.get(util.getRegionCodeForNumber(parsed)) : null;
            zone = com.google.i18n.phonenumbers.PhoneNumberToTimeZonesMapper.getInstance().getTimeZonesForNumber(parsed).get(0);
        }
        catch (Exception e)
        {
            rate = null;
        }
        if (rate == null)
        {
            return reply(BAD_PHONE, null, "Calls to this number are not served.");
        }
        long main = Long.parseLong(rate[0]);
        long hd = Long.parseLong(rate[1]);
        Account callee = byPhone.get(full);
        JsonObject info = new JsonObject();
        info.addProperty("dial_main_line", main);
        info.addProperty("dial_hd_line", hd);
        info.addProperty("callback_main_line", a.credit / main);
        info.addProperty("callback_hd_line", a.credit / hd);
        info.addProperty("dial_number", full);
        info.addProperty("country_name", rate[2]);
        info.addProperty("callee_time", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .format(Instant.ofEpochMilli(now()).atZone(ZoneId.of(zone))));
        info.addProperty("nickname", callee == null ? "" : callee.nickname);
        info.addProperty("avatar_url", callee == null ? "" : callee.avatar);
        return reply(OK, info, "");
    }

    // ---- accounts and sessions ----------------------------------------------------------------

    private JsonObject smsCode(String phone, String todo)
    {
        if (!validPhone(phone))
        {
            return reply(BAD_PHONE, null, "The phone number is not valid.");
        }
        boolean known = byPhone.containsKey(phone);
        if ((("register".equals(todo) || "bind".equals(todo)) && known) || ("reset".equals(todo) && !known))
        {
            return reply(USER_EXISTS, null, known ? "The phone number is already registered." : "No account has this phone number.");
        }
        SmsCode last = smsCodes.get(phone);
        if (last != null && now() - last.issued < SMS_RESEND_MILLIS)
        {
            return reply(LIMIT_REACHED, null, "A code was sent a moment ago.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, now()));
        // The code is only printed to standard output; no SMS goes to the phone.
        System.out.println("[stubserver] SMS to " + phone + ": your code is " + code);
        return reply(OK, new JsonObject(), "");
    }

    /** 0 when the code is the one sent to the phone and still valid; it can be used once. */
    private int useSmsCode(String phone, String code)
    {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || code == null || !sms.code.equals(code))
        {
            return WRONG_SMS_CODE;
        }
        smsCodes.remove(phone);
        return now() - sms.issued > SMS_VALID_MILLIS ? SMS_CODE_EXPIRED : OK;
    }

    private JsonObject register(String phone, String pwd, String code)
    {
        if (!validPhone(phone))
        {
            return reply(BAD_PHONE, null, "The phone number is not valid.");
        }
        if (byPhone.containsKey(phone))
        {
            return reply(USER_EXISTS, null, "The phone number is already registered.");
        }
        if (pwd == null || pwd.isEmpty())
        {
            return reply(MESSAGE, null, "Please enter a password.");
        }
        int sms = useSmsCode(phone, code);
        if (sms != OK)
        {
            return reply(sms, null, "The SMS code is wrong or has expired.");
        }
        Account a = newAccount();
        a.phone = phone;
        a.pwd = pwd;
        byPhone.put(phone, a);
        a.credit += REGISTER_CREDIT;
        return reply(OK, login(a, REGISTER_CREDIT), "");
    }

    private JsonObject loginWithPassword(String phone, String pwd)
    {
        if (!validPhone(phone))
        {
            return reply(BAD_PHONE, null, "The phone number is not valid.");
        }
        Account a = byPhone.get(phone);
        if (a == null)
        {
            return reply(USER_NOT_EXIST, null, "No account has this phone number.");
        }
        if (a.pwd == null || !a.pwd.equals(pwd))
        {
            return reply(WRONG_PASSWORD, null, "The password is wrong.");
        }
        return reply(OK, login(a, 0), "");
    }

    private JsonObject loginWithToken(Map<String, Account> accounts, String plat, String token)
    {
        String id = identity(token);
        if (id == null)
        {
            return reply(MESSAGE, null, "The " + plat + " sign-in gave no token.");
        }
        Account a = accounts.get(id);
        long regCredit = 0;
        if (a == null)
        {
            a = newAccount();
            a.nickname = claim(token, "name");
            a.plats.add(plat);
            accounts.put(id, a);
            regCredit = REGISTER_CREDIT;
            a.credit += regCredit;
        }
        return reply(OK, login(a, regCredit), "");
    }

    private JsonObject forget(String phone, String pwd, String code)
    {
        if (!validPhone(phone))
        {
            return reply(BAD_PHONE, null, "The phone number is not valid.");
        }
        Account a = byPhone.get(phone);
        if (a == null)
        {
            return reply(USER_EXISTS, null, "No account has this phone number.");
        }
        if (pwd == null || pwd.isEmpty())
        {
            return reply(MESSAGE, null, "Please enter a password.");
        }
        int sms = useSmsCode(phone, code);
        if (sms != OK)
        {
            return reply(sms, null, "The SMS code is wrong or has expired.");
        }
        a.pwd = pwd;
        return reply(OK, login(a, 0), "");
    }

    private JsonObject changePassword(Account a, String oldPwd, String newPwd)
    {
        if (a.pwd == null || !a.pwd.equals(oldPwd))
        {
            return reply(WRONG_PASSWORD, null, "The password is wrong.");
        }
        if (newPwd == null || newPwd.isEmpty())
        {
            return reply(MESSAGE, null, "Please enter a new password.");
        }
        a.pwd = newPwd;
        return reply(OK, new JsonObject(), "");
    }

    private JsonObject bindToken(Account a, Map<String, Account> accounts, String plat, String token)
    {
        String id = identity(token);
        if (id == null)
        {
            return reply(MESSAGE, null, "The " + plat + " sign-in gave no token.");
        }
        Account owner = accounts.get(id);
        if (owner != null && owner != a)
        {
            return reply(USER_EXISTS, null, "This " + plat + " account belongs to another user.");
        }
        accounts.put(id, a);
        if (!a.plats.contains(plat))
        {
            a.plats.add(plat);
        }
        if (a.nickname.isEmpty())
        {
            a.nickname = claim(token, "name");
        }
        JsonObject nickname = new JsonObject();
        nickname.addProperty("nickname", a.nickname);
        return reply(OK, nickname, "");
    }

    private JsonObject bindPhone(Account a, String phone, String pwd, String code)
    {
        if (!validPhone(phone))
        {
            return reply(BAD_PHONE, null, "The phone number is not valid.");
        }
        if (!a.phone.isEmpty())
        {
            return reply(PHONE_ALREADY_BOUND, null, "This account already has a phone number.");
        }
        if (byPhone.containsKey(phone))
        {
            return reply(USER_EXISTS, null, "The phone number is already registered.");
        }
        int sms = useSmsCode(phone, code);
        if (sms != OK)
        {
            return reply(sms, null, "The SMS code is wrong or has expired.");
        }
        a.phone = phone;
        a.pwd = pwd;
        byPhone.put(phone, a);
        a.credit += BIND_PHONE_CREDIT;
        JsonObject bonus = new JsonObject();
        bonus.addProperty("bind_credit", BIND_PHONE_CREDIT);
        return reply(OK, bonus, "");
    }

    // ---- e-mail accounts: the same rules as the phone ones, the code goes to the address --------

    private JsonObject mailCode(String mail, String todo)
    {
        if (!validMail(mail))
        {
            return reply(BAD_PHONE, null, "The e-mail address is not valid.");
        }
        boolean known = byMail.containsKey(mail);
        if ((("register".equals(todo) || "bind".equals(todo)) && known) || ("reset".equals(todo) && !known))
        {
            return reply(USER_EXISTS, null, known ? "The e-mail address is already registered." : "No account has this e-mail address.");
        }
        SmsCode last = smsCodes.get(mail);
        if (last != null && now() - last.issued < SMS_RESEND_MILLIS)
        {
            return reply(LIMIT_REACHED, null, "A code was sent a moment ago.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mail, new SmsCode(code, now()));
        // As with the SMS codes, this code is only printed and never mailed.
        System.out.println("[stubserver] mail to " + mail + ": your code is " + code);
        return reply(OK, new JsonObject(), "");
    }

    private JsonObject registerMail(String mail, String pwd, String code)
    {
        if (!validMail(mail))
        {
            return reply(BAD_PHONE, null, "The e-mail address is not valid.");
        }
        if (byMail.containsKey(mail))
        {
            return reply(USER_EXISTS, null, "The e-mail address is already registered.");
        }
        if (pwd == null || pwd.isEmpty())
        {
            return reply(MESSAGE, null, "Please enter a password.");
        }
        int sent = useSmsCode(mail, code);
        if (sent != OK)
        {
            return reply(sent, null, "The code is wrong or has expired.");
        }
        Account a = newAccount();
        a.mail = mail;
        a.pwd = pwd;
        byMail.put(mail, a);
        a.credit += REGISTER_CREDIT;
        return reply(OK, login(a, REGISTER_CREDIT), "");
    }

    private JsonObject loginWithMail(String mail, String pwd)
    {
        Account a = byMail.get(mail);
        if (a == null)
        {
            return reply(USER_NOT_EXIST, null, "No account has this e-mail address.");
        }
        if (a.pwd == null || !a.pwd.equals(pwd))
        {
            return reply(WRONG_PASSWORD, null, "The password is wrong.");
        }
        return reply(OK, login(a, 0), "");
    }

    private JsonObject forgetMail(String mail, String pwd, String code)
    {
        Account a = byMail.get(mail);
        if (a == null)
        {
            return reply(USER_EXISTS, null, "No account has this e-mail address.");
        }
        if (pwd == null || pwd.isEmpty())
        {
            return reply(MESSAGE, null, "Please enter a password.");
        }
        int sent = useSmsCode(mail, code);
        if (sent != OK)
        {
            return reply(sent, null, "The code is wrong or has expired.");
        }
        a.pwd = pwd;
        return reply(OK, login(a, 0), "");
    }

    /** A password given with the address becomes the account's; third-party accounts send none. */
    private JsonObject bindMail(Account a, String mail, String pwd, String code)
    {
        if (!validMail(mail))
        {
            return reply(BAD_PHONE, null, "The e-mail address is not valid.");
        }
        if (!a.mail.isEmpty())
        {
            return reply(PHONE_ALREADY_BOUND, null, "This account already has an e-mail address.");
        }
        if (byMail.containsKey(mail))
        {
            return reply(USER_EXISTS, null, "The e-mail address is already registered.");
        }
        int sent = useSmsCode(mail, code);
        if (sent != OK)
        {
            return reply(sent, null, "The code is wrong or has expired.");
        }
        a.mail = mail;
        if (pwd != null && !pwd.isEmpty())
        {
            a.pwd = pwd;
        }
        byMail.put(mail, a);
        return reply(OK, new JsonObject(), "");
    }

    private JsonObject avatarUrl(String contentType, String host)
    {
        if (contentType == null || !contentType.startsWith("image/"))
        {
            return reply(MESSAGE, null, "Only images can be uploaded.");
        }
        String id = randomHex(16);
        avatars.put(id, new Avatar(contentType, null));
        JsonObject url = new JsonObject();
        url.addProperty("signed_url", "https://" + host + "/" + AVATAR_PREFIX + id);
        return reply(OK, url, "");
    }

    /** PUT stores the image at a signed URL, GET reads it back; null when there is none. */
    synchronized Avatar avatar(String method, String path, byte[] body, String contentType)
    {
        Avatar avatar = avatars.get(path.substring(AVATAR_PREFIX.length()));
        if (avatar == null)
        {
            return null;
        }
        if ("PUT".equals(method))
        {
            avatar.bytes = body;
            avatar.contentType = contentType != null ? contentType : avatar.contentType;
            return new Avatar("text/plain", new byte[0]);
        }
        return "GET".equals(method) && avatar.bytes != null ? avatar : null;
    }

    private JsonObject feedback(Account a, String email, String content)
    {
        if (content == null || content.trim().isEmpty())
        {
            return reply(MESSAGE, null, "Please write your feedback.");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", a == null ? null : a.uid);
        entry.addProperty("email", email);
        entry.addProperty("content", content);
        feedback.add(entry);
        System.out.println("[stubserver] feedback: " + entry);
        return reply(OK, new JsonObject(), "");
    }

    // ---- credits ------------------------------------------------------------------------------

    private JsonObject signStatus(Account a)
    {
        LocalDate today = today();
        boolean alive = a.lastSign != null && !a.lastSign.plusDays(1).isBefore(today);
        JsonObject status = new JsonObject();
        status.addProperty("continue", alive ? a.streak : 0);
        status.addProperty("total_continue", a.totalSigns);
        status.addProperty("last_sign_date", a.lastSign == null ? "" : a.lastSign.toString());
        return status;
    }

    private JsonObject sign(Account a)
    {
        LocalDate today = today();
        if (today.equals(a.lastSign))
        {
            return reply(LIMIT_REACHED, signStatus(a), "You have signed in today already.");
        }
        a.streak = a.lastSign != null && a.lastSign.plusDays(1).equals(today) ? a.streak + 1 : 1;
        a.totalSigns++;
        a.lastSign = today;
        JsonArray feed = cloudConfig.getAsJsonArray("credit_feed_list");
        a.credit += feed.get(Math.min(a.streak, feed.size()) - 1).getAsLong();
        JsonObject stats = new JsonObject();
        stats.addProperty("continue", a.streak);
        stats.addProperty("total_continue", a.totalSigns);
        return reply(OK, stats, "");
    }

    /** box/1 is the play box, box/2 the clean box; each pays from its range of the cloud config, then cools down. */
    private JsonObject openBox(Account a, boolean play)
    {
        long now = now();
        long next = play ? a.nextPlayBox : a.nextCleanBox;
        if (now < next)
        {
            return reply(LIMIT_REACHED, boxReward(0, (next - now + 999) / 1000, false), "The box is not ready yet.");
        }
        long cooldown = play ? PLAY_BOX_COOLDOWN_SECONDS : CLEAN_BOX_COOLDOWN_SECONDS;
        String[] range = cloudConfig.get(play ? "credit_play" : "credit_clean").getAsString().split("-");
        long low = Long.parseLong(range[0].trim());
        long reward = low + random.nextInt((int) (Long.parseLong(range[1].trim()) - low + 1));
        if (play)
        {
            a.nextPlayBox = now + cooldown * 1000;
        }
        else
        {
            a.nextCleanBox = now + cooldown * 1000;
        }
        a.credit += reward;
        a.doubleableReward = reward;
        return reply(OK, boxReward(reward, cooldown, true), "");
    }

    private JsonObject watchVideo(Account a, boolean done)
    {
        if (!today().equals(a.videoDate))
        {
            a.videoDate = today();
            a.videoCount = 0;
        }
        if (a.videoCount >= VIDEO_DAILY_QUOTA)
        {
            return reply(LIMIT_REACHED, creditLimit(a, 0), "No more rewarded videos today.");
        }
        if (!done)
        {
            return reply(MESSAGE, null, "The video was not watched to the end.");
        }
        a.videoCount++;
        a.credit += VIDEO_CREDIT;
        return reply(OK, creditLimit(a, VIDEO_CREDIT), "");
    }

    /** Pays the last box reward once more, once. */
    private JsonObject doubleBox(Account a, long reward)
    {
        if (a.doubleableReward == 0)
        {
            return reply(LIMIT_REACHED, null, "There is no reward to double.");
        }
        if (reward != a.doubleableReward)
        {
            return reply(MESSAGE, null, "That reward can't be doubled.");
        }
        a.credit += reward;
        a.doubleableReward = 0;
        return reply(OK, new JsonObject(), "");
    }

    /** A spin earned by a whole video: pays one slot of spin_credit_conf, drawn at random (-9999 is the gift). */
    private JsonObject spin(Account a, boolean done)
    {
        if (!done)
        {
            return reply(MESSAGE, null, "The video was not watched to the end.");
        }
        JsonArray slots = cloudConfig.getAsJsonArray("spin_credit_conf");
        long slot = slots.get(random.nextInt(slots.size())).getAsLong();
        long reward = slot == -9999 ? SPIN_GIFT_CREDIT : slot;
        a.credit += reward;
        JsonObject prize = new JsonObject();
        prize.addProperty("credits", reward);
        prize.addProperty("play_video", true);
        prize.addProperty("next_after", 0);
        return reply(OK, prize, "");
    }

    private JsonObject rewardEvent(Account a, String eid)
    {
        Long reward = eid == null ? null : EVENT_REWARDS.get(eid);
        if (reward == null)
        {
            return reply(MESSAGE, null, "Unknown reward event.");
        }
        if (!a.rewardedEvents.add(eid))
        {
            return reply(LIMIT_REACHED, null, "This reward was paid already.");
        }
        a.credit += reward;
        return reply(OK, new JsonObject(), "");
    }

    /** The code's owner and the new user each get credit_invite; the owner's invite earnings stop at credit_invite_limit. */
    private JsonObject inviteBy(Account a, String code)
    {
        Account inviter = code == null ? null : byInviteCode.get(code.trim().toUpperCase());
        if (inviter == null)
        {
            return reply(INVITE_CODE_UNKNOWN, null, "This invite code does not exist.");
        }
        if (inviter == a)
        {
            return reply(INVITE_CODE_OWN, null, "This is your own invite code.");
        }
        if (a.invitedBy != null)
        {
            return reply(INVITE_ALREADY_USED, null, "You have used an invite code already.");
        }
        long reward = cloudConfig.get("credit_invite").getAsLong();
        a.invitedBy = inviter.inviteCode;
        a.credit += reward;
        long inviterReward = Math.max(0, Math.min(reward, cloudConfig.get("credit_invite_limit").getAsLong() - inviter.inviteCredit));
        inviter.inviteCount++;
        inviter.inviteCredit += inviterReward;
        inviter.credit += inviterReward;
        JsonObject result = new JsonObject();
        result.addProperty("reward", reward);
        return reply(OK, result, "");
    }

    // ---- contacts -----------------------------------------------------------------------------

    private JsonObject addContacts(Account a, JsonArray contacts)
    {
        if (contacts.size() == 0)
        {
            return reply(MESSAGE, null, "No contact to add.");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement contact : contacts)
        {
            JsonElement data = contact.isJsonObject() ? contact.getAsJsonObject().get("contact_data") : null;
            if (data == null || !data.isJsonObject())
            {
                return reply(MESSAGE, null, "A contact has no data.");
            }
            String existing = contactWithNumber(a, data, null);
            if (existing != null)
            {
                return reply(CONTACT_EXISTS, contactList(a, java.util.Collections.singletonList(existing)),
                    "This number is in your contacts already.");
            }
            String id = String.valueOf(nextContactId++);
            a.contacts.put(id, data);
            ids.add(id);
        }
        return reply(OK, contactList(a, ids), "");
    }

    private JsonObject deleteContacts(Account a, JsonArray ids)
    {
        for (JsonElement id : ids)
        {
            if (!a.contacts.containsKey(id.getAsString()))
            {
                return reply(MESSAGE, null, "The contact does not exist.");
            }
        }
        for (JsonElement id : ids)
        {
            a.contacts.remove(id.getAsString());
        }
        return reply(OK, new JsonObject(), "");
    }

    private JsonObject updateContact(Account a, String id, JsonElement data)
    {
        if (id == null || !a.contacts.containsKey(id))
        {
            return reply(MESSAGE, null, "The contact does not exist.");
        }
        if (data == null || !data.isJsonObject())
        {
            return reply(MESSAGE, null, "The contact has no data.");
        }
        String existing = contactWithNumber(a, data, id);
        if (existing != null)
        {
            return reply(CONTACT_EXISTS, contactList(a, java.util.Collections.singletonList(existing)),
                "This number is in your contacts already.");
        }
        a.contacts.put(id, data);
        return reply(OK, new JsonObject(), "");
    }

    /** The id of another contact with the same phone number, or null. */
    private static String contactWithNumber(Account a, JsonElement data, String exceptId)
    {
        JsonElement number = data.getAsJsonObject().get("phone_number");
        for (Map.Entry<String, JsonElement> contact : a.contacts.entrySet())
        {
            JsonElement other = contact.getValue().getAsJsonObject().get("phone_number");
            if (number != null && number.isJsonObject() && other != null && other.isJsonObject()
                && !contact.getKey().equals(exceptId)
                && String.valueOf(number.getAsJsonObject().get("country_code")).equals(String.valueOf(other.getAsJsonObject().get("country_code")))
                && String.valueOf(number.getAsJsonObject().get("national_number")).equals(String.valueOf(other.getAsJsonObject().get("national_number"))))
            {
                return contact.getKey();
            }
        }
        return null;
    }

    private JsonObject contactList(Account a, Iterable<String> ids)
    {
        JsonArray list = new JsonArray();
        for (String id : ids)
        {
            JsonObject contact = new JsonObject();
            contact.addProperty("contact_id", id);
            contact.add("contact_data", a.contacts.get(id));
            list.add(contact);
        }
        JsonObject result = new JsonObject();
        result.add("contacts", list);
        return result;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private Account newAccount()
    {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.sipPwd = randomHex(8);
        a.createdDate = today().toString();
        do
        {
            a.inviteCode = randomHex(3).toUpperCase();
        }
        while (byInviteCode.containsKey(a.inviteCode));
        byInviteCode.put(a.inviteCode, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** A new session token for the account; the previous one stops working. */
    private JsonObject login(Account a, long regCredit)
    {
        a.token = randomHex(16);
        JsonObject result = new JsonObject();
        result.addProperty("uid", a.uid);
        result.addProperty("token", a.token);
        result.addProperty("sippwd", a.sipPwd);
        result.addProperty("regcredit", regCredit);
        result.add("profile", profile(a));
        return result;
    }

    private Account session(JsonObject p)
    {
        Account a = byUid.get(str(p, "uid"));
        String token = str(p, "token");
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    private JsonObject profile(Account a)
    {
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", a.nickname);
        profile.addProperty("avatar", a.avatar);
        profile.addProperty("invite_code", a.inviteCode);
        profile.addProperty("phone", a.phone);
        profile.add("plat", gson.toJsonTree(a.plats));
        profile.addProperty("visible_reward_invite", a.invitedBy == null);
        profile.addProperty("ct", a.createdDate);
        profile.addProperty("cat_name", a.catName);
        return profile;
    }

    private JsonObject boxReward(long reward, long cooldown, boolean canDouble)
    {
        JsonObject box = new JsonObject();
        box.addProperty("reward", reward);
        box.addProperty("cooldown", cooldown);
        box.addProperty("can_double", canDouble);
        return box;
    }

    private JsonObject creditLimit(Account a, long credit)
    {
        JsonObject limit = new JsonObject();
        limit.addProperty("count", a.videoCount);
        limit.addProperty("allow_count", VIDEO_DAILY_QUOTA);
        limit.addProperty("credit", credit);
        return limit;
    }

    /** The account a sign-in token names: a JWT's subject, or else the token itself. */
    private static String identity(String token)
    {
        if (token == null || token.trim().isEmpty())
        {
            return null;
        }
        String sub = claim(token, "sub");
        return sub.isEmpty() ? token : sub;
    }

    private static String claim(String token, String name)
    {
        String[] parts = token.split("\\.");
        if (parts.length == 3)
        {
            try
            {
                JsonObject payload = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                if (payload.has(name))
                {
                    return payload.get(name).getAsString();
                }
            }
            catch (RuntimeException notJwt)
            {
                // an opaque token
            }
        }
        return "";
    }

    private static boolean validMail(String mail)
    {
        return mail != null && mail.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    }

    private static boolean validPhone(String phone)
    {
        return phone != null && phone.matches("[0-9]{6,15}");
    }

    private static String str(JsonObject p, String key)
    {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String randomHex(int bytes)
    {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b)
        {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private long now()
    {
        return System.currentTimeMillis() + clockOffset;
    }

    private LocalDate today()
    {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static JsonObject reply(int error, Object data, String msg)
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.add("data", data == null ? null : gson.toJsonTree(data));
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject makeCloudConfig()
    {
        JsonObject ads = new JsonObject();
        ads.addProperty("ad_show_min_delay_time", 30);
        for (String list : new String[] {"splash_ad_cloud", "encourage_ad_cloud", "app_push_config", "telsavio_show_config"})
        {
            ads.add(list, new JsonArray());
        }
        // One AdMob unit per slot, shown under the cache type 100001; the in-house units are weighted
        // by their own type and stay idle while app_push_config is empty. Video: 300001 AdMob, 300002 Unity.
        ads.add("credit_ad_cloud", adUnits(100001, "ca-app-pub-0000000000000000/0000000001", "common_admob_i", 100001,
            100005, "100001", "common_custom_i", 100005));
        ads.add("call_ad_cloud", adUnits(200001, "ca-app-pub-0000000000000000/0000000002", "extra_admob_i", 100001,
            200005, "100001", "extra_custom_i", 200005));
        ads.add("video_ad_cloud", adUnits(300001, "ca-app-pub-0000000000000000/0000000004", "admob_video_type", 100001,
            300002, "rewardedVideo", "unity_reward_video", 100001));
        ads.add("native_ad_cloud", adUnits(400002, "ca-app-pub-0000000000000000/0000000003", "extra_admob_native", 100001,
            400001, "100001", "native_custom", 400001));
        JsonObject config = new JsonObject();
        config.add("hot_regions", JsonParser.parseString("[\"US\",\"GB\",\"CA\",\"AU\",\"IN\",\"PH\",\"SA\",\"AE\"]"));
        config.add("sipservers", JsonParser.parseString("[\"127.0.0.1\"]"));
        config.addProperty("force_update", 0);
        config.addProperty("suggest_update", 0);
        config.addProperty("link_url", "");
        config.addProperty("update_title", "");
        config.add("suggest_update_desc", new JsonArray());
        config.add("force_update_desc", new JsonArray());
        config.addProperty("credit_play", "10-50");
        config.addProperty("credit_clean", "20-80");
        config.addProperty("credit_feed", "100-700");
        config.addProperty("credit_enter", "10-990");
        config.addProperty("credit_invite", 2000);
        config.addProperty("credit_invite_limit", 50000);
        config.addProperty("cloud_update_delay", 3600000);
        config.add("credit_feed_list", JsonParser.parseString("[100,200,300,400,500,600,700]"));
        config.add("spin_credit_conf", JsonParser.parseString("[5,10,0,20,-9999,50,30,100]"));
        config.add("ad_config", ads);
        return config;
    }

    /** Ad units of one slot, each given as type, ad_unit_id, placement, weight. */
    private static JsonArray adUnits(Object... units)
    {
        JsonArray list = new JsonArray();
        for (int i = 0; i < units.length; i += 4)
        {
            JsonObject unit = new JsonObject();
            unit.addProperty("type", (Integer) units[i]);
            unit.addProperty("ad_unit_id", (String) units[i + 1]);
            unit.addProperty("placement", (String) units[i + 2]);
            unit.addProperty("ad_count", 1);
            unit.addProperty("timeout", 0);
            unit.addProperty("price", 0);
            unit.addProperty("weight", (Integer) units[i + 3]);
            list.add(unit);
        }
        return list;
    }
}

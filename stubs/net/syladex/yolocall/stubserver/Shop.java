/*
 * Stands in for the app's backend: its credit shop (a Google Play purchase is credited once, when the server
 * knows it was paid; a plain web page to buy from) and its second numbers (regions, numbers on offer, bought and
 * renewed with credits or through Google Play, the SMS each one received).
 * Kept in memory; Backend hands it the requests of these paths.
 */
package net.syladex.yolocall.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the shop's paths through call, keeping tokens, credit orders, sold numbers and SMS in
 * this instance's maps, while credits are read from and written to the Backend.Account passed in.
 * A Google Play purchase takes two steps: recordPlayPurchase must first note the token with its
 * product, then a purchase/verify call uses it up, either crediting a credit product or, when a
 * phone is given, buying or renewing that number. Numbers are built from a region's dialing code
 * and prefix plus four digits. Prices, product ids and renewal lengths all derive from the PRICES
 * rows, found through names such as "3 months".
 */
final class Shop
{
    /**
     * Thirty days in milliseconds, 2,592,000,000; it is a long, so months times it stays in long
     * arithmetic, and 12 months come to 360 days.
     */
    static final long MONTH_MILLIS = 30L * 24 * 3600 * 1000;
    /**
     * Only reported to the client as expire_seconds; offer reserves nothing, so an offered number
     * can still be sold to another account.
     */
    static final long OFFER_SECONDS = 600;
    /**
     * At most this many numbers per offer; fewer once nearly all of a region's suffixes 1000 to
     * 9999 are sold.
     */
    static final int NUMBERS_ON_OFFER = 5;
    /**
     * Largest number of messages smsPage returns in one reply.
     */
    static final int SMS_PAGE = 20;
    static final String PAGE_PATH = "purchase/page";

    /** product_id, credits, price, original_price, is_hot. */
    private static final Object[][] PRODUCTS = {
        {"credits_1000", 1000L, 0.99f, 0.99f, false},
        {"credits_5500", 5500L, 4.99f, 5.49f, true},
        {"credits_12000", 12000L, 9.99f, 11.99f, false},
        {"credits_26000", 26000L, 19.99f, 25.99f, false},
    };
    /** region code, dialing code, name, the local prefix of its numbers. */
    private static final String[][] REGIONS = {
        {"US", "1", "United States", "202555"},
        {"GB", "44", "United Kingdom", "20795"},
        {"CA", "1", "Canada", "416555"},
        {"FR", "33", "France", "1755"},
        {"AU", "61", "Australia", "2955"},
        {"GE", "995", "Georgia", "32255"},
    };
    /** months, credits, or cents of a US dollar through Google Play. */
    private static final int[][] PRICES = {{1, 3000, 299}, {3, 8000, 799}, {12, 28000, 2499}};

    /** Purchase tokens paid at Google Play and not credited yet, with their product. */
    private final Map<String, String> playPurchases = new HashMap<>();
    /**
     * Credit orders per account uid, in the order verify made them; purchase/history returns the
     * list, or an empty array when there is none.
     */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    /**
     * Account uid to its numbers keyed by phone; the inner LinkedHashMap keeps the order they were
     * bought in for the default listing.
     */
    private final Map<String, Map<String, JsonObject>> ownNumbers = new HashMap<>();
    /**
     * Every number sold to any account; nothing in this class removes one, so an expired number
     * stays out of later offers.
     */
    private final Set<String> sold = new HashSet<>();
    /**
     * Shared by verify and verifyNumber, so credit and number orders draw from one YC sequence.
     */
    private long nextOrder = 1;
    /** The SMS each sold number received, oldest first. */
    private final Map<String, List<JsonObject>> sms = new HashMap<>();
    /**
     * Ids rise across all numbers, so within one number's list they rise from oldest to newest,
     * which smsPage's id bounds rely on.
     */
    private int nextSms = 1;

    /**
     * Recording a token again replaces its earlier product; it stays until a successful verify or
     * verifyNumber removes it.
     */
    void recordPlayPurchase(String purchaseToken, String productId)
    {
        playPurchases.put(purchaseToken, productId);
    }

    JsonObject call(String path, Backend.Account a, JsonObject p, long now)
    {
        switch (path)
        {
            case "purchase/products":
                return products();
            case "purchase/verify":
                // A phone parameter turns the Play check into a number purchase or renewal;
                // without one the token is checked against a credit product.
                return str(p, "phone") != null ? verifyNumber(a, str(p, "product_id"), str(p, "purchase_token"),
                    str(p, "phone"), str(p, "price_name"), now) : verify(a, str(p, "product_id"), str(p, "purchase_token"), now);
            case "purchase/history":
                JsonObject history = new JsonObject();
                history.add("orders", list(orders.get(a.uid)));
                return Backend.reply(Backend.OK, history, "");
            case "number/regions":
                return regions();
            case "number/list":
                return offer(str(p, "region"), now);
            case "number/buy":
                return buy(a, str(p, "phone"), str(p, "price_name"), now, false);
            case "number/renew":
                return renew(a, str(p, "phone"), str(p, "price_name"), now, false);
            case "number/sms":
                return smsPage(a, str(p, "phone"), str(p, "previous"), str(p, "next"));
            // Any path not listed above returns the account's own numbers.
            default:
                JsonObject own = new JsonObject();
                Map<String, JsonObject> mine = ownNumbers.get(a.uid);
                JsonArray numbers = new JsonArray();
                // An account that never bought a number gets an empty numbers array.
                for (JsonObject number : mine == null ? new ArrayList<JsonObject>() : mine.values())
                {
                    // Copied so the prices added for this reply are not stored on the kept number.
                    JsonObject item = number.deepCopy();
                    // Prices start from the number's current expiry, where a renewal of a
                    // still-active number would begin.
                    item.add("phonenumber_price", prices(number.get("expire").getAsLong()));
                    numbers.add(item);
                }
                own.add("numbers", numbers);
                return Backend.reply(Backend.OK, own, "");
        }
    }

    void deliverSms(String phone, String from, String content, long now)
    {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextSms++);
        message.addProperty("from", from);
        message.addProperty("content", content);
        message.addProperty("time", now);
        // Messages are appended in delivery order, and a phone gets a list whether or not an
        // account owns it; smsPage shows it only to the owner.
        sms.computeIfAbsent(phone, k -> new ArrayList<>()).add(message);
    }

    /** A page of a number's SMS: the newest, or those older than "previous" or newer than "next" (message ids). */
    private JsonObject smsPage(Backend.Account a, String phone, String previous, String next)
    {
        Map<String, JsonObject> mine = ownNumbers.get(a.uid);
        // Only the owner may read a number's messages; a null phone is refused here too.
        if (mine == null || phone == null || !mine.containsKey(phone))
        {
            return Backend.reply(Backend.MESSAGE, null, "This is not one of your numbers.");
        }
        // With ids 1 to 50 stored, no bounds returns 31 to 50, previous 31 returns 11 to 30, and
        // next 5 returns 6 to 25.
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject message : sms.getOrDefault(phone, new ArrayList<>()))
        {
            int id = message.get("id").getAsInt();
            // Both bounds are exclusive; a previous or next that is not an integer makes parseInt
            // throw NumberFormatException instead of giving a reply.
            if ((previous == null || id < Integer.parseInt(previous)) && (next == null || id > Integer.parseInt(next)))
            {
                page.add(message);
            }
        }
        // Newer pages start right after "next"; the others end at the newest message that qualifies.
        page = next != null ? page.subList(0, Math.min(SMS_PAGE, page.size()))
            : page.subList(Math.max(0, page.size() - SMS_PAGE), page.size());
        JsonObject result = new JsonObject();
        result.add("messages", list(page));
        return Backend.reply(Backend.OK, result, "");
    }

    /** The web purchase page in its plainest form: the products, each bought through the app's "android" bridge. */
    static String page()
    {
        StringBuilder buttons = new StringBuilder();
        for (Object[] row : PRODUCTS)
        {
            // Each button hands its product_id to the bridge's pay method, with a label such as
            // "5500 credits: $4.99".
            buttons.append("<p><button onclick=\"android.pay('").append(row[0]).append("')\">")
                .append(row[1]).append(" credits: $").append(row[2]).append("</button></p>");
        }
        // The script calls android.getCredit when loaded and again after Buysuccess; data,
        // Buysuccess and Buyfailed fill the credit and result paragraphs, and the functions with
        // empty bodies make calls on them from outside the page do nothing instead of raising a
        // ReferenceError.
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
            + "<h1>Buy credits</h1><p id=\"credit\"></p>" + buttons
            + "<p id=\"result\"></p><script>"
            + "function show(id, text) { document.getElementById(id).textContent = text; }"
            + "function data(credit) { show('credit', 'Your credits: ' + credit); }"
            + "function Buysuccess(orderId) { show('result', 'Bought, order ' + orderId); android.getCredit(); }"
            + "function Buyfailed() { show('result', 'Not bought'); }"
            + "function runVersion(v) {} function getUserId(uid) {} function idAndtoken(uid, token) {}"
            + "function suceeful(json) {} function articleRed(json) {} function outstanding(json) {}"
            + "android.getCredit();"
            + "</script></body></html>";
    }

    private JsonObject products()
    {
        JsonArray list = new JsonArray();
        for (Object[] row : PRODUCTS)
        {
            JsonObject product = new JsonObject();
            product.addProperty("product_id", (String) row[0]);
            product.addProperty("credits", (Long) row[1]);
            product.addProperty("price", (Float) row[2]);
            product.addProperty("original_price", (Float) row[3]);
            product.addProperty("is_hot", (Boolean) row[4]);
            // On sale only when the original price is above the price: credits_5500 at 5.49
            // against 4.99 is, credits_1000 at 0.99 against 0.99 is not.
            product.addProperty("is_sale", (Float) row[3] > (Float) row[2]);
            product.addProperty("new", false);
            product.addProperty("available", true);
            product.addProperty("expire", "");
            product.addProperty("desc", row[1] + " credits");
            list.add(product);
        }
        JsonObject result = new JsonObject();
        result.add("products", list);
        return Backend.reply(Backend.OK, result, "");
    }

    /** Credits a Play purchase once; a token that Google Play has no payment for is refused. */
    private JsonObject verify(Backend.Account a, String productId, String token, long now)
    {
        Object[] product = null;
        for (Object[] row : PRODUCTS)
        {
            // Product ids are unique, so the last match is the only one; an unknown or null
            // productId leaves product null.
            product = row[0].equals(productId) ? row : product;
        }
        // The null product check comes first, so productId.equals runs only for a known id; the
        // token must have been recorded for this same product.
        if (product == null || token == null || !productId.equals(playPurchases.get(token)))
        {
            return Backend.reply(Backend.MESSAGE, null, "This purchase could not be verified.");
        }
        // The token is removed before crediting, so a second verify with it fails and each Play
        // payment is credited once; credits_5500 adds 5500.
        playPurchases.remove(token);
        a.credit += (Long) product[1];
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "YC" + nextOrder++);
        order.addProperty("product_id", productId);
        order.addProperty("credits", (Long) product[1]);
        order.addProperty("price", (Float) product[2]);
        order.addProperty("time", now);
        orders.computeIfAbsent(a.uid, k -> new ArrayList<>()).add(order);
        return Backend.reply(Backend.OK, order, "");
    }

    private JsonObject regions()
    {
        JsonArray list = new JsonArray();
        for (String[] region : REGIONS)
        {
            JsonObject item = new JsonObject();
            // Both fields carry the two-letter code, the value offer takes as its region; the
            // dialing code and prefix are not sent.
            item.addProperty("region_id", region[0]);
            item.addProperty("region_code", region[0]);
            item.addProperty("name", region[2]);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("regions", list);
        return Backend.reply(Backend.OK, result, "");
    }

    /** The first unsold numbers of a region, with their prices; the offer holds for OFFER_SECONDS. */
    private JsonObject offer(String regionCode, long now)
    {
        String[] region = region(regionCode);
        if (region == null)
        {
            return Backend.reply(Backend.MESSAGE, null, "No numbers are offered in this region.");
        }
        JsonArray numbers = new JsonArray();
        for (int n = 1000; n < 10000 && numbers.size() < NUMBERS_ON_OFFER; n++)
        {
            // For the US the first candidate is 1 + 202555 + 1000, giving 12025551000; sold
            // numbers are skipped and the loop stops at five.
            String phone = region[1] + region[3] + n;
            if (!sold.contains(phone))
            {
                JsonObject number = new JsonObject();
                number.addProperty("phone_number", phone);
                number.addProperty("iso_country", region[0]);
                number.addProperty("region", region[2]);
                numbers.add(number);
            }
        }
        JsonObject result = new JsonObject();
        result.add("numbers", numbers);
        result.addProperty("expire_seconds", OFFER_SECONDS);
        // Prices quoted with an offer start now, as a fresh purchase would.
        result.add("prices", prices(now));
        return Backend.reply(Backend.OK, result, "");
    }

    /** A number bought or renewed through Google Play: given once, when Play was paid for the price's product. */
    private JsonObject verifyNumber(Backend.Account a, String productId, String token, String phone, String priceName, long now)
    {
        int[] price = price(priceName);
        // The price name picks a PRICES row whose Play product must equal productId and be the one
        // recorded for the token: "3 months" needs number_3m_799.
        if (price == null || token == null || !iapProduct(price).equals(productId) || !productId.equals(playPurchases.get(token)))
        {
            return Backend.reply(Backend.MESSAGE, null, "This purchase could not be verified.");
        }
        Map<String, JsonObject> mine = ownNumbers.get(a.uid);
        // An owned number is renewed and any other bought, both with paidAtPlay set so no credits
        // are taken.
        JsonObject given = mine != null && mine.containsKey(phone) ? renew(a, phone, priceName, now, true) : buy(a, phone, priceName, now, true);
        // Reads back the reply's code under error; on failure the token is kept, so the same Play
        // payment can be verified again.
        if (given.get("error").getAsInt() == Backend.OK)
        {
            playPurchases.remove(token);
            // Only a successful number purchase gets this order id, and nothing is added to
            // orders, so purchase/history lists credit orders only.
            given.getAsJsonObject("data").addProperty("order_id", "YC" + nextOrder++);
        }
        return given;
    }

    private JsonObject buy(Backend.Account a, String phone, String priceName, long now, boolean paidAtPlay)
    {
        String[] region = null;
        for (String[] r : REGIONS)
        {
            String prefix = r[1] + r[3];
            // The phone must be a region's dialing code and prefix then exactly four digits, which
            // also accepts suffixes below 1000 that offer never lists; the last matching row wins.
            region = phone != null && phone.matches(prefix + "[0-9]{4}") ? r : region;
        }
        if (region == null || sold.contains(phone))
        {
            return Backend.reply(Backend.MESSAGE, null, "This number is no longer available.");
        }
        int[] price = price(priceName);
        // An unknown price is reported before the balance; a Play-paid purchase skips the credit
        // check and is charged nothing below.
        if (price == null || (!paidAtPlay && a.credit < price[1]))
        {
            return Backend.reply(Backend.MESSAGE, null, price == null ? "Unknown price." : "Not enough credits.");
        }
        a.credit -= paidAtPlay ? 0 : price[1];
        sold.add(phone);
        JsonObject number = new JsonObject();
        number.addProperty("phone_number", phone);
        number.addProperty("region_code", region[0]);
        number.addProperty("start", now);
        // 12 months add 31,104,000,000 ms to now.
        number.addProperty("expire", now + price[0] * MONTH_MILLIS);
        ownNumbers.computeIfAbsent(a.uid, k -> new LinkedHashMap<>()).put(phone, number);
        return Backend.reply(Backend.OK, number, "");
    }

    private JsonObject renew(Backend.Account a, String phone, String priceName, long now, boolean paidAtPlay)
    {
        Map<String, JsonObject> mine = ownNumbers.get(a.uid);
        // Renewal needs the account to own the number; no region or sold check is made, since only
        // buy fills ownNumbers and it checks both.
        JsonObject number = mine == null || phone == null ? null : mine.get(phone);
        if (number == null)
        {
            return Backend.reply(Backend.MESSAGE, null, "This is not one of your numbers.");
        }
        int[] price = price(priceName);
        if (price == null || (!paidAtPlay && a.credit < price[1]))
        {
            return Backend.reply(Backend.MESSAGE, null, price == null ? "Unknown price." : "Not enough credits.");
        }
        a.credit -= paidAtPlay ? 0 : price[1];
        // Time is added to the later of now and the current expiry: a number expiring in 10 days
        // renewed for 1 month runs to 40 days from now, while a lapsed one restarts from now.
        number.addProperty("expire", Math.max(now, number.get("expire").getAsLong()) + price[0] * MONTH_MILLIS);
        return Backend.reply(Backend.OK, number, "");
    }

    private static JsonArray prices(long start)
    {
        JsonArray list = new JsonArray();
        for (int[] price : PRICES)
        {
            JsonObject item = new JsonObject();
            // Each row is offered both for credits and through Play, and this name is what price
            // matches when a buy or renew names it.
            item.addProperty("name", priceName(price));
            item.addProperty("use_credit", true);
            item.addProperty("user_goo_iap", true);
            JsonObject iap = new JsonObject();
            iap.addProperty("product_id", iapProduct(price));
            iap.addProperty("desc", priceName(price));
            // Cents become two decimals with Locale.US, 299 giving "2.99" with a dot whatever the
            // default locale; original_price carries the same value.
            iap.addProperty("price", String.format(java.util.Locale.US, "%.2f", price[2] / 100.0));
            iap.addProperty("original_price", String.format(java.util.Locale.US, "%.2f", price[2] / 100.0));
            item.add("iap_product", iap);
            item.addProperty("credit", price[1]);
            item.addProperty("month_cnt", price[0]);
            item.addProperty("start", start);
            // start and expire give the period this price would cover if begun at start.
            item.addProperty("expire", start + price[0] * MONTH_MILLIS);
            list.add(item);
        }
        return list;
    }

    /** The Google Play product of a price; the billing stand-in reads its cost from the digits at its end. */
    private static String iapProduct(int[] price)
    {
        // For {1, 3000, 299} this gives number_1m_299.
        return "number_" + price[0] + "m_" + price[2];
    }

    private static int[] price(String name)
    {
        for (int[] price : PRICES)
        {
            // Names must match exactly, such as "1 month" or "12 months"; null or anything else
            // gives null.
            if (priceName(price).equals(name))
            {
                return price;
            }
        }
        return null;
    }

    private static String priceName(int[] price)
    {
        // Only a single month takes the singular.
        return price[0] + (price[0] == 1 ? " month" : " months");
    }

    private static String[] region(String code)
    {
        for (String[] region : REGIONS)
        {
            // An unknown or null code gives null.
            if (region[0].equals(code))
            {
                return region;
            }
        }
        return null;
    }

    private static JsonArray list(List<JsonObject> items)
    {
        JsonArray list = new JsonArray();
        // A null list, as for an account with no orders, becomes an empty array.
        if (items != null)
        {
            items.forEach(list::add);
        }
        return list;
    }

    private static String str(JsonObject p, String key)
    {
        // A missing key or JSON null gives null; a JSON number comes back as its text.
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : null;
    }
}

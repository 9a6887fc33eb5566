package net.syladex.yolocall.base.i18n;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.locale.LocaleUtils;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.DeviceUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.CompletedTask;
import net.syladex.yolocall.base.result.TaskDispatcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Manages the regions.
 */
public class RegionManager {

    /**
     * Single process-wide instance, created on the first getInstance call and kept afterwards.
     */
    private static RegionManager instance;
    private Context appContext;
    private List<Country> regions = new ArrayList<>();

    private RegionManager(@Nullable Context appContext) {
        // Only the application context is kept, so the singleton holds no activity; a null context
        // throws here.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static synchronized RegionManager getInstance(@Nullable Context appContext) {
        if (instance == null) {
            instance = new RegionManager(appContext);
        }
        return instance;
    }

    /**
     * Get the region code from system.
     * Return `US` if no region code is found.
     * The code is in ISO 3166 alpha-2 country code, e.g. `CN`, `US`.
     *
     * @return region code
     */
    @NonNull
    @AnyThread
    public String getCurrentRegionCode() {
        // Lookup order is MCC table first, then device country, then the fixed "US" default.
        String regionCode = null;
        if (!TextUtils.isEmpty(DeviceUtils.getMcc(appContext))) {
            regionCode = MccCountryMap.getCountryCode(DeviceUtils.getMcc(appContext));
        }
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }
        regionCode = DeviceUtils.getCountry(appContext);
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }
        return "US";
    }

    /**
     * Get the current region. May cause IO blocking.
     *
     * @return the region
     */
    @NonNull
    @WorkerThread
    public Country getCurrentRegion() {
        // The fallback is built only for the lookup; its name comes from the localized resources
        // and its priority is 1.
        return getRegion(getCurrentRegionCode(),
                new Country("US", LocaleUtils.getLocalizedResources(appContext).getString(R.string.US), 1));
    }

    /**
     * Fetch the current region. The region code is taken from the mobile country code first,
     * then from the device. The region code will default to `US` if fetching has failed.
     *
     * @param listener the call back to receive the result
     * @see #getCurrentRegion() if you want a blocking function
     */
    @AnyThread
    public void fetchCurrentRegion(@NonNull final CompleteListener<Country> listener) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CompletedTask<Country> completed = new CompletedTask<>();
                // Always reported as completed, because getCurrentRegion never returns null.
                completed.setCompleted(true);
                completed.setResult(getCurrentRegion());
                TaskDispatcher.dispatch(completed, listener);
            }
        });
    }

    /**
     * Fetch the region asynchronously, reading from xml.
     *
     * @param regionCode the region code
     * @param listener   the complete listener for result
     */
    @AnyThread
    public void fetchRegion(@NonNull final String regionCode, @NonNull final CompleteListener<Country> listener) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CompletedTask<Country> completed = new CompletedTask<>();
                Country country = getRegion(regionCode, null);
                // An unknown code reports a failed task with no result instead of a null region.
                if (country == null) {
                    completed.setCompleted(false);
                } else {
                    completed.setCompleted(true);
                    completed.setResult(country);
                }
                TaskDispatcher.dispatch(completed, listener);
            }
        });
    }

    /**
     * Find region by region code.
     *
     * @param regionCode the region code
     * @param fallback   the region returned if none matches
     * @return the found region
     */
    @WorkerThread
    public Country getRegion(@NonNull String regionCode, @Nullable Country fallback) {
        // Linear scan over the cached list; the first region whose code matches exactly wins, and
        // comparison is case-sensitive.
        List<Country> regions = getCachedRegions();
        for (int i = 0; i < regions.size(); i++) {
            Country country = regions.get(i);
            if (TextUtils.equals(regionCode, country.getCountryCode())) {
                return country;
            }
        }
        return fallback;
    }

    /**
     * Fetch all regions asynchronously.
     *
     * @param listener the complete listener
     */
    @AnyThread
    public void fetchRegions(@NonNull final CompleteListener<List<Country>> listener) {
        final CompletedTask<List<Country>> completedTask = new CompletedTask<>();
        completedTask.setCompleted(true);
        // Fast path: if regions are already loaded, the listener gets the shared cached list
        // directly and no background work is queued.
        synchronized (regions) {
            if (!regions.isEmpty()) {
                completedTask.setResult(regions);
                TaskDispatcher.dispatch(completedTask, listener);
                return;
            }
        }
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                completedTask.setResult(getCachedRegions());
                TaskDispatcher.dispatch(completedTask, listener);
            }
        });
    }

    /**
     * Get all regions. May cause block.
     *
     * @return all regions
     */
    @NonNull
    @WorkerThread
    private List<Country> getCachedRegions() {
        return loadRegions(false);
    }

    /**
     * Load the regions from the raw regions xml, or return the cached ones unless forced.
     *
     * @param force whether to reload even if regions are cached
     * @return all regions
     */
    @NonNull
    @WorkerThread
    public List<Country> loadRegions(boolean force) {
        // The check and the reload are not one atomic step, so two threads may both parse the XML;
        // the last one to finish replaces the cache.
        synchronized (regions) {
            if (!regions.isEmpty() && !force) {
                return regions;
            }
        }
        Resources localizedResources = LocaleUtils.getLocalizedResources(appContext);
        InputStream is = localizedResources.openRawResource(R.raw.regions);
        String pName = appContext.getPackageName();
        XmlPullParser parser = Xml.newPullParser();
        List<Country> result = new ArrayList<>();
        try {
            // Namespaces are off, so getName returns the plain tag name compared below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && parser.getName().equals("region")) {
                    // Attributes are read by position: index 0 must be the region key and index 1
                    // its priority.
                    String key = parser.getAttributeValue(0);
                    // The key also names a string resource in this package, which gives the
                    // localized display name.
                    String regionName = localizedResources.getText(localizedResources.getIdentifier(key, "string", pName)).toString();
                    // A non-numeric priority throws NumberFormatException, which the catches below
                    // do not handle.
                    int priority = Integer.valueOf(parser.getAttributeValue(1));
                    result.add(new Country(key, regionName, priority));
                }
            }
        } catch (XmlPullParserException e) {
            // On a parse or IO error, regions read before the failure are still cached and
            // returned, possibly an empty list.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (regions) {
            // The cache is replaced in place, so lists handed out earlier see the new contents.
            regions.clear();
            regions.addAll(result);
            // Returns the new local list, not the cached one, so callers of a reload cannot change
            // the cache through it.
            return result;
        }
    }
}

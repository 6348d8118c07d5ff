/*
 * Turns one JSON stripe configuration into an immutable Stripe: a content source (the category)
 * plus style, button, title and optional header settings. parseStripe and parseStripeExceptional
 * first call getParentObject, which resolves the source and returns null when the content type,
 * source type or entitlement rules out the stripe. They then feed the parsed style and
 * configuration values into Builder, whose build() assembles the final object. buildStripes and
 * navigateTo use the same Builder without JSON, for category lists and for navigation-only
 * stripes. The Stripe delegates expiry, invalidation and paging to its category.
 */
package com.vallenex.android.backoffice.configurables;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vallenex.android.ItvPageAd;
import com.vallenex.android.ItvParentObject;
import com.vallenex.android.ItvSession;
import com.vallenex.android.PagerPromise;
import com.vallenex.android.R;
import com.vallenex.android.backoffice.Cacheable;
import com.vallenex.android.backoffice.ChannelPackage;
import com.vallenex.android.backoffice.vod.VodFilterItem;
import com.vallenex.android.backoffice.vod.VodStorefrontManager;
import com.vallenex.android.cachers.ImageRequest;
import com.vallenex.android.utils.IdTitle;
import com.vallenex.android.utils.ItvLog;
import com.vallenex.android.utils.LayoutUtils;
import com.vallenex.android.utils.UIUtils;
import com.vallenex.android.utils.async.SyncAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stripe implements Cacheable.Parent<List<?>> {

    /**
     * Used by parseStripeExceptional as the maxItems value when the configuration has no
     * "maxItems"; it equals the Builder's own default.
     */
    public static final int SHOW_ALL = Integer.MAX_VALUE;

    public static final int MAX_DEFAULT_STRIPE_ITEMS = 20;
    /**
     * build() forces maxItems to this value for every superhero stripe, whatever the configuration
     * says.
     */
    public static final int SUPERHERO_STRIPE_MAX_ITEMS = 9;

    private static final String TAG = "Stripe";
    private static final int DEFAULT_ROTATION_FREQUENCY = 5;

    /**
     * Only this exact, case-sensitive value of sourceInfo "dynamic" marks a stripe as dynamic.
     */
    private static final String IS_DYNAMIC_STRIPE = "Y";

    public static final String NAVIGATE_TO_HOME = "content/home";
    public static final String NAVIGATE_TO_SETTINGS = "content/settings";
    public static final String NAVIGATE_TO_VOD = "content/vod";
    public static final String NAVIGATE_TO_LIVETV = "content/livetv";
    public static final String NAVIGATE_TO_RECORDINGS = "content/recordings";

    /**
     * Maps the configuration's "contentType" strings to constants; constants declared without a
     * string match on their own enum name.
     */
    public enum ContentType {
        APPLICATION("Application"),
        ADVERTISEMENT("advertisement"),
        APPS_MENU,
        CHANNELS("Channels"),
        CONTINUE_WATCHING("Continue Watching"),
        CUSTOM_APP,
        DIVIDER("Divider"),
        DOWNLOADS,
        EPG,
        FAVORITES("Favorites"),
        FULLSCREEN("Fullscreen"),
        LIVE_TV("LiveTV"),
        MIXED("Mixed"),
        PARENTAL("Parental"),
        PPV,
        PURCHASE_PAGE("Purchase"),
        RECORDINGS("Recordings"),
        SEARCH("Search"),
        SETTINGS("Settings"),
        TOP10("Top 10"),
        UNKNOWN,
        VOD;

        /**
         * The string matched against configuration: the given label, or name() for the no-argument
         * constants.
         */
        String type;

        ContentType() {
            type = name();
        }

        ContentType(String type) {
            this.type = type;
        }

        /**
         * Exact, case-sensitive comparison against each constant's type string, so "LiveTV" gives
         * LIVE_TV but "LIVE_TV" gives UNKNOWN; null or unmatched input also gives UNKNOWN.
         */
        static ContentType getContentType(String type) {
            for(ContentType ct : values()) {
                if(ct.type.equals(type)) {
                    return ct;
                }
            }
            return UNKNOWN;
        }

        /**
         * Decides from the session whether a stripe of this content type can be shown;
         * getParentObject drops the stripe when this returns false.
         */
        boolean isSupported(ItvSession session) {
            // All flags are computed before the switch, so every call reads the EPG, storefront,
            // device type and session data, whichever case applies.
            boolean hasEpg = session.getEpg() != null;
            boolean hasVodStorefront = session.getVodStorefrontManager() != null;
            boolean isMobileDevice = session.isMobileDevice();
            boolean hasTop10 = session.getSessionData() != null  &&  session.getSessionData().hasTop10();
            boolean isPpvEnabled = session.getSessionData() != null && session.getSessionData().isPpvEnabled();

            switch (this) {
                case UNKNOWN:
                    // UNKNOWN is never supported, so any unrecognised contentType string drops the
                    // stripe.
                    return false;

                case DOWNLOADS:
                    return session.isOfflineModeSupported();

                case TOP10:
                    return hasTop10 && ! isMobileDevice;

                case SEARCH:
                    return ! isMobileDevice;

                case RECORDINGS:
                    return session.getRecordings_v3() != null;

                case SETTINGS:
                case PARENTAL:
                    return ! session.getSessionData().isAnonymousLogin();

                case LIVE_TV:
                case CHANNELS:
                case EPG:
                    return hasEpg;

                case VOD:
                case CONTINUE_WATCHING:
                    return hasVodStorefront;

                case PURCHASE_PAGE:
                    return !isMobileDevice;

                case PPV:
                    return isPpvEnabled;

                // Types with no case here (for example MIXED, FAVORITES, APPLICATION) are always
                // supported at this stage; their source-specific checks come later in
                // getParentObject.
                default:
                    return true;
            }
        }
    }

    public final String id;
    /**
     * Item limit passed from the Builder; for superhero stripes it is always
     * SUPERHERO_STRIPE_MAX_ITEMS.
     */
    public final int maxItems;
    public final StripeStyle style;
    /**
     * Created in build() for every stripe; it holds the show-all visibility, its localized titles
     * and the navigation target.
     */
    public final StripeButton button;
    /**
     * Null for superhero stripes, because build() creates a header only for other stripe types.
     */
    public final StripeHeader header;
    public final ContentType contentType;
    /**
     * Private because callers go through getTitle and getTitleForLanguageCode, which fall back to
     * the category title.
     */
    private final StripeTitle title;
    /**
     * Source of the stripe's content; paging, expiry and invalidation are all delegated to it.
     */
    public final ItvParentObject category;

    /**
     * Private: instances come only from Builder.build().
     */
    private Stripe(String id, ItvParentObject category, ContentType type, int maxItems, StripeStyle style, StripeButton button, StripeTitle title, StripeHeader header) {
        this.id = id;
        this.maxItems = maxItems;
        this.contentType = type;
        this.category = category;
        this.style = style;
        this.button = button;
        this.title = title;
        this.header = header;

        // Must stay after the title and category assignments, since getTitle() reads both; this
        // tags the category's paging promise with the resolved title.
        category.getPagingPromise().setTag(getTitle());
    }


    public void setTitles(ArrayMap<String, String> titles) {
        title.setTitles(titles);
    }

    /**
     * Returns the localized stripe title, or the category title when that is empty; for example
     * with no configured titles it returns category.getTitle().
     */
    public String getTitle() {
        String itemTitle = title.getTitle();
        return TextUtils.isEmpty(itemTitle) ? category.getTitle() : itemTitle;
    }

    /**
     * Same fallback as getTitle, but for an explicit language code instead of the current one.
     */
    public String getTitleForLanguageCode(String languageCode) {
        String title = this.title.getTitleForLanguageCode(languageCode);
        return TextUtils.isEmpty(title) ? category.getTitle() : title;
    }

    public boolean isTitleShown() {
        return title.isShown;
    }

    /**
     * Only filter-based storefront stripes can be adult; it checks whether filter id "1101" is
     * among the stripe's filters, and every other category type returns false.
     */
    public boolean isAdult(){
        if(category instanceof VodStorefrontManager.VodStorefrontFilterStripe ){
            return VodFilterItem.containsFilter("1101", ((VodStorefrontManager.VodStorefrontFilterStripe)category).getFilters());
        }
        return false;
    }


    private static boolean isDynamic(JSONObject sourceInfo) {
        return IS_DYNAMIC_STRIPE.equals(sourceInfo.optString("dynamic"));
    }

    @Override
    public boolean isExpired(long expiryTime) {
        return category.isExpired(expiryTime);
    }

    @Override
    public void invalidateChildren() {
        category.invalidateChildren();
    }

    @Override
    public PagerPromise<List<?>> getPagingPromise() {
        // The category's promise is cast through the raw PagerPromise type to present it as
        // PagerPromise<List<?>>; this is an unchecked cast.
        return (PagerPromise<List<?>>) (PagerPromise) category.getPagingPromise();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Lenient wrapper: any JSONException from a malformed stripe is logged with the stripe JSON
     * and turned into a null result, so callers must handle null.
     */
    static Stripe parseStripe(JSONObject jStripe, ItvSession session) {
        try {
            return parseStripeExceptional(jStripe, session);
        } catch(JSONException ex) {
            ItvLog.w(TAG, "Ignore Stripe " + jStripe.toString(), ex);
        }

        return null;
    }

    /**
     * Throws JSONException when "style", "styleType", "configuration" (and its first element),
     * "contentType", "stripeTarget" or "id" is missing; it returns null when the stripe is
     * filtered out.
     */
    public static Stripe parseStripeExceptional(JSONObject jStripe, ItvSession session) throws JSONException {
        JSONObject jStyle = jStripe.getJSONObject("style");
        int stripeType = StripeStyle.getStripeType(jStyle.getString("styleType"));
        // Only the first configuration entry is read; any further entries are ignored.
        JSONObject jConfig = jStyle.getJSONArray("configuration").getJSONObject(0);

        ContentType contentType = ContentType.getContentType(jStripe.getString("contentType"));
        int itemStyle = StripeStyle.getItemStyle(jConfig.optString("orientation", ""));
        ArrayMap<String, String> stripeTitles = ConfigurationManager.getStringsForLocales(jStripe.optJSONArray("titles"));

        // Resolved before the style support check below, with the stripe type as configured, so a
        // source can be built and then still discarded when its style is unsupported.
        ItvParentObject category = getParentObject(jStripe, stripeTitles, contentType, stripeType, itemStyle, session);
        if(category == null) {
            return null;
        }

        if(!StripeStyle.isStripeStyleSupported(stripeType, session)) {
            return null;
        }

        // Superhero style is downgraded to regular for channel and application stripes; later
        // code, including build(), sees only the downgraded type.
        if(StripeStyle.isSuperhero(stripeType)) {
            switch(contentType) {
                case CHANNELS:
                case APPLICATION:
                    stripeType = StripeStyle.STRIPE_TYPE_REGULAR;
                    break;
            }
        }

        // With no configured titles, the category title is registered under the current language,
        // so the Builder and header always receive at least one title. Otherwise the category is
        // renamed to the current-locale configured title.
        if(stripeTitles.isEmpty()) {
            String currentLanguageCode = UIUtils.getCurrentLanguageCode();
            stripeTitles.put(currentLanguageCode, category.getTitle());
        } else {
            category.setTitle(UIUtils.getStringForCurrentLocale(stripeTitles));
        }

        // The target type is resolved first because getTargetObjectId needs it to know which
        // object id to read.
        int navigationTarget = StripeButton.getTargetType(jStripe.getString("stripeTarget"));
        String targetObjectId = StripeButton.getTargetObjectId(jStripe, navigationTarget, session);

        Builder builder = new Builder(category, jStripe.getString("id"))
                .contentType(contentType)
                .stripeType(stripeType)
                .posterScaling(StripeStyle.getPosterScaling(jConfig.optString("posterScaling", "")))
                .navigationTarget(navigationTarget).targetObjectId(targetObjectId)
                .addStripeTitles(stripeTitles)
                .addButtonTitles(ConfigurationManager.getStringsForLocales(jStripe.optJSONArray("showAllText")))
                .metadataVisibility(StripeStyle.getMetadataVisibility(jConfig.optString("contentInfo")))
                .maxItems(jConfig.optInt("maxItems", Stripe.SHOW_ALL))
                .itemStyle(itemStyle)
                .progressBarVisibility(StripeStyle.getProgressBarVisibility(jConfig.optString("progressBar", "")))
                .buttonVisibility(StripeButton.Visibility.getVisibility(jConfig.optString("showAll")))
                .showStripeTitle(StripeStyle.isOn(jConfig.optString("stripeTitle")) || StripeStyle.isOn(jConfig.optString("showTitle")))
                .contentTitleVisibility(StripeStyle.getContentTitleVisibility(jConfig.optString("contentTitle")))
                .onClick(StripeStyle.OnClick.getAction(jConfig.optString("onClick")))
                .setShowExpandedMetadataFlag(StripeStyle.getShowExpandedMetadataFlag(jConfig.optBoolean("showExpandedMetadata" , false)));

        // Tag strings are comma-separated; see imageTagsMandatory and imageTagsOptional in the
        // Builder.
        JSONObject jImageTags = jStyle.optJSONObject("imageTags");
        if(jImageTags != null) {
            builder.imageTagsMandatory(jImageTags.optString("mtags"));
            builder.imageTagsOptional(jImageTags.optString("otags"));
        }

        // Reads builder.stripeType, which holds the possibly downgraded type, so channel and
        // application stripes always take the non-superhero branch.
        if(StripeStyle.isSuperhero(builder.stripeType)) {
            // Superhero-only settings; rotation frequency defaults to DEFAULT_ROTATION_FREQUENCY
            // (5) when absent.
            builder.wrap(StripeStyle.isOn(jConfig.optString("wrap")))
                    .autoAdvance(StripeStyle.isOn(jConfig.optString("autoAdvance")))
                    .rotationFrequency(jConfig.optInt("rotationFrequency", DEFAULT_ROTATION_FREQUENCY));
        } else {
            // Header settings apply only to non-superhero stripes, matching build(), which creates
            // no header for superhero stripes.
            builder.showStripeHeader(StripeStyle.isOn(jConfig.optString("rowHeader")))
                    .stripeHeaderIcon(jStripe.optString("svgId"))
                    .addStripeHeaderTitles(builder.titles);
        }

        // When a default device orientation is known, its enum name is added as one more optional
        // image tag.
        if(ImageRequest.getDefaultOrientation() != ImageRequest.DeviceOrientation.Unknown) {
            builder.imageTagsOptional(ImageRequest.getDefaultOrientation().name());
        }

        // Page ad categories get a reference back to their Stripe, which only exists after
        // build().
        Stripe stripe = builder.build();
        if(category instanceof ItvPageAd) {
            ((ItvPageAd)category).setStripe(stripe);
        }

        return stripe;
    }

    /**
     * Resolves the content source in a fixed order: content type support, dynamic flag, page ad
     * handling, then the source type switch. Each rejection returns null so the caller drops the
     * stripe.
     */
    private static ItvParentObject getParentObject(JSONObject jStripe, ArrayMap<String, String> stripeTitles, ContentType contentType, int stripeType,  int itemStyle, ItvSession session) throws JSONException {
        // Throws JSONException when "sourceInfo" or "style" is missing, even for stripes that
        // would be rejected later.
        JSONObject jSource = jStripe.getJSONObject("sourceInfo");
        JSONObject jStyle = jStripe.getJSONObject("style");
        VodStorefrontManager vodStorefrontManager = session.getVodStorefrontManager();
        boolean hasVodStorefront = vodStorefrontManager != null;
        boolean hasEpg = session.getEpg() != null;

        if(!contentType.isSupported(session)) {
            ItvLog.d(TAG, "Throw away Stripe with unsupported content type: " + jStripe.optString("contentType"));
            return null;
        }

        if(isDynamic(jSource)) {
            ItvLog.d(TAG, "Throw away Stripe dynamic - unsupported");
            return null;
        }

        // Page ads bypass the source type switch and build an ItvPageAd from "targetUri" and the
        // first configuration's "imageId"; entitlement is checked first.
        if(StripeStyle.isPageAd(stripeType)) {
            if(isPageAdSupported(session)) {
                if(!checkEntitlement(session, jStripe)) {
                    return null;
                }
                String posterId = jStyle.getJSONArray("configuration").getJSONObject(0).getString("imageId");
                return new ItvPageAd(jStripe.optString("targetUri"), posterId);
            } else {
                ItvLog.d(TAG, "Throw away Stripe banner - unsupported");
                return null;
            }
        }

        // TOP10 stripes ignore sourceInfo's sourceType and are forced onto the "Top 10" case;
        // every other type requires a "sourceType" string.
        String sourceType = contentType.equals(ContentType.TOP10) ? "Top 10" : jSource.getString("sourceType");

        ItvParentObject result = null;
        switch(sourceType) {
            case "catchup_tv":
                result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.CATCHUP_TV);
                break;

            case "fixed_vod":
                if(hasVodStorefront) {
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.FIXED_VOD);
                }
                break;

            // The filter string is split into ids. An empty id turns the stripe into an
            // all-filters stripe titled from a string resource. Every other id must resolve to a
            // known filter, and a single unknown id discards the whole stripe. When several ids
            // resolve, the title ends up as the name of the last one.
            case "filters":
                if(hasVodStorefront) {
                    int titleResourceId = -1;
                    String filtersString = jSource.optString("filters");
                    String title = "";
                    VodStorefrontManager.StripeType storefrontStripeType = VodStorefrontManager.StripeType.FILTER;
                    for(String filter : VodStorefrontManager.VodStorefrontFilterStripe.getFilterIds(filtersString)) {
                        if("".equals(filter)) {
                            titleResourceId = R.string.filters_all_titles;
                            storefrontStripeType = VodStorefrontManager.StripeType.ALL_FILTERS;
                        } else {
                            VodFilterItem filterItem = vodStorefrontManager.findFilter(filter);
                            if(filterItem == null) {
                                ItvLog.d(TAG, "Throw away Stripe with unavailable filter: " + filter);
                                return null;
                            }
                            title = filterItem.getName();
                        }
                    }
                    result = new VodStorefrontManager.VodStorefrontFilterStripe(filtersString, titleResourceId, title, storefrontStripeType);
                }
                break;

            // Both recommendation sources need session recommendations; without them the result
            // stays null and the stripe is dropped.
            case "minerva_trending":
            case "recom_partner":
                if(session.getSessionData().hasRecommendations()) {
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.RECOMMENDATIONS);
                }
                break;

            case "minerva_popular_catchup":
                result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.MINERVA_POPULAR_CATCHUP);
                break;

            case "continue_watching":
                if(hasVodStorefront) {
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), R.string.stripe_vod_continue_watch, VodStorefrontManager.StripeType.BOOKMARK);
                }
                break;

            // Ignores sourceInfo's uri and takes its address from the edge manager's watch list
            // stripe address.
            case "favorites":
                if(session.isWatchListEnabled()) {
                    String target = session.getEdgeManager().getWatchListStripeAddress();
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(target, -1, VodStorefrontManager.StripeType.FAVORITES);
                }
                break;

            // Reached only through the TOP10 override above; it uses a plain ItvParentObject.
            case "Top 10":
                result = new ItvParentObject();
                break;

            // Starts as a plain fixed live TV stripe and switches to the smart highlights type
            // when the style's optional tags include SMARTHIGHLIGHTS.
            case "fixed_live_tv":

                VodStorefrontManager.StripeType storefrontStripeType = VodStorefrontManager.StripeType.FIXED_LIVE_TV;

                try {
                    JSONObject jImageTags =  jStyle.getJSONObject("imageTags");
                    String otags = jImageTags.getString("otags");
                    if(isSmartHighlight(otags)){
                        storefrontStripeType = VodStorefrontManager.StripeType.FIXED_LIVE_TV_SMARTHIGHLIGHTS;
                        ItvLog.d(TAG, "SmartHighlight Live: FIXED_LIVE_TV identified with otags SMARTHIGHLIGHTS");

                        boolean smartHighLightEnabled = session.getContext().getResources().getBoolean(R.bool.enable_smart_highlights_feature);
                        // This break leaves the whole switch with result still null, so a smart
                        // highlights stripe is dropped when the feature resource flag or the
                        // session's smart highlights support is off.
                        if(!smartHighLightEnabled || !session.getSessionData().hasSmartHighlights())
                            break;
                    }
                }catch (JSONException e){
                    // no image tags configured: keep the current type
                }

                result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, storefrontStripeType);
                break;

            // Each item is parsed on its own; malformed items (JSONException) and items parsed to
            // null are skipped, and the stripe is dropped only when none remain.
            case "mixed":
                JSONArray jStripeItems = jSource.getJSONArray("stripeItems");
                List<StripeItem> stripeItems = new ArrayList<>();
                for(int i=0; i<jStripeItems.length(); i++) {
                    try {
                        StripeItem stripeItem = StripeItem.parse(session, jStripeItems.getJSONObject(i), stripeType, itemStyle);
                        if(stripeItem != null) {
                            stripeItems.add(stripeItem);
                        }
                    } catch(JSONException ex) {
                        // skip malformed items
                    }
                }
                if(!stripeItems.isEmpty()) {
                    result = new StripeItemParent(stripeTitles, stripeItems, session);
                }
                break;

            // Reads the address from the stripe's own "stripeUri", not from sourceInfo.
            case "ppv":
                if(session.getSessionData().isPpvEnabled()) {
                    String purchasesUri = jStripe.getString("stripeUri");
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(purchasesUri,  -1 , VodStorefrontManager.StripeType.PPV);
                }
                break;

            case "trailers":

                result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.TRAILER);
                break;

            case "operator_defined_channels":
                if(hasEpg) {
                    result = new VodStorefrontManager.VodStorefrontCategoryStripe(jSource.getString("uri"), -1, VodStorefrontManager.StripeType.CHANNELS);
                    // The paging page size is raised to 2000 for channel stripes; this sets the
                    // number of items requested per page.
                    result.getPagingPromise().setPageSize(2000);
                }
                break;
            case "application":
                // Loads the apps list through SyncAdapter.valueForPromise before deciding. The
                // stripe is kept only when the list is non-empty, and any exception while loading
                // disables it.
                ItvParentObject applicationStripe = session.getSessionData().getAppsStripeRoot();
                try {
                    List<?> data = SyncAdapter.valueForPromise(applicationStripe.getPagingPromise());
                    if(data.size() != 0) {
                        result = applicationStripe;
                    } else {
                        ItvLog.i(TAG, "Disable 'application' Stripe because the list of external apps is empty!");
                    }
                } catch (Exception ex) {
                    ItvLog.i(TAG, "Disable 'application' Stripe because loading the list of external apps fails!", ex);
                }
                break;
            default:
               // Unrecognised source types leave result null, so the stripe is dropped.
               ItvLog.w(TAG, "Ignore sourceType: " + sourceType);
               break;
        }

        return result;
    }

    /**
     * Entitlement source is chosen by precedence: service_package (matched by string id), then
     * service (int feature id), then channel_package (string id); with none of them the stripe is
     * kept. "showAdvertisement" is read first, so a missing key throws even in that last case.
     */
    public static boolean checkEntitlement(ItvSession session, JSONObject jStripe) throws JSONException {
        boolean showAdvertisement = jStripe.getBoolean("showAdvertisement");
        boolean hasEntitlement = false;

        JSONObject jServicePackage = jStripe.optJSONObject("service_package");
        if(jServicePackage != null) {
            String target = jServicePackage.getString("id");
            for(IdTitle servicePackage: session.getSessionData().getCustomerResult().getSubscribedServicePackages()) {
                if(servicePackage.getId().equals(target)) {
                    hasEntitlement = true;
                    break;
                }
            }
        } else {
            JSONObject jService = jStripe.optJSONObject("service");
            if(jService != null) {
                int target = jService.getInt("id");
                hasEntitlement = session.getSessionData().getCustomerResult().getSubscribedServices().hasFeatureWithId(target);
            } else {
                JSONObject jChannelPackage = jStripe.optJSONObject("channel_package");
                if(jChannelPackage != null) {
                    String target = jChannelPackage.getString("id");
                    for(ChannelPackage channelPackage: session.getSessionData().getCustomerResult().getChannelPackageList()) {
                        if(channelPackage.getId().equals(target)) {
                            hasEntitlement = true;
                            break;
                        }
                    }
                } else {
                    return true;
                }
            }
        }

        // The stripe is kept only when showAdvertisement equals the entitlement result: true with
        // a subscription, or false without one. For example, showAdvertisement false and a
        // subscribed package returns false.
        if(showAdvertisement != hasEntitlement) {
            ItvLog.d(TAG, "Throw away Stripe banner - no entitlement");
            return false;
        }

        return true;
    }

    /**
     * Builds a Stripe used only for its button: a dummy category, empty id and the given
     * navigation target and url; titles may be null.
     */
    public static Stripe navigateTo(int target, String url, Map<String, String> titles) {
        Builder builder = new Builder(ItvParentObject.DUMMY, "");
        builder.navigationTarget(target);
        builder.targetObjectId(url);
        if(titles != null) {
            builder.addStripeTitles(titles);
        }
        return builder.build();
    }

    /**
     * Holds defaults for every Stripe setting, so callers set only what they need. build() can run
     * without any setter call.
     */
    public static class Builder {

        private final ItvParentObject category;
        private final String id;

        /**
         * Same value as SHOW_ALL.
         */
        private int maxItems = Integer.MAX_VALUE;
        private int posterScaling = StripeStyle.POSTER_SCALING_MEDIUM;
        private int stripeType = StripeStyle.STRIPE_TYPE_REGULAR;
        private int metadataVisibility = StripeStyle.METADATA_SHOWN;
        private int progressBarVisibility = StripeStyle.PROGRESS_BAR_HIDDEN;
        private int stripeItemStyle = StripeStyle.ITEM_STYLE_HORIZONTAL;
        private StripeButton.Visibility buttonVisibility = StripeButton.Visibility.HIDDEN;
        private ArrayMap<String, String> buttonTitles = new ArrayMap<>();
        private int navigationTarget = StripeButton.TARGET_NONE;
        private int contentTitleVisibility = StripeStyle.CONTENT_TITLE_SHOWN;
        private ArrayMap<String, String> titles = new ArrayMap<>();
        private boolean showStripeTitle = true;
        private boolean showHeader = false;
        private Stripe.ContentType contentType = Stripe.ContentType.UNKNOWN;
        /**
         * Starts as the immutable empty set and is replaced by a HashSet on the first non-empty
         * tag string; see imageTagsMandatory.
         */
        private Set<String> imageTagsMandatory = Collections.emptySet();
        private Set<String> imageTagsOptional = Collections.emptySet();
        private ArrayMap<String, String> headerTitles = new ArrayMap<>();

        /*special cases */
        private String targetObjectId;

        /*Superhero specific*/
        private boolean wrap;
        private boolean autoAdvance;
        private int rotationFrequency;

        /* Super Stripes Specific*/
        private char headerSvgId;

        /* Override to minimize metadata*/
        private int showExpandedMetaDataFlag;

        private StripeStyle.OnClick onClick;

        public Builder(ItvParentObject category, String id) {
            this.category = category;
            this.id = id;
        }

        public Builder contentType(Stripe.ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        Builder stripeType(int stripeType) {
            this.stripeType = stripeType;
            return this;
        }

        Builder posterScaling(int posterScaling) {
            this.posterScaling = posterScaling;
            return this;
        }

        Builder metadataVisibility(int metadataVisibility){
            this.metadataVisibility = metadataVisibility;
            return this;
        }

        public Builder progressBarVisibility(int progressBarVisibility){
            this.progressBarVisibility = progressBarVisibility;
            return this;
        }

        Builder itemStyle(int stripeItemStyle){
            this.stripeItemStyle = stripeItemStyle;
            return this;
        }

        public Builder buttonVisibility(StripeButton.Visibility buttonVisibility){
            this.buttonVisibility = buttonVisibility;
            return this;
        }

        public Builder addButtonTitle(String languageCode, String title){
            this.buttonTitles.put(languageCode, title);
            return this;
        }

        public Builder addButtonTitles(Map<String, String> buttonTitles) {
            this.buttonTitles.putAll(buttonTitles);
            return this;
        }

        public Builder navigationTarget(int navigationTarget){
            this.navigationTarget = navigationTarget;
            return this;
        }

        Builder targetObjectId(String targetObjectId){
            this.targetObjectId = targetObjectId;
            return this;
        }

        Builder showStripeTitle(boolean showStripeTitle) {
            this.showStripeTitle = showStripeTitle;
            return this;
        }

        Builder contentTitleVisibility(int contentTitleVisibility){
            this.contentTitleVisibility = contentTitleVisibility;
            return this;
        }

        Builder showStripeHeader(boolean showHeader){
            this.showHeader = showHeader;
            return this;
        }

        public Builder addStripeTitle(String languageCode, String title){
            this.titles.put(languageCode, title);
            return this;
        }

        Builder addStripeTitles(Map<String, String> titles) {
            this.titles.putAll(titles);
            return this;
        }

        Builder maxItems(int maxItems){
            this.maxItems = maxItems;
            return this;
        }

        public Builder wrap(boolean wrap){
            this.wrap = wrap;
            return this;
        }

        Builder autoAdvance(boolean autoAdvance){
            this.autoAdvance = autoAdvance;
            return this;
        }

        Builder rotationFrequency(int rotationFrequency){
            this.rotationFrequency = rotationFrequency;
            return this;
        }

        /**
         * Splits on commas without trimming. The first non-empty call replaces the immutable empty
         * default with a HashSet, and later calls add to it. For example "a,b" then "c" gives {a,
         * b, c}.
         */
        Builder imageTagsMandatory(String mtags) {
            if(!TextUtils.isEmpty(mtags)) {
                List<String> tagsList = Arrays.asList(mtags.split(","));
                if(imageTagsMandatory.isEmpty()) {
                    imageTagsMandatory = new HashSet<>(tagsList);
                } else {
                    imageTagsMandatory.addAll(tagsList);
                }
            }
            return this;
        }

        /**
         * Same accumulation as imageTagsMandatory; parseStripeExceptional can call this twice,
         * once for configured optional tags and once for the device orientation.
         */
        Builder imageTagsOptional(String otags) {
            if(!TextUtils.isEmpty(otags)) {
                List<String> tagsList = Arrays.asList(otags.split(","));
                if(imageTagsOptional.isEmpty()) {
                    imageTagsOptional = new HashSet<>(tagsList);
                } else {
                    imageTagsOptional.addAll(tagsList);
                }
            }
            return this;
        }

        /**
         * Converts a hex string to a char via UIUtils.getCharFromHex; empty input or a
         * NumberFormatException leaves 0.
         */
        Builder stripeHeaderIcon(String svgId){
            try {
                if(TextUtils.isEmpty(svgId)) {
                    this.headerSvgId = 0;
                } else {
                    this.headerSvgId = UIUtils.getCharFromHex(svgId);
                }
            } catch(NumberFormatException ex) {
                this.headerSvgId = 0;
            }
            return this;
        }

        Builder addStripeHeaderTitles(Map<String, String> titles) {
            this.headerTitles.putAll(titles);
            return this;
        }


        Builder setShowExpandedMetadataFlag(int showExpandedMetaDataFlag) {
            this.showExpandedMetaDataFlag = showExpandedMetaDataFlag;
            return this;
        }

        Builder onClick(StripeStyle.OnClick onClick) {
            this.onClick = onClick;
            return this;
        }

        /**
         * Superhero stripes get a fixed item limit of SUPERHERO_STRIPE_MAX_ITEMS and no header.
         * Other stripes always get a StripeHeader, even when showHeader is false. The maxItems
         * override changes this Builder's field, so it persists if build() is called again.
         */
        public Stripe build() {
            StripeHeader stripeHeader;
            if(StripeStyle.isSuperhero(stripeType)) {
                maxItems = SUPERHERO_STRIPE_MAX_ITEMS;
                stripeHeader = null;
            } else {
                stripeHeader = new StripeHeader(showHeader, headerTitles, headerSvgId);
            }

            return new Stripe(
                    id,
                    category,
                    contentType,
                    maxItems,
                    new StripeStyle(stripeType, metadataVisibility, progressBarVisibility, stripeItemStyle, posterScaling, contentTitleVisibility, wrap, autoAdvance, rotationFrequency, imageTagsMandatory, imageTagsOptional, showExpandedMetaDataFlag, onClick),
                    new StripeButton(buttonVisibility, buttonTitles, navigationTarget, targetObjectId),
                    new StripeTitle(showStripeTitle, titles),
                    stripeHeader);

        }
    }

    /**
     * Convenience overload without expanded metadata.
     */
    public static List<Stripe> buildStripes(Context context, List<ItvParentObject> categories, boolean shouldShowProgressBar, int maxItems) {
        return buildStripes(context, categories, shouldShowProgressBar, false, maxItems);
    }

    /**
     * Builds one stripe per category, in list order, with the list index as id. Each title is the
     * category's own title under the current language, and each button uses the localized show-all
     * text with a category target.
     */
    public static List<Stripe> buildStripes(Context context, List<ItvParentObject> categories, boolean shouldShowProgressBar, boolean showExpandedMetaData, int maxItems) {
        List<Stripe> stripes = new ArrayList<>(categories.size());
        String showAllTitle = context.getResources().getString(R.string.show_all);
        for(int i=0; i<categories.size(); i++) {
            ItvParentObject category = categories.get(i);
            // Read inside the loop, so each stripe uses the language current at the time of its
            // build.
            String currentLanguageCode = UIUtils.getCurrentLanguageCode();

            Stripe.Builder builder = new Stripe.Builder(category, String.valueOf(i))
                    .progressBarVisibility(VodStorefrontManager.getProgressBarState(category))
                    .buttonVisibility(shouldShowProgressBar ? StripeButton.Visibility.CONDITIONAL : StripeButton.Visibility.HIDDEN)
                    .addButtonTitle(currentLanguageCode, showAllTitle)
                    .navigationTarget(StripeButton.TARGET_CATEGORY)
                    .addStripeTitle(currentLanguageCode, category.getTitle())
                    .metadataVisibility(showExpandedMetaData ? (LayoutUtils.isMobile() ? StripeStyle.METADATA_EXPANDED_MOBILE : StripeStyle.METADATA_EXPANDED_TABLET) : StripeStyle.METADATA_SHOWN)
                    .maxItems(maxItems);
            Stripe stripe = builder.build();
            stripes.add(stripe);
        }

        return stripes;
    }

    public static boolean isPageAdSupported(ItvSession session) {
        return true;
    }

    /**
     * Case-insensitive match of comma-separated tags with no trimming. For example
     * "LANDSCAPE,smarthighlights" matches, but "LANDSCAPE, SMARTHIGHLIGHTS" does not because of
     * the leading space.
     */
    public static boolean isSmartHighlight(String otags) {
        String[] tags =  otags.split(",");
        for (String tag : tags) {
            if(tag.compareToIgnoreCase("SMARTHIGHLIGHTS") == 0) return true;
        }
        return false;

    }
}

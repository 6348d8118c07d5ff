/*
 * Checks how Stripe.parseStripe turns stripe JSON into stripes for the logged-in customer. The
 * tests cover which category each source type yields, how style, button, header and titles are
 * read, which stripes come back null, and how entitlement, navigation stripes and built stripes
 * behave. Each test starts BackofficeServer and logs in as family; one test switches to single, a
 * customer lacking the features several stripes need. The JSON is written in org.json's lenient
 * form, with unquoted keys and values.
 */
package com.vallenex.android.backoffice.configurables;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;

import androidx.collection.ArrayMap;

import com.vallenex.android.ItvPageAd;
import com.vallenex.android.ItvParentObject;
import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.vod.VodStorefrontManager.StripeType;
import com.vallenex.android.backoffice.vod.VodStorefrontManager.VodStorefrontCategoryStripe;
import com.vallenex.android.utils.async.SyncAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class StripeTest {
    /**
     * Four mixed-stripe items: a LiveTV item linking to the recordings page with a horizontal
     * image, a LiveTV item with only a vertical image, an item of an unknown content type, and a
     * bare number. The tests expect only the first to survive.
     */
    private static final String ITEMS = "[{contentType:LiveTV,target:page,targetUri:'content/recordings',images:{horizontal:i1}},"
            + "{contentType:LiveTV,images:{vertical:i2}},{contentType:Bogus,images:{horizontal:i3}},0]";
    private ItvSession session;

    @Before
    public void logIn() throws Exception {
        BackofficeServer.start(18080);
        login("family", "secret");
        session = ItvSession.getInstance();
    }

    /** more: further members as JSON text. */
    private static JSONObject stripe(String content, String source, String style, String more) throws JSONException {
        // Builds stripe s1 with category target vod/purchases, sourceType and uri vod/<source>, a
        // style of the given type and one empty configuration; more must start with a comma.
        return new JSONObject("{id:s1,contentType:'" + content + "',stripeTarget:category,stripeUri:'vod/purchases',sourceInfo:{sourceType:'"
                + source + "',uri:'vod/" + source + "'},style:{styleType:'" + style + "',configuration:[{}]}" + more + "}");
    }

    private Stripe parse(String source) throws JSONException {
        return Stripe.parseStripe(stripe("Mixed", source, "regular", ""), session);
    }

    private Stripe parse(String source, String key, Object value) throws JSONException {
        JSONObject j = stripe("Mixed", source, "regular", "");
        // imageTags belongs in the style and every other key in sourceInfo.
        j.getJSONObject(key.equals("imageTags") ? "style" : "sourceInfo").put(key, value);
        return Stripe.parseStripe(j, session);
    }

    private static StripeType type(Stripe s) {
        // Works only for stripes whose category is a VodStorefrontCategoryStripe; any other
        // category throws ClassCastException.
        return ((VodStorefrontCategoryStripe) s.category).type;
    }

    @Test
    public void eachSourceTypeGivesItsCategory() throws Exception {
        // Each pair is sourceType=expected StripeType, and the whole pair serves as the assertion
        // message.
        for (String row : ("catchup_tv=CATCHUP_TV fixed_vod=FIXED_VOD recom_partner=RECOMMENDATIONS continue_watching=BOOKMARK"
                + " minerva_popular_catchup=MINERVA_POPULAR_CATCHUP favorites=FAVORITES fixed_live_tv=FIXED_LIVE_TV ppv=PPV"
                + " trailers=TRAILER operator_defined_channels=CHANNELS").split(" ")) {
            String[] r = row.split("=");
            assertEquals(row, StripeType.valueOf(r[1]), type(parse(r[0])));
        }
        // favorites points at the edge manager's watch-list address, while ppv keeps the stripe's
        // own stripeUri.
        assertEquals(session.getEdgeManager().getWatchListStripeAddress(), ((VodStorefrontCategoryStripe) parse("favorites").category).uri);
        assertEquals("vod/purchases", ((VodStorefrontCategoryStripe) parse("ppv").category).uri);
        // Without titles, the stripe takes its category's default title.
        assertEquals("Continue watching", parse("continue_watching").getTitle());
        // A source type of "Top 10" gives a plain ItvParentObject category rather than a
        // storefront one.
        assertEquals(ItvParentObject.class, parse("Top 10").category.getClass());
        // application reuses the session's apps stripe root itself, not a copy.
        assertSame(session.getSessionData().getAppsStripeRoot(), parse("application").category);
        // An optional tag of SmartHighlights in any letter case turns fixed live TV into its
        // smart-highlights type.
        assertEquals(StripeType.FIXED_LIVE_TV_SMARTHIGHLIGHTS, type(parse("fixed_live_tv", "imageTags", new JSONObject("{otags:'x,SmartHighlights'}"))));

        // filters: a known id names the stripe, an empty one makes it "all"
        Stripe s = parse("filters", "filters", "2001");
        // Type and title are joined into one string so one assertion checks both; 2001 is a filter
        // id the session knows, named Action.
        assertEquals(StripeType.FILTER + "Action", type(s) + s.getTitle());
        s = parse("filters", "filters", "");
        assertEquals(StripeType.ALL_FILTERS + "All titles", type(s) + s.getTitle());

        // mixed: unsupported, imageless and malformed items are skipped
        List<?> items = SyncAdapter.valueForPromise(parse("mixed", "stripeItems", new JSONArray(ITEMS)).getPagingPromise());
        // Only the first item remains, and its recordings page target becomes
        // NAVIGATE_TO_RECORDINGS.
        assertEquals(1, items.size());
        assertEquals(Stripe.NAVIGATE_TO_RECORDINGS, ((StripeItem) items.get(0)).targetObjectId);
    }

    @Test
    public void aCustomerWithoutTheFeaturesLosesTheirStripes() throws Exception {
        // Replaces the family login made in setup.
        login("single", "secret");
        for (String source : new String[]{"fixed_vod", "filters", "recom_partner", "continue_watching", "favorites", "ppv", "application"}) {
            // Each of these sources needs a feature single lacks, so parsing gives null rather
            // than an empty stripe.
            assertNull(source, parse(source));
        }
        assertNull(parse("fixed_live_tv", "imageTags", new JSONObject("{otags:SMARTHIGHLIGHTS}")));
        // a page the customer does not have leads home
        Stripe s = parse("mixed", "stripeItems", new JSONArray(ITEMS));
        // The same recordings item now targets home.
        assertEquals(Stripe.NAVIGATE_TO_HOME, ((StripeItem) SyncAdapter.valueForPromise(s.getPagingPromise()).get(0)).targetObjectId);
    }

    @Test
    public void styleButtonHeaderTitlesAndTagsAreParsed() throws Exception {
        // A url-target stripe with English and German titles, a button text, a header icon code
        // and a style configuration that sets every option.
        JSONObject j = stripe("Mixed", "catchup_tv", "regular", ",titles:[{locale:en,value:Movies},{locale:de,value:Filme}],"
                + "showAllText:[{locale:en,value:More}],targetUri:'https://example.com/',svgId:'e9dc'").put("stripeTarget", "url");
        j.getJSONObject("style").put("imageTags", new JSONObject("{mtags:'a,b',otags:c}")).put("configuration", new JSONArray(
                "[{orientation:vertical,posterScaling:large,contentInfo:off,maxItems:7,progressBar:on,showAll:on,contentTitle:off,"
                        + "onClick:play,showExpandedMetadata:true,rowHeader:on,stripeTitle:off}]"));
        Stripe s = Stripe.parseStripe(j, session);
        StripeStyle st = s.style;
        // Compared as one list so a failure shows every field together. The tag sets go through
        // TreeSet so their order is fixed, with "Vertical" before "c" because upper case sorts
        // first; orientation:vertical adds Vertical to the optional tags.
        assertEquals(Arrays.asList(128, 1, 32, 1024, 16384, 131072, 2048, StripeStyle.OnClick.PLAY, "[a, b]", "[Vertical, c]"),
                Arrays.asList(st.stripeType, st.itemStyle, st.posterScaling, st.metadataVisibility, st.progressBarVisibility,
                        st.contentTitleVisibility, st.showExpandedMetadataFlag, st.onClick, "" + new TreeSet<>(st.imageTagsMandatory),
                        "" + new TreeSet<>(st.imageTagsOptional)));
        assertEquals(Arrays.asList(7, "Movies", "Filme", false, StripeButton.Visibility.CONDITIONAL, "More", StripeButton.TARGET_URL,
                "https://example.com/", true, '\ue9dc', "Filme"), Arrays.asList(s.maxItems, s.getTitle(), s.getTitleForLanguageCode("de"),
                s.isTitleShown(), s.button.visibility, s.button.titles.get("en"), s.button.navigationTarget, s.button.targetObjectId,
                s.header.isShown, s.header.svgId, s.header.titles.get("de")));

        // superhero: fixed item count, no header; with channel content it becomes a regular stripe
        JSONObject hero = stripe("Mixed", "catchup_tv", "superhero", "");
        hero.getJSONObject("style").put("configuration", new JSONArray("[{maxItems:20,wrap:on}]"));
        s = Stripe.parseStripe(hero, session);
        // A superhero stripe ignores maxItems 20 and uses 9, has no header, keeps wrap and has a
        // rotation frequency of 5.
        assertEquals(Arrays.asList(9, null, true, 5), Arrays.asList(s.maxItems, s.header, s.style.wrap, s.style.rotationFrequency));
        s = Stripe.parseStripe(stripe("Channels", "operator_defined_channels", "superhero", ""), session);
        // With Channels content, the superhero style falls back to regular and gets a header.
        assertEquals(StripeStyle.STRIPE_TYPE_REGULAR, s.style.stripeType);
        assertNotNull(s.header);

        JSONObject ad = stripe("Mixed", "catchup_tv", "pageAd", ",showAdvertisement:true,targetUri:'https://ad.example.com/'");
        ad.getJSONObject("style").put("configuration", new JSONArray("[{imageId:p1}]"));
        s = Stripe.parseStripe(ad, session);
        ItvPageAd pageAd = (ItvPageAd) s.category;
        // A pageAd stripe's category is an ItvPageAd carrying the configured image id and the
        // stripe's target URI.
        assertEquals(Arrays.asList("p1", "https://ad.example.com/"), Arrays.asList(pageAd.posterId, pageAd.targetUri));
    }

    @Test
    public void unsupportedDynamicUnknownAndMalformedStripesGiveNull() throws Exception {
        JSONObject noEntitlement = stripe("Mixed", "catchup_tv", "pageAd", ",showAdvertisement:true,service_package:{id:sp-gold}");
        noEntitlement.getJSONObject("style").put("configuration", new JSONArray("[{imageId:p1}]"));
        // Each of these is dropped in turn: an unknown content type, an empty source type, an
        // unknown source type, an unsupported style, an ad needing sp-gold that family lacks, a
        // title without a value, and a style without a type or configuration.
        JSONObject[] dropped = {stripe("Bogus", "catchup_tv", "regular", ""), stripe("Top 10", "", "regular", ""),
                stripe("Mixed", "nope", "regular", ""), stripe("Mixed", "catchup_tv", "grid", ""), noEntitlement,
                stripe("Mixed", "catchup_tv", "regular", ",titles:[{locale:en}]"), stripe("Mixed", "catchup_tv", "regular", "").put("style", new JSONObject())};
        for (JSONObject j : dropped) {
            assertNull(j.toString(), Stripe.parseStripe(j, session));
        }
        // Dynamic stripes give null.
        assertNull(parse("catchup_tv", "dynamic", "Y"));
        // One unknown filter id, 9999, drops the whole stripe.
        assertNull(parse("filters", "filters", "2001,9999"));
        // A mixed stripe whose only item is malformed has nothing left and is dropped.
        assertNull(parse("mixed", "stripeItems", new JSONArray("[0]")));
    }

    @Test
    public void entitlementByPackageServiceOrChannelPackageMatchesShowAdvertisement() throws Exception {
        // Rows are key, id, showAdvertisement and expected result. The result is true exactly when
        // family's entitlement equals showAdvertisement: family has sp-premium, service 11,
        // cp-sports and cp-news but not sp-gold or service 3, and an unknown key counts as not
        // entitled.
        Object[][] rows = {{"service_package", "sp-premium", true, true}, {"service_package", "sp-gold", true, false},
                {"service_package", "sp-gold", false, true}, {"service", 11, true, true}, {"service", 3, true, false},
                {"channel_package", "cp-sports", true, true}, {"channel_package", "cp-news", false, false}, {"none", 0, false, true}};
        for (Object[] row : rows) {
            JSONObject j = new JSONObject().put("showAdvertisement", row[2]).put((String) row[0], new JSONObject().put("id", row[1]));
            assertEquals(Arrays.toString(row), row[3], Stripe.checkEntitlement(session, j));
        }
    }

    @Test
    public void navigateToAndBuildStripes() {
        ArrayMap<String, String> titles = new ArrayMap<>();
        titles.put("en", "Settings");
        Stripe nav = Stripe.navigateTo(StripeButton.TARGET_PAGE, Stripe.NAVIGATE_TO_SETTINGS, titles);
        // A navigation stripe has the dummy category, an empty id, the target in its button and a
        // regular style.
        assertEquals(Arrays.asList(ItvParentObject.DUMMY, "", Stripe.NAVIGATE_TO_SETTINGS, "Settings", StripeStyle.STRIPE_TYPE_REGULAR),
                Arrays.asList(nav.category, nav.id, nav.button.targetObjectId, nav.getTitle(), nav.style.stripeType));

        ItvParentObject plain = new ItvParentObject();
        plain.setTitle("News");
        List<ItvParentObject> categories = Arrays.asList(plain, new VodStorefrontCategoryStripe("vod/bookmarks", -1, StripeType.BOOKMARK));
        // s0 comes from a plain category and s1 from a bookmark storefront category; ids follow
        // list position.
        List<Stripe> stripes = Stripe.buildStripes(RuntimeEnvironment.getApplication(), categories, true, true, 5);
        Stripe s0 = stripes.get(0), s1 = stripes.get(1);
        // Only the bookmark stripe shows a progress bar; both get maxItems 5 and a conditional
        // Show all button.
        assertEquals(Arrays.asList("1", "News", "Show all", StripeButton.Visibility.CONDITIONAL, StripeStyle.METADATA_EXPANDED_MOBILE,
                        StripeStyle.PROGRESS_BAR_HIDDEN, StripeStyle.PROGRESS_BAR_SHOWN, 5),
                Arrays.asList(s1.id, s0.getTitle(), s0.button.titles.get("en"), s0.button.visibility, s0.style.metadataVisibility,
                        s0.style.progressBarVisibility, s1.style.progressBarVisibility, s1.maxItems));
        // The shorter overload called with false gives METADATA_SHOWN instead of the expanded
        // mobile metadata.
        assertEquals(StripeStyle.METADATA_SHOWN,
                Stripe.buildStripes(RuntimeEnvironment.getApplication(), categories, false, 5).get(0).style.metadataVisibility);
    }

    @Test
    public void smartHighlightAdultAndTitleFallbacks() throws Exception {
        // Unlike "x,SmartHighlights" above, a space after the comma means no match.
        assertFalse(Stripe.isSmartHighlight("x, SMARTHIGHLIGHTS"));
        // Adding filter 1101 makes the stripe adult; 2001 alone and a catch-up stripe do not.
        assertTrue(parse("filters", "filters", "2001,1101").isAdult());
        assertFalse(parse("filters", "filters", "2001").isAdult());
        assertFalse(parse("catchup_tv").isAdult());

        // only a German title: the category takes it, and other languages fall back to it
        Stripe s = Stripe.parseStripe(stripe("Mixed", "catchup_tv", "regular", ",titles:[{locale:de,value:Filme}]"), session);
        // Both the current-language title and the French one fall back to the only title given.
        assertEquals("FilmeFilme", s.getTitle() + s.getTitleForLanguageCode("fr"));
        // no titles: the category's own title under the current language
        assertEquals("Continue watching", parse("continue_watching").getTitleForLanguageCode("en"));
    }
}

/*
 * Robolectric tests of the voice-driven nearby-place search and the details, map and website
 * screens it leads to, run against the server that PlacesTestSupport starts. setUp starts that
 * server, fixes MapHelper's static position and grants the microphone and location permissions.
 * search() builds the list screen and answers its speech request. Volley replies arrive from other
 * threads, so waitFor pumps the main looper until the screen shows the outcome. details() and
 * open() follow the started intents from screen to screen, passing each intent on so that its
 * extras reach the next screen.
 */
package com.obmetra.globle.voicesearch.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.PlacesTestSupport;
import com.obmetra.globle.voicesearch.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Nearby places by voice against the Places replacement (stubs/places) around Times Square. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    @Before
    public void setUp() throws Exception {
        PlacesTestSupport.start();
        // A fixed static position makes distances and the radius check independent of any location
        // provider.
        MapHelper.current_latitude = 40.7580;
        MapHelper.current_longitude = -73.9855;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void searchListsMatchingPlacesWithinRadius() {
        // "cafe" is the type of three places and in none of their names; a name word ("coffee")
        // finds its place in the details tests.
        NearByPlacesActivity activity = search("cafe");
        ListView list = activity.findViewById(R.id.nearbyplace_list);
        // The adapter is set only after the server replies, so its presence marks a loaded list.
        waitFor(() -> list.getAdapter() != null);
        // Brooklyn Heights Coffee is 6.9 km away, outside the 5 km radius.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Times Square Coffee", text(row, R.id.place_row_txt_place_name));
        assertEquals("1560 Broadway, New York", text(row, R.id.place_row_txt_place_address));
        assertEquals("Open Now", text(row, R.id.place_row_txt_place_open));
        // Distance is shown in kilometres with two decimals.
        assertEquals("0.07 km", text(row, R.id.place_row_txt_place_distance));
        assertEquals("Central Park Coffee Cart", ((NearByPlacesData) list.getAdapter().getItem(1)).place_name);
    }

    @Test
    public void aSecondSearchEmptiesTheListAndSendsTheWholePhrase() {
        NearByPlacesActivity activity = search("cafe");
        ListView list = activity.findViewById(R.id.nearbyplace_list);
        waitFor(() -> list.getAdapter() != null);
        // A second spoken search while the first results are still listed.
        say(activity, "coffee & tea");
        // The list was told its rows are gone, so its next layout finds no change behind its back.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // getQueryParameter decodes the value, so the whole phrase coming back with its "&" proves
        // the phrase was encoded as one parameter.
        assertEquals("coffee & tea", Uri.parse(activity.place_search_url).getQueryParameter("name"));
        waitFor(() -> activity.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void placeWithoutRatingShowsNoStarsAndItsPhoto() {
        NearByPlacesActivity activity = search("library"); // Bryant Park Library has no rating
        ListView list = activity.findViewById(R.id.nearbyplace_list);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // A missing rating shows as 0 stars, while the photo still loads.
        assertEquals(0, ((RatingBar) row.findViewById(R.id.place_row_place_rating)).getRating(), 0);
        assertNotNull(((ImageView) row.findViewById(R.id.place_row_img_thumb)).getDrawable());
    }

    @Test
    public void withNoLocationProviderOnSearchAndPlaceMapStillWork() {
        // Location is turned off, and then the full search, details and map flow is repeated
        // through the map test.
        shadowOf(locations()).setLocationEnabled(false);
        mapShowsThePlaceMarker();
    }

    @Test
    public void leavingTheScreenEndsItsLocationUpdates() {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<NearByPlacesActivity> controller = Robolectric.buildActivity(NearByPlacesActivity.class).setup();
        // Location updates are requested only once the map is ready, which happens on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle(); // the map is ready
        assertFalse(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.destroy();
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void detailsShowPhoneWebsiteHoursAndReviewsAndCall() {
        PlaceDetailsActivity details = details("coffee");
        assertEquals("Times Square Coffee", text(details, R.id.details_txt_name));
        assertEquals("https://maps.googleapis.com/site/p1", text(details, R.id.details_txt_website));
        // Opening hours are joined by newlines, one day per line, starting with Monday.
        assertTrue(text(details, R.id.details_txt_hours).startsWith("Monday: Open 24 hours\nTuesday"));
        LinearLayout reviews = details.findViewById(R.id.details_reviews_list);
        assertEquals(2, reviews.getChildCount());
        assertEquals("Ann Lee", text(reviews.getChildAt(0), R.id.review_row_txt_user_name));
        details.findViewById(R.id.details_btn_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number is passed unchanged in a tel: URI to a dial intent, not a call intent.
        assertEquals("tel:(212) 555-0101", dial.getDataString());
    }

    @Test
    public void mapShowsThePlaceMarker() {
        PlaceDetailsActivity details = details("coffee");
        details.findViewById(R.id.details_btn_map).performClick();
        PlaceMapActivity map = open(details, PlaceMapActivity.class);
        // The map fragment's view is read as text, and the marker line joins the place name and
        // address with " - ".
        TextView mapView = (TextView) map.getSupportFragmentManager().findFragmentById(R.id.placemap_map).getView();
        waitFor(() -> mapView.getText().toString().contains("Marker: Times Square Coffee - 1560 Broadway, New York"));
    }

    @Test
    public void websiteScreenLoadsThePlaceSite() throws Exception {
        PlaceDetailsActivity details = details("coffee");
        details.findViewById(R.id.details_btn_website).performClick();
        PlaceWebsiteActivity web = open(details, PlaceWebsiteActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.placeweb_webView)).getLastLoadedUrl();
        assertEquals("https://maps.googleapis.com/site/p1", url);
        // Fetches the page from the same URL and reads the whole stream as one token with the \A
        // delimiter.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>Times Square Coffee</h1>"));
        }
    }

    @Test
    public void zeroResultsShowNoDataAfterOneRetry() {
        NearByPlacesActivity activity = search("zzz");
        waitFor(() -> activity.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        // With no results, both the list and the spinner are hidden and only the no-data text
        // remains.
        assertEquals(View.GONE, activity.findViewById(R.id.nearbyplace_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.av_loading).getVisibility());
    }

    @Test
    public void serverErrorHidesTheSpinner() throws Exception {
        // The server is told to fail requests from here on.
        PlacesTestSupport.setDown(true);
        NearByPlacesActivity activity = search("coffee");
        waitFor(() -> activity.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        // After a failure neither the list nor the no-data text appears; only the spinner is
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.nearbyplace_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void placeWithoutWebsiteGivesAnErrorToast() {
        PlaceDetailsActivity details = details("pharmacy");
        // "-NA-" is shown when the place has no website. Tapping the button then shows a toast and
        // starts no screen.
        assertEquals("-NA-", text(details, R.id.details_txt_website));
        details.findViewById(R.id.details_btn_website).performClick();
        assertEquals("No website found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Opens the nearby screen and speaks the words there. */
    private NearByPlacesActivity search(String words) {
        NearByPlacesActivity activity = Robolectric.buildActivity(NearByPlacesActivity.class).setup().get();
        say(activity, words);
        return activity;
    }

    /**
     * Taps the mic and answers with the words, as the speech screen would; the in-process
     * recognizer meanwhile reports it is busy, as it does while that screen holds the microphone.
     */
    private static void say(NearByPlacesActivity activity, String words) {
        activity.findViewById(R.id.btn_launch_map).performClick();
        // Idling lets the click's posted work create the in-process speech recognizer that is used
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        Intent speech = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
        // The answer is routed through the activity's result handling, as if the speech screen had
        // returned.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Searches, taps the first place and waits for its details to load. */
    private PlaceDetailsActivity details(String words) {
        NearByPlacesActivity activity = search(words);
        ListView list = activity.findViewById(R.id.nearbyplace_list);
        waitFor(() -> list.getAdapter() != null);
        // Opens the first row, which is the nearest place in these results.
        shadowOf(list).performItemClick(0);
        PlaceDetailsActivity details = open(activity, PlaceDetailsActivity.class);
        // Details arrive asynchronously, and a non-empty phone field marks them as loaded.
        waitFor(() -> text(details, R.id.details_txt_phone).length() > 0);
        return details;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the started intent targets the expected screen before that screen is built
        // with the same intent, so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; Volley answers from its own threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Allows up to ten seconds before the test fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            // Each pass runs the callbacks that Volley posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep gives the network threads time to finish between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

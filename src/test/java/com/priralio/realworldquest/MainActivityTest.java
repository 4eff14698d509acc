/*
 * Robolectric tests that launch MainActivity on a simulated device and drive its WebViewClient by
 * hand, passing game page URLs built from HOST. They check that links are routed, that an error
 * page appears, that GPS is followed on the map page, that permission is asked for, that
 * auto-login runs, that the save button and its dialogs work, that ads are shown and reloaded, and
 * that two back presses exit. Each test starts from start(), which registers a Play Services
 * package before the activity is built, because the Play Services stubs report success only when
 * that package exists. The ad stubs load at once, and the location stubs pass calls on to
 * Robolectric's LocationManager shadow, so stub flags and shadow state record what the activity
 * did.
 */
package com.priralio.realworldquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base of every game page URL handed to the client; tests append a page name such as Map.aspx
     * to it.
     */
    private static final String HOST = "https://app-host.azurewebsites.net/";

    /**
     * Kept so a test can run later lifecycle steps, such as stop and restart, on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    /**
     * The GooglePlayServicesUtil stub returns SUCCESS only when getPackageInfo finds this package
     * name, so this must run before the activity is created; Start reuses it for the same reason.
     */
    static void installPlayServices(Context context) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(playServices);
    }

    @Before
    public void start() {
        installPlayServices(RuntimeEnvironment.getApplication());
        // setup() runs create, start, postCreate, resume and visible, so every test begins with
        // the first page load and the ad requests already done.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.RealWorldQuestWebView);
    }

    /**
     * Tests call this client's callbacks directly instead of loading real pages, so no network is
     * involved.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Fires onPageFinished for HOST plus the page name, then drains the main looper so that any
     * work posted during the callback has run before the test asserts.
     */
    private void finish(String page) {
        client().onPageFinished(webView, HOST + page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The LocationServices stub sends fused-location calls to this manager's GPS provider, so its
     * requests and listeners show what the activity registered.
     */
    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Reads a private field by reflection, for example the AdView stub's loaded flag or the
     * activity's lastLocation, which have no getters.
     */
    private static Object field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    /**
     * Expects the latest dialog's view to be an EditText; after pressing OK it idles the looper so
     * any dialog that follows is showing, and it returns the dialog it answered so callers can
     * compare it with the next one.
     */
    private AlertDialog answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startLoadsTheGameAndAsksForAds() {
        assertEquals(activity.getString(R.string.webUrl_Figgu), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // loadAd in the AdView stub only sets this flag, so true means the banner was asked to
        // load.
        assertTrue((Boolean) field(activity.findViewById(R.id.adView), "loaded"));
        assertTrue(((InterstitialAd) field(activity, "interstitialAd")).isLoaded() && ((RewardedVideoAd) field(activity, "rewardedAd")).isLoaded());
        // Non-null because start() installed Play Services before the activity was built.
        assertTrue(field(activity, "apiClient") != null);
    }

    @Test
    public void playServicesMissingShowsTheErrorDialogAndBuildsNoClient() {
        // With the package gone, the stub's getPackageInfo throws NameNotFoundException and
        // availability becomes 1, so a fresh activity is built; the one from start() saw the
        // package.
        shadowOf(activity.getPackageManager()).deletePackage("com.google.android.gms");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(field(activity, "apiClient"));
    }

    @Test
    public void gameLinksStayAndOthersOpenTheBrowser() {
        // false means the WebView keeps the game page; true means the client handled the URL
        // itself, here by starting an ACTION_VIEW intent.
        assertFalse(client().shouldOverrideUrlLoading(webView, HOST + "Map.aspx"));
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://example.org/page"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
        // A host that ends in the same domain but lacks the dot before it still counts as outside
        // the game.
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://evilazurewebsites.net/"));
    }

    @Test
    public void noConnectionShowsTheRetryPageAndGoesBack() {
        // Lets the test see that the client steps back after showing its error page.
        shadowOf(webView).setCanGoBack(true);
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", HOST + "Map.aspx");
        // getLastLoadData holds the HTML string the client loaded in place of the failed page.
        String page = shadowOf(webView).getLastLoadData().data;
        assertTrue(page.contains("No Internet Connection Available..."));
        assertTrue(page.contains("href='" + HOST + "Map.aspx'>RETRY!!!"));
        // The page both links to the failed URL and returns to it from a 2000 ms timer.
        assertTrue(page.contains("window.location.href='" + HOST + "Map.aspx'},2000"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void mapPageFollowsTheGpsUntilAnotherPageOrTheStop() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location known = new Location(LocationManager.GPS_PROVIDER);
        // The stub's getLastLocation reads this GPS fix, so the map page should store it as
        // lastLocation.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        finish("Map.aspx");
        assertEquals(known, field(activity, "lastLocation"));
        // The stub copies interval to interval, fastest interval to min update interval and
        // priority to quality, so "1000 500 100" means 1000 ms, 500 ms and priority 100.
        LocationRequest request = locationManager().getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        assertEquals("1000 500 100", request.getIntervalMillis() + " " + request.getMinUpdateIntervalMillis()
                + " " + request.getQuality());

        // One back press, then a fix: the test expects the fix stored and the back-press count
        // returned to 0.
        activity.onBackPressed();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        locationManager().simulateLocation(fix);
        // The stub registers on the main executor, so the simulated fix arrives only once the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fix, field(activity, "lastLocation"));
        assertEquals(0, field(activity, "backPressCount"));

        // Finishing a non-map page must remove the GPS listener.
        finish("Default.aspx");
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
        // The map URL is loaded without onPageFinished, so a listener that appears after restart
        // can only come from the lifecycle path; stop must remove it again.
        webView.loadUrl(HOST + "Map.aspx");
        controller.stop().restart();
        assertEquals(1, locationManager().getLocationUpdateListeners().size());
        controller.stop();
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationSwitchedOffFailsTheConnection() {
        // With location off, the GoogleApiClient stub's connect calls onConnectionFailed, which
        // the test expects to end in the "Error..." toast.
        locationManager().setLocationEnabled(false);
        finish("Map.aspx");
        assertEquals("Error...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionThePermissionIsAskedWithTheRationaleWhenDue() {
        // No permission is granted here, so the map page must request fine location; without the
        // rationale flag no toast is shown.
        finish("Map.aspx");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The ActivityCompat stub asks the activity, which Robolectric answers from this
        // package-manager setting.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        finish("Map.aspx");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Il Permesso GPS"));
    }

    @Test
    public void loginPageLogsInWithTheSavedEscapedValuesOnTheGameHostOnly() {
        // With nothing saved, the login page leaves the start URL as the last one loaded.
        finish("Default.aspx");
        assertEquals(activity.getString(R.string.webUrl_Figgu), shadowOf(webView).getLastLoadedUrl());

        // A quote and a backslash test the escaping; commit() writes synchronously, so the values
        // exist before the next callback.
        activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putString("sUName", "o'neil").putString("sPwd", "a\\b").commit();
        // Another subdomain of the same domain must not trigger the login.
        client().onPageFinished(webView, "https://other.azurewebsites.net/Default.aspx");
        assertEquals(activity.getString(R.string.webUrl_Figgu), shadowOf(webView).getLastLoadedUrl());
        finish("Default.aspx");
        // In the Java literal, o\\'neil is o\'neil and a\\\\b is a\\b, so each quote and backslash
        // gets one backslash in front.
        assertEquals("javascript:DoLogin('o\\'neil', 'a\\\\b');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void saveButtonShowsOnTheConfigPageOnly() {
        View save = activity.findViewById(R.id.iBSave);
        finish("MyConfig.aspx");
        // Elsewhere the button is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.VISIBLE, save.getVisibility());
        finish("Map.aspx");
        assertEquals(View.INVISIBLE, save.getVisibility());
    }

    @Test
    public void saveButtonStoresTheAutoLogin() {
        activity.findViewById(R.id.iBSave).performClick();
        // The first answer fills the user-name dialog; the second fills the password dialog it
        // opens.
        answer("hero");
        answer("secret");
        assertEquals("hero", activity.getPreferences(Context.MODE_PRIVATE).getString("sUName", ""));
        assertEquals("secret", activity.getPreferences(Context.MODE_PRIVATE).getString("sPwd", ""));
        assertEquals("AutoLogin Informations Saved...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUserStoresNothing() {
        activity.findViewById(R.id.iBSave).performClick();
        AlertDialog userDialog = answer("");
        // The latest dialog is still the user-name one, so no password dialog opened and nothing
        // was stored.
        assertEquals(userDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("sUName"));
    }

    @Test
    public void userPageShowsTheInterstitialThenLoadsTheNextOneAndTheRewardedAd() {
        // The instances are taken before the page events so the assertions check the same objects
        // the activity uses.
        InterstitialAd interstitial = (InterstitialAd) field(activity, "interstitialAd");
        RewardedVideoAd rewarded = (RewardedVideoAd) field(activity, "rewardedAd");
        // The stubs' show() clears loaded and loadAd sets it: after the first MyUser the
        // interstitial was shown and the rewarded ad, used up at QQAdvStart, is loaded again; the
        // second MyUser must reload the interstitial.
        finish("QQAdvStart.aspx");
        finish("MyUser.aspx");
        assertFalse(interstitial.isLoaded());
        assertTrue(rewarded.isLoaded());
        finish("MyUser.aspx");
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void rewardedAdLeadsToTheGiftPageAndIsLoadedAgain() {
        RewardedVideoAd rewarded = (RewardedVideoAd) field(activity, "rewardedAd");
        finish("QQAdvStart.aspx");
        // The RewardedVideoAd stub calls onRewarded inside show(), so the gift page is already
        // requested when finish returns.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/QQAdvGift.aspx"));
        assertFalse(rewarded.isLoaded());
        finish("QQAdvGift.aspx");
        assertTrue(rewarded.isLoaded());
    }

    @Test
    public void secondBackPressFinishes() {
        // Both presses happen at the same simulated time; only the second may finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Premi 2 volte per uscire da "));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

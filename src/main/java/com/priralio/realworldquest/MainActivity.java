/*
 * Hosts the game's pages in a WebView and acts on whichever page finishes loading. Map pages start
 * fused location updates and other pages stop them. The login page on the configured host triggers
 * JavaScript auto-login with credentials kept in private preferences, the config page shows the
 * save button, and several pages show or preload interstitial and rewarded ads. onCreate sets up
 * the WebView, the ads, the Google API client and the location request, while onStart and onStop
 * resume or pause location and WebView timers. saveValues collects a user name and then a password
 * in chained dialogs, passing the name between them through a field.
 */
package com.priralio.realworldquest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code handed to the Play Services error dialog.
     */
    private static int errorRequestCode = 200;
    private final int requestCode = 124;
    private WebView webView;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;

    /**
     * Zero means the next back press only warns, and anything above zero finishes the activity.
     * onLocationChanged resets it, so with fixes arriving about every second the second press must
     * come before the next fix.
     */
    private int backPressCount = 0;

    private Context appContext;
    private Activity activity;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private String userName = "";
    private String password = "";

    /**
     * Returns true only on SUCCESS; otherwise it shows the resolution dialog, and onCreate then
     * never builds apiClient, leaving it null.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, errorRequestCode).show();
            return false;
        }
        return true;
    }

    // Quotes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: a\'b becomes a\\'b and then a\\\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // onPageFinished for the gift page then preloads the next rewarded ad.
        webView.loadUrl("https://app-host.example/QQAdvGift.aspx");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Without permission this throws SecurityException, which is ignored, so lastLocation
            // keeps its old value.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } catch (SecurityException e) {
        }
        // Runs only after connect succeeds, which requestLocationAccess triggers.
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(this, "Error...", Toast.LENGTH_SHORT).show();
    }

    protected synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Asks for a fix every 1000 ms, accepts them as often as every 500 ms, and prefers high
     * accuracy.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        try {
            // Needs a connected client and the location permission; a missing permission is
            // swallowed here and no updates arrive.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (SecurityException e) {
        }

    }

    @Override
    public void onLocationChanged(Location Loc) {
        lastLocation = Loc;
        backPressCount = 0;
    }

    /**
     * Connects first whenever the client exists, so onConnected starts updates as soon as
     * permission is present. When permission is missing it asks for it, after an explanatory toast
     * if Android says a rationale should be shown.
     */
    public void requestLocationAccess() {
        if (apiClient != null) {
            apiClient.connect();
        }
        if (ContextCompat.checkSelfPermission(appContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Explain why the location permission is needed
            Toast.makeText(appContext, "Il Permesso GPS occorre per recuperare oggetti. Per favore consentilo per poter giocare.", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{(android.Manifest.permission.ACCESS_FINE_LOCATION)},
                1);
    }

    public void stopLocationUpdates() {
        try {
            // Any exception from removal or disconnect is swallowed, so this runs on every non-map
            // page load and in onStop without checking the connection state. If removal throws,
            // disconnect is skipped.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressCount > 0) {
            this.finish();
        } else {
            Toast.makeText(this, "Premi 2 volte per uscire da RealWorldQuest...", Toast.LENGTH_SHORT).show();
            backPressCount++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before anything else because requestLocationAccess uses both for permission
        // checks and requests.
        appContext = this.getApplicationContext();
        activity = this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.RealWorldQuestWebView);
        webView.setInitialScale(100);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w = display.getWidth();
        // Scales the page so 500 CSS pixels span the screen width: w=1080 gives 1080/500*100=216,
        // and w=720 gives 144; intValue truncates any fraction. This replaces the scale of 100 set
        // above.
        Double iScale = (new Double(w) / new Double(500)) * 100.00;
        webView.setInitialScale(iScale.intValue());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Uses hardware layers from KitKat on and software layers before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin that asks and retains the grant, so pages
                // never prompt.
                callback.invoke(origin, true, true);
            }
        });

        // Declared final so the anonymous client below can compare hosts against it.
        final String LocalUrl = getResources().getString(R.string.webUrl_Figgu);

        webView.loadUrl(LocalUrl);
        webView.setWebViewClient(new AzureWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Page checks are substring matches anywhere in the URL, query included, and
                // several can fire on one load.
                if (url.contains("Map.aspx")) {
                    //enable gps
                    requestLocationAccess();
                } else {
                    //disable gps if in other screen different than map
                    stopLocationUpdates();
                }

                if (url.contains("Default.aspx") && Uri.parse(LocalUrl).getHost().equals(Uri.parse(url).getHost())) {
                    //auto-login with the saved credentials, on the game's own host only
                    SharedPreferences settings = getPreferences(MODE_PRIVATE);
                    String savedUserName = settings.getString("sUName", "");
                    String savedPassword = settings.getString("sPwd", "");
                    // A missing key yields "", so login runs only when both values were saved: a
                    // name of O'Neil produces javascript:DoLogin('O\'Neil', '...');.
                    if (!"".equals(savedUserName) && !"".equals(savedPassword)) {
                        webView.loadUrl("javascript:DoLogin('" + escapeJs(savedUserName) + "', '" + escapeJs(savedPassword) + "');");
                    }
                }
                if (url.contains("MyConfig.aspx")) {
                    // The save button that opens saveValues appears only on the config page and is
                    // hidden on every other page.
                    ImageButton iB = findViewById(R.id.iBSave);
                    iB.setVisibility(View.VISIBLE);
                } else {
                    ImageButton iB = findViewById(R.id.iBSave);
                    iB.setVisibility(View.INVISIBLE);
                }

                if (url.contains("MyUser.aspx")) {
                    //enable admob interstitial
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }

                    //enable admob reward
                    if (!rewardedAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
                    }

                }

                if (url.contains("QQAdvStart.aspx")) {
                    // Showing the ad leads to onRewarded, which opens the gift page; if the ad
                    // isn't ready, this visit only loads one.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
                    }
                }

                if (url.contains("QQAdvGift.aspx")) {
                    if (!rewardedAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
                    }
                }

                if (url.contains("QQMyHero.aspx")) {
                    if (!rewardedAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
                    }
                }
            }
        });

        // Ads are initialized before the banner, interstitial and rewarded requests that follow.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest3);

        // apiClient stays null when Play Services is unavailable, and requestLocationAccess then
        // skips connect.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }
        // Must exist before any map page finishes loading, because onConnected passes it to
        // requestLocationUpdates.
        createLocationRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getUrl is null before the first load, hence the check.
        if (webView.getUrl() != null && webView.getUrl().contains("Map.aspx")) {
            //enable gps
            requestLocationAccess();
        }
        // pauseTimers affects every WebView in the process, so the resume here must pair with the
        // pause in onStop.
        webView.resumeTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocationUpdates();
        // Location updates and WebView timers both stop while the activity is not visible.
        webView.pauseTimers();
    }

    public void saveValues(View v) {
        getPreferences(MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Autologin: User");

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Your login here...");
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept in a field because the password dialog's handler reads it after this dialog
                // closes.
                userName = input.getText().toString();
                if (userName.isEmpty())
                    return;
                //user set
                //ask for pwd
                getPreferences(MODE_PRIVATE);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Password");

                // Set up the input
                final EditText input = new EditText(MainActivity.this);
                // Specify the type of input expected;
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setHint("Your pwd here...");

                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        password = input.getText().toString();
                        // Nothing is saved unless both values are non-empty; an empty password
                        // just closes the dialog.
                        if (userName.isEmpty() || password.isEmpty())
                            return;
                        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                        editor.putString("sUName", userName);
                        editor.putString("sPwd", password);
                        // commit writes synchronously, so the toast appears only after the
                        // credentials are stored.
                        editor.commit();
                        Toast.makeText(MainActivity.this, "AutoLogin Informations Saved...", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancelling clears the held password but leaves any saved credentials
                        // untouched.
                        password = "";
                    }
                });

                builder.show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancelling clears the held name so a later dialog starts empty.
                userName = "";
            }
        });

        builder.show();
    }
}

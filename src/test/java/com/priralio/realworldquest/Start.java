package com.priralio.realworldquest;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start, run by `mvn -q -B test -Dtest=Start`: Robolectric plays the device, with Play Services,
// starts MainActivity as Android does and prints what the screen holds.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivityTest.installPlayServices(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        WebView webView = activity.findViewById(R.id.RealWorldQuestWebView);
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Save button shown: " + (activity.findViewById(R.id.iBSave).getVisibility() == View.VISIBLE));
    }
}

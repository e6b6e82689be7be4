/*
 * Drives the web view through Show and three ways of closing it: loading the close URL, the static
 * Hide, and the close button. Each shown view must send the engine one open event (true) and, once
 * closed, one close event (false). The back key and the back and refresh buttons act on the page.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorWebViewTest {
    private DagorCommonActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        NativeEngine.calls.clear();
    }

    @After
    public void forget() {
        // Clears the static instance so that a view from one test is not seen by the next.
        DagorWebView.instance = null;
    }

    @Test
    public void barShownAndClosedByCloseUrl() {
        DagorWebView view = show("https://wtm.example/news", true, "https://wtm.example/close");
        ShadowWebView web = shadowOf(view.webView);
        assertEquals("https://wtm.example/news", web.getLastLoadedUrl());
        // With the bar visible, the close button exists and has an image.
        assertNotNull(view.closeButton.getDrawable());

        // one press of the back key and the back button walk the page history a page each
        web.setCanGoBack(true);
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        view.backButton.performClick();
        assertEquals(2, web.getGoBackInvocations());
        view.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());

        WebViewClient client = web.getWebViewClient();
        // Other URLs load normally inside the view; only the close URL is taken over, and taking
        // it over also closes the view.
        assertFalse(client.shouldOverrideUrlLoading(view.webView, request("https://wtm.example/news/2")));
        assertTrue(client.shouldOverrideUrlLoading(view.webView, request("https://wtm.example/close")));
        assertClosed(view);
    }

    @Test
    public void withoutBarHiddenByHide() {
        DagorWebView view = show("https://wtm.example/rules", false, null);
        // Without the bar, no close button is created.
        assertNull(view.closeButton);
        // With no close URL, even an empty URL is not treated as closing.
        assertFalse(shadowOf(view.webView).getWebViewClient()
            .shouldOverrideUrlLoading(view.webView, request("")));

        DagorWebView.Hide();
        assertClosed(view);
    }

    @Test
    public void closeButtonHides() {
        // An empty close URL does not stop the close button from hiding the view.
        DagorWebView view = show("https://wtm.example/shop", true, "");
        view.closeButton.performClick();
        assertClosed(view);
    }

    private DagorWebView show(String url, boolean visibleBar, String onCloseUrl) {
        DagorWebView.Show(activity, url, visibleBar, onCloseUrl);
        // Drains the main looper so that any work Show posted has run before IsShown is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(DagorWebView.IsShown());
        return DagorWebView.getInstance();
    }

    private static void assertClosed(DagorWebView view) {
        ShadowLooper.idleMainLooper();
        assertFalse(DagorWebView.IsShown());
        assertFalse(view.isShowing());
        // Exactly one open and one close event must arrive, so a view that reported either event
        // twice would fail here.
        assertEquals(Arrays.asList("DagorWebView.nativeOnWebViewEvent(true)",
            "DagorWebView.nativeOnWebViewEvent(false)"), NativeEngine.calls);
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET request with a gesture and no headers; only the URL changes
        // between uses.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

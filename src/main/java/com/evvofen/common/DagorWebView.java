/*
 * Shows a full-screen dialog holding a JavaScript-enabled WebView, optionally topped by a bar with
 * back, refresh and close buttons. Show and Hide are static and post their work to the UI thread,
 * and the static instance holds at most one dialog, because Show dismisses the previous one first.
 * Show sets the bar flag and the close URL in static fields before constructing the dialog, since
 * the constructor reads them. Opening and closing are reported to native code, and a missing
 * native method is ignored. A navigation to the configured close URL hides the dialog instead of
 * loading the page.
 */
package com.evvofen.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

public class DagorWebView extends Dialog {

    public DagorWebView(Context context, String url) {
        super(context);
        this.context = context;
        window = getWindow();
        // requestFeature has to come before setContentView, which this constructor calls near its
        // end.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        LinearLayout panel = null;
        // This reads the static flag, so a dialog built directly uses whatever value was set last.
        if(visibleBar) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setBackgroundColor(Color.BLACK);
            panel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            closeButton = new ImageButton(context);
            refreshButton = new ImageButton(context);
            backButton = new ImageButton(context);
            View space = new Space(context);

            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Hide();
                }
            });
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (getWebView (DagorWebView.this) != null) {
                        getWebView (DagorWebView.this).reload ();
                    }
                }
            });
            // Back steps through the page history and closes the dialog once no history is left.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (getWebView(DagorWebView.this) != null) {
                        if (getWebView (DagorWebView.this).canGoBack ()) {
                            getWebView (DagorWebView.this).goBack();
                        } else Hide ();
                    }
                }
            });

            closeButton.setImageResource(getDrawableResId(context, "embed_close"));
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            refreshButton.setImageResource(getDrawableResId(context, "embed_refresh"));
            refreshButton.setBackgroundColor(Color.TRANSPARENT);
            refreshButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            backButton.setImageResource(getDrawableResId(context, "embed_back"));
            backButton.setBackgroundColor(Color.TRANSPARENT);
            backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Converts 40 dp to pixels with rounding: at density 2.0, 40 × 2.0 + 0.5 = 80.5, which
            // truncates to 80 px.
            int buttonSize = (int) (getContext().getResources().getDisplayMetrics().density * 40.0f + 0.5f);
            // The three buttons share this one params object, so the sizes written through each
            // button's getLayoutParams all go to the same object, each time with the same value.
            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            closeButton.setLayoutParams(buttonParam);
            closeButton.getLayoutParams().height = buttonSize;
            closeButton.getLayoutParams().width = buttonSize;
            closeButton.requestLayout();

            refreshButton.setLayoutParams(buttonParam);
            refreshButton.getLayoutParams().height = buttonSize;
            refreshButton.getLayoutParams().width = buttonSize;
            refreshButton.requestLayout();

            backButton.setLayoutParams(buttonParam);
            backButton.getLayoutParams().height = buttonSize;
            backButton.getLayoutParams().width = buttonSize;
            backButton.requestLayout();

            // Weight 1 lets the spacer take the free width, which pushes close to the right end
            // while back and refresh stay on the left.
            LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            space.setLayoutParams(spaceParam);

            panel.addView(backButton);
            panel.addView(refreshButton);
            panel.addView(space);
            panel.addView(closeButton);
        }

        LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if(panel != null)
            rootContainer.addView(panel);

        webView = new WebView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        rootContainer.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 1 together with overview mode and a wide viewport fits the page's
        // width into the view.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The full URL must match exactly, and an empty close URL disables the check;
                // returning true stops the WebView from loading that page.
                if (DagorWebView.getOnCloseUrl() != null && !DagorWebView.getOnCloseUrl().equals("") && request.getUrl().toString().equals(DagorWebView.getOnCloseUrl())) {
                    Hide();
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);

        setContentView(rootContainer);

        // Setting the window layout after setContentView makes the dialog fill the screen instead
        // of wrapping its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Context context;
    /**
     * Static and read by the constructor, so it must be set before a dialog is built, as Show
     * does.
     */
    public static boolean visibleBar;
    public static String onCloseUrl = "";
    public WebView webView = null;
    public ImageButton closeButton = null;
    public ImageButton refreshButton = null;
    public ImageButton backButton = null;
    public Window window = null;

    public static DagorWebView instance = null;

    /**
     * All the work runs on the activity's UI thread. Exceptions while building are swallowed, so
     * if the constructor throws, instance stays null.
     */
    public static void Show(final Activity activity, final String url, final boolean visibleBar,
                            final String onCloseUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (getInstance() != null) {
                    getInstance().dismiss();
                    setInstance(null);
                }

                try {
                    DagorWebView.SetVisibleBar(visibleBar);
                    DagorWebView.SetOnCloseUrl(onCloseUrl);
                    setInstance(new DagorWebView(activity, url));
                    getInstance().show();

                    try {
                        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own
                        // catch; the outer catch would not stop it.
                        notifyWebViewEvent(true);
                    } catch (UnsatisfiedLinkError e){}
                } catch (Exception e) {}
            }
        });
    }

    /**
     * The instance is checked again inside the posted task because it may have been cleared
     * between posting and running, for example by two Hide calls in a row.
     */
    public static void Hide() {

        if (getInstance() == null)
            return;

        // For dialogs made by Show this context is the Activity that was passed in, which is what
        // the cast relies on.
        Context context = getInstance().context;

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (getInstance() != null) {
                    // The page is replaced with an empty URL and loading is stopped before the
                    // dialog is dismissed and the instance cleared.
                    getWebView (getInstance()).loadUrl ("");
                    getWebView (getInstance()).stopLoading ();
                    getInstance().dismiss();
                    setInstance(null);
                    try {
                        notifyWebViewEvent(false);
                    } catch (UnsatisfiedLinkError e){}
                }
            }
        });
    }

    public static void SetVisibleBar(boolean newVisibleBar) {
        DagorWebView.visibleBar = newVisibleBar;
    }

    public static boolean IsShown() {
        return getInstance() != null ? getInstance().isShowing() : false;
    }

    public static void SetOnCloseUrl(String newUrl) {
        // Null and empty both store an empty string, and the client reads that as having no close
        // URL.
        if (newUrl == null || "".equals(newUrl))
            DagorWebView.onCloseUrl = "";
        else DagorWebView.onCloseUrl = newUrl;
    }

    public static DagorWebView getInstance() {
        return instance;
    }

    public static DagorWebView setInstance(DagorWebView newInstance) {
        return instance = newInstance;
    }

    public static WebView getWebView (DagorWebView self) {
        return self.webView;
    }

    public static String getOnCloseUrl() {
        return onCloseUrl;
    }

    /**
     * Looks the name up in the application's own package resources; any failure, such as the
     * package not being found, returns 0.
     */
    public static int getDrawableResId(Context context, String name) {
        try {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            Resources res = context.getPackageManager()
                    .getResourcesForApplication(packageName);
            return res.getIdentifier(name, "drawable", packageName);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void notifyWebViewEvent(boolean is_opened) {
        nativeOnWebViewEvent (is_opened);
    }

    private static native void nativeOnWebViewEvent (boolean is_opened);

    /**
     * Back and L1 go back in page history while there is any, one page per press (on the key's
     * down event); otherwise the dialog handles the key as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up events are consumed, so the dialog's own back handling never
        // sees this key while history remains.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                webView.goBack();
            return true;
        }
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1) && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                webView.goBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

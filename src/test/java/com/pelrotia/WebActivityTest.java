package com.pelrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void payPageLoadsItsUrlOpensIntentLinksAndGives10000OnBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("requesturl", "https://pay.test/h5?id=1").putExtra("RGBA", "0398FF");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(0x100);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://pay.test/h5?id=1", page.getLastLoadedUrl());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://pay?no=1#Intent;scheme=weixin;package=com.tencent.mm;end"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://pay?no=1", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.test/next");
        assertEquals("https://pay.test/next", page.getLastLoadedUrl());

        activity.onBackPressed();
        assertEquals(10000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

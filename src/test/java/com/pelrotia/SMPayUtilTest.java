package com.pelrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelrotia.util.SMPayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMPayUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private TestPayServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initShowsTheErrorWhenFlagIsNotOneOrNoChannelHasAType() {
        SMPayUtil.Init(activity, "{\"flag\":\"0\",\"err_msg\":\"订单已过期\"}");
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        SMPayUtil.Init(activity, "{\"flag\":\"1\",\"message\":\"无可用渠道\",\"data\":[null,{\"P_ChannelId\":\"6\"}]}");
        assertEquals("无可用渠道", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void initWithOneUsableChannelChecksTheOrderAndOpensThePayment() throws Exception {
        server = new TestPayServer("{\"flag\":\"1\",\"type\":\"alipaywap\",\"code_url\":\"https://pay.test/a\"}");
        SMPayUtil.Init(activity, "{\"flag\":\"1\",\"RGBA\":\"0398FF\",\"data\":[{\"P_ChannelId\":\"7\"},"
                + "{\"P_ChannelId\":6,\"type\":\"alipaywap\",\"req_url\":\"" + server.url() + "\"}]}");
        TestPayServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("/updateRepeatOrder.do", server.path);
        assertTrue(server.query, server.query.contains("P_ChannelId=6"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.test/a", browser.getDataString());
    }

    @Test
    public void initWithSeveralChannelsOpensTheChooserWithTheResponse() {
        String response = "{\"flag\":\"1\",\"data\":[{\"P_ChannelId\":\"5\",\"type\":\"wechatqrh5\"},"
                + "{\"P_ChannelId\":\"6\",\"type\":\"alipaywap\"}]}";
        SMPayUtil.Init(activity, response);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoumiMainActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(response, chooser.getStringExtra("data"));
    }
}

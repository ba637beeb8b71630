package com.pelrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.view.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoumiMainActivityTest {

    @Test
    public void chooserShowsTheOrderAndItsChannelsAndATapChecksThatChannel() throws Exception {
        TestPayServer server = new TestPayServer("{\"flag\":\"0\",\"errorMessage\":\"重复订单\"}");
        String channel = "{\"P_ChannelId\":\"%s\",\"type\":\"%s\",\"req_url\":\"" + server.url() + "\"}";
        String response = "{\"flag\":\"1\",\"RGBA\":\"FF8800\",\"P_Amount\":\"12.50\",\"P_Subject\":\"会员月卡\",\"data\":["
                + String.format(channel, "1", "alipaywap") + "," + String.format(channel, "2", "wechatqrh5") + ","
                + "{\"P_ChannelId\":\"3\"}," + String.format(channel, "4", "quickpay") + ","
                + String.format(channel, "9", "unionpay") + "]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoumiMainActivity.class).putExtra("data", response);
        ShoumiMainActivity activity = Robolectric.buildActivity(ShoumiMainActivity.class, intent).setup().get();

        assertEquals(Color.parseColor("#FF8800"), ((ColorDrawable) activity.titleBar.getBackground()).getColor());
        ListView list = (ListView) ((ViewGroup) activity.titleBar.getParent()).getChildAt(1);
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("12.50元", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("会员月卡", ((TextView) header.getChildAt(3)).getText().toString());
        String[] rows = {"支付宝", "微信", "快捷支付", "unionpay"};
        assertEquals(rows.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getAdapter().getView(i + 1, null, list)).getText().toString());
        }

        list.performItemClick(null, 2, 2);
        TestPayServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        server.stop();
        assertTrue(server.query, server.query.contains("P_ChannelId=2"));
        assertEquals("重复订单", ((MessageDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
    }
}

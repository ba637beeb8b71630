package com.pelrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.pelrotia.view.MessageDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentLauncherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaymentLauncher launcher = new PaymentLauncher("0398FF");

    private String dialogMessage() {
        return ((MessageDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString();
    }

    private Intent paymentOpenedFor(String json) {
        launcher.startPayment(json, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void refusedOrUnreachableOrderCheckShowsADialogThatConfirmCloses() throws Exception {
        TestPayServer server = new TestPayServer("{\"flag\":\"0\",\"err_msg\":\"订单重复\"}");
        Map<String, String> params = new HashMap<>();
        params.put("req_url", server.url());
        launcher.checkRepeatOrder(activity, params);
        TestPayServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("订单重复", dialogMessage());
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) dialog.getMessageView().getParent()).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        server.stop();
        launcher.checkRepeatOrder(activity, params);
        TestPayServer.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("发送支付请求失败", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payPageTypesOpenWebActivityOthersTheBrowser() {
        Intent page = paymentOpenedFor("{\"type\":\"wechatqrh5\",\"code_url\":\"https://pay.test/q?id=1\",\"out_trade_no\":\"A1\",\"total_fee\":\"100\"}");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pay.test/q?id=1&out_trade_no=A1&total_fee=100", page.getStringExtra("requesturl"));
        assertEquals("0398FF", page.getStringExtra("RGBA"));
        assertEquals("https://pay.test/q", paymentOpenedFor("{\"type\":\"quickpay\",\"code_url\":\"https://pay.test/q\",\"out_trade_no\":\"A1\"}").getStringExtra("requesturl"));

        String[] browserOrders = {"{\"type\":\"alipayqrweb\",\"code_url\":\"https://pay.test/b\"}",
                "{\"P_ChannelId\":\"6\",\"code_url\":\"https://pay.test/b\"}",
                "{\"P_ChannelId\":\"8\",\"type\":\"unionpay\",\"code_url\":\"https://pay.test/b\"}"};
        for (String order : browserOrders) {
            Intent browser = paymentOpenedFor(order);
            assertEquals(order, Intent.ACTION_VIEW, browser.getAction());
            assertEquals(order, "https://pay.test/b", browser.getDataString());
        }
        assertNull(paymentOpenedFor("{\"P_ChannelId\":\"6\",\"type\":\"alipaywap\"}"));
        assertEquals("支付参数不能为空", dialogMessage());
    }

    @Test
    public void installedCompanionAppIsStartedWithTheOrder() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.newmailandroid";
        shadowOf(activity.getPackageManager()).installPackage(app);
        assertTrue(launcher.isPackageInstalled(activity, "com.newmailandroid"));

        Intent intent = paymentOpenedFor("{\"P_ChannelId\":\"5\",\"P_OrderId\":\"O9\",\"total_fee\":\"300\",\"token_id\":\"T7\"}");
        assertEquals("com.newmailandroid.MainActivity", intent.getComponent().getClassName());
        assertEquals("O9", intent.getStringExtra("P_OrderId"));
        assertEquals("300", intent.getStringExtra("money"));
        assertEquals("T7", intent.getStringExtra("token_id"));
    }

    @Test
    public void missingCompanionAppGetsItsInstallerOnceStorageIsAllowed() throws Exception {
        String order = "{\"P_ChannelId\":\"10\",\"P_OrderId\":\"O9\"}";
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", paymentOpenedFor(order).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent install = paymentOpenedFor(order);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse("no installer in shared storage", new File(Environment.getExternalStorageDirectory(), "weipayb.apk").exists());
        assertTrue(new File(activity.getFilesDir(), "weipayb.apk").exists());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(install.getData())))) {
            assertTrue(in.readLine().contains("com.aiyouliaoandroid"));
        }
    }
}

/*
 * Routes a payment order to one of three ends: an in-app web page, the system browser, or a
 * separate helper app that is either opened directly or, when it is absent, installed from a
 * bundled APK. checkRepeatOrder is the entry point. It sends the order map to req_url +
 * "/updateRepeatOrder.do?" and, when the reply's flag is "1", hands the reply JSON to startPayment
 * on the handler's thread. startPayment picks the route from the JSON's type and P_ChannelId
 * fields. Empty parameters and server errors end in a MessageDialog, which is also posted through
 * handler, and the rgba value given at construction is only passed on to WebActivity.
 */
package com.pelrotia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrotia.http.HttpCallback;
import com.pelrotia.http.HttpUtil;
import com.pelrotia.util.SMPUtil;
import com.pelrotia.util.SMParamUtil;
import com.pelrotia.view.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentLauncher {
    /**
     * Title bar colour as hex digits without a leading '#', forwarded to WebActivity under "RGBA";
     * the no-argument constructor sets it to an empty string.
     */
    private String rgba;
    private static String[] storagePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Returns true when external storage writing is already granted, or when the platform is below
     * API 23, where permissions are granted at install time. Otherwise it requests both storage
     * permissions with request code 1 and returns false, so the caller does nothing this time;
     * nothing here resumes after the user answers. Any exception shows a short toast and also
     * yields false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                // Both branches make the same request, so the rationale result changes nothing
                // here.
                if (activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    activity.requestPermissions(storagePermissions, 1);

                } else {
                    activity.requestPermissions(storagePermissions, 1);

                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(activity, "没有读写文件的权限", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Copies the named asset into the app's private files directory and opens the system package
     * installer on it. The work is posted to handler, so it runs on the thread that built this
     * object, and it proceeds only when checkStoragePermission returns true. The file is passed as
     * an ApkFileProvider URI rather than a file path, and the read-grant flag lets the installer
     * open it.
     */
    private void installFromAssets(final String fileName, final Activity activity) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (checkStoragePermission(activity)) {

                    // FileOutputStream truncates, so any copy left from an earlier run is
                    // overwritten each time.
                    copyAssetToFile(activity, fileName, activity.getFilesDir().getAbsolutePath() + File.separator + fileName);
                    try {

                        File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator + fileName);
                        if (file.exists()) {

                            try {

                                Intent i = new Intent();
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                i.setAction(Intent.ACTION_VIEW);
                                Uri u = ApkFileProvider.getUri(activity, file);
                                i.setDataAndType(u, "application/vnd.android.package-archive");
                                activity.startActivity(i);
                            } catch (Exception e) {
                                Toast.makeText(activity, "无法打开安装程序", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // copyAssetToFile swallows its own errors, so a missing file is copied
                            // once more and retried; if that copy also fails, the method ends
                            // without any toast.
                            copyAssetToFile(activity, fileName, activity.getFilesDir().getAbsolutePath() + File.separator + fileName);
                            File fl = new File(activity.getFilesDir().getAbsolutePath() + File.separator + fileName);
                            if (fl.exists()) {

                                Intent i = new Intent();
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                i.setAction(Intent.ACTION_VIEW);
                                Uri u = ApkFileProvider.getUri(activity, fl);
                                i.setDataAndType(u, "application/vnd.android.package-archive");
                                activity.startActivity(i);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "无法打开安装程序", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Streams the asset to filePath in 1024-byte chunks, and try-with-resources closes both
     * streams. Any failure, such as a missing asset, is only printed, so callers must check that
     * the file exists. The loop stops on a read result of 0 or -1.
     */
    public void copyAssetToFile(Context ctx, String assetName, String filePath) {
        try (InputStream inputStream = ctx.getAssets().open(assetName)) {
            File file = new File(filePath);
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                int byteCount = 0;
                byte[] btBuffer = new byte[1024];
                while ((byteCount = inputStream.read(btBuffer)) > 0) {
                    fileOutputStream.write(btBuffer, 0, byteCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PaymentLauncher() {
        rgba = "";
    }

    public PaymentLauncher(String rgba) {
        this.rgba = rgba;
    }

    /**
     * Scans every installed package in a linear pass and compares it with pkgName, which must be
     * non-null because equals is called on it. The result covers only the packages the platform
     * lets this app see.
     */
    public boolean isPackageInstalled(Context context, String pkgName) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if (pkgName.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A null json does nothing. When both type and the code URL field are non-empty, type is
     * matched by substring: the three h5/quickpay kinds open WebActivity and the five wap/web/sdk
     * kinds open the system browser. Any other type, or a missing URL, falls through to the
     * P_ChannelId check. Example: type "alipayqrh5" with a URL goes to openWebPay and returns
     * before the channel is read.
     */
    public void startPayment(String json, Activity activity) {
        if (json == null) {
            return;
        }
        String payType = SMParamUtil.getParamFromJson(json, "type");
        if (!TextUtils.isEmpty(payType) && !TextUtils.isEmpty(SMParamUtil.getParamFromJson(json, SMPUtil.CODE_URL))) {

            if (payType.indexOf("wechatqrh5") != -1 || payType.indexOf("alipayqrh5") != -1 || payType.indexOf("quickpay") != -1) {

                openWebPay(json, activity);
                return;
            } else if (payType.indexOf("alipaywap") != -1 || payType.indexOf("alipayqrweb") != -1
                    || payType.indexOf("wechatqrweb") != -1 || payType.indexOf("wechatwap") != -1
                    || payType.indexOf("alipaysdk") != -1) {

                openInBrowser(json, activity);
                return;
            }
        }
        // P_ChannelId is compared as a string with the SMPUtil constants. Two channels need a
        // helper app: if it is missing, its bundled APK is offered for install and no payment
        // starts now; otherwise its main activity is opened by explicit component with P_OrderId,
        // money (taken from total_fee) and token_id as extras. Every other channel, including an
        // absent one, opens the URL in the browser.
        if (String.valueOf(SMPUtil.WXA).equals(SMParamUtil.getParamFromJson(json, "P_ChannelId"))) {

            if (!isPackageInstalled(activity, "com.newmailandroid")) {

                installFromAssets("shoumiweipay.apk", activity);
            } else {

                ComponentName comp = new ComponentName("com.newmailandroid", "com.newmailandroid.MainActivity");
                Intent intent1 = new Intent();
                intent1.putExtra("P_OrderId", SMParamUtil.getParamFromJson(json, "P_OrderId"));
                intent1.putExtra("money", SMParamUtil.getParamFromJson(json, "total_fee"));
                intent1.putExtra("token_id", SMParamUtil.getParamFromJson(json, "token_id"));
                intent1.setComponent(comp);
                activity.startActivity(intent1);
            }
        } else if (String.valueOf(SMPUtil.ALI).equals(SMParamUtil.getParamFromJson(json, "P_ChannelId"))) {

            openInBrowser(json, activity);
            return;
        } else if (String.valueOf(SMPUtil.WXB).equals(SMParamUtil.getParamFromJson(json, "P_ChannelId"))) {

            if (!isPackageInstalled(activity, "com.aiyouliaoandroid")) {

                installFromAssets("weipayb.apk", activity);

            } else {

                ComponentName comp = new ComponentName("com.aiyouliaoandroid", "com.aiyouliaoandroid.MainActivity");
                Intent intent1 = new Intent();

                intent1.putExtra("P_OrderId", SMParamUtil.getParamFromJson(json, "P_OrderId"));
                intent1.putExtra("money", SMParamUtil.getParamFromJson(json, "total_fee"));
                intent1.putExtra("token_id", SMParamUtil.getParamFromJson(json, "token_id"));
                intent1.setComponent(comp);
                activity.startActivity(intent1);
            }
        } else {

            openInBrowser(json, activity);
        }
    }

    /**
     * Opens the code URL field in whichever app handles ACTION_VIEW for it. An empty json or URL
     * shows the empty-parameter dialog instead of opening anything.
     */
    private void openInBrowser(String json, Activity activity) {
        if (rejectEmptyParam(json, activity)) {
            return;
        }
        String payUrl = SMParamUtil.getParamFromJson(json, SMPUtil.CODE_URL);
        if (rejectEmptyParam(payUrl, activity)) {
            return;
        }
        Uri browserUrl = Uri.parse(payUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, browserUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The WebActivity URL is the code URL with out_trade_no and total_fee appended, but only when
     * both are non-empty. Example: "X?a=1" with order "A7" and fee "10" becomes
     * "X?a=1&out_trade_no=A7&total_fee=10". The values are appended as they are, with no encoding,
     * so the base URL must already hold a '?' for them to form a query.
     */
    private void openWebPay(String json, Activity activity) {
        if (rejectEmptyParam(json, activity)) {
            return;
        }
        String payUrl = SMParamUtil.getParamFromJson(json, SMPUtil.CODE_URL);
        if (rejectEmptyParam(payUrl, activity)) {
            return;
        }
        String orderId = SMParamUtil.getParamFromJson(json, "out_trade_no");
        String payAmount = SMParamUtil.getParamFromJson(json, "total_fee");
        String url = payUrl;
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payAmount)) {
            url = url + "&out_trade_no=" + orderId + "&total_fee=" + payAmount;
        }

        // hide is always false from here, and RGBA carries the title colour.
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("requesturl", url)
                .putExtra("hide", false)
                .putExtra("RGBA", rgba)
        );
    }

    /**
     * Returns true for a null or empty param and queues the dialog through handler, so the dialog
     * appears on the handler's thread after the current work returns.
     */
    private boolean rejectEmptyParam(String param, final Activity activity) {
        if (param == null || "".equals(param) || param.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(activity, "支付参数不能为空");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Created together with this object, so it binds to the Looper of the constructing thread.
     * That thread must have a Looper, normally the main thread, because all UI work here is posted
     * to this handler.
     */
    Handler handler = new Handler();

    /**
     * A null map is replaced by an empty one, which leaves req_url as whatever getParamFromMap
     * returns for a missing key. Only flag "1" starts the payment; any other reply shows the
     * server's error message from getErrMsg.
     */
    public void checkRepeatOrder(final Activity activity, Map<String, String> p) {
        if (p == null) {
            p = new HashMap<>();
        }
        HttpUtil.request(
                0, activity,
                SMParamUtil.getParamFromMap(p, "req_url") + "/updateRepeatOrder.do?", new HttpCallback() {
                    @Override
                    public void onResponse(int statusCode, final String json) {
                        final String flag = SMParamUtil.getParamFromJson(json, "flag");
                        // The result is handled through handler because UI work must not run on
                        // the callback's thread. Exceptions thrown by startPayment are caught and
                        // printed, so they do not crash the app.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                if ("1".equalsIgnoreCase(flag)) {
                                    try {
                                        startPayment(json, activity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    showMessageDialog(activity, SMParamUtil.getErrMsg(json));
                                }
                            }
                        });
                    }

                }, p);
    }

    /**
     * The text is set after show(), and an empty msg keeps whatever text the dialog already has.
     * Confirming only dismisses the dialog.
     */
    private void showMessageDialog(Activity activity, String msg) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
        if (!TextUtils.isEmpty(msg))
            dialog.getMessageView().setText(msg);
        dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}

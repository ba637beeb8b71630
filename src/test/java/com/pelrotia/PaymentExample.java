package com.pelrotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.util.SMPayUtil;
import com.pelrotia.view.MessageDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example: plays a merchant's app that hands its server's order response to the SDK, and prints
 * what the user would see. Not in the plain test run: mvn -q test -Dtest=PaymentExample -Dorder=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void pay() throws Exception {
        String order = new String(Files.readAllBytes(Paths.get(System.getProperty("order"))), StandardCharsets.UTF_8);
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        SMPayUtil.Init(merchant, order);

        TestPayServer.idleUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null
                || shadowOf(merchant).peekNextStartedActivity() != null);
        Intent started = shadowOf(merchant).getNextStartedActivity();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } else if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("dialog: " + ((MessageDialog) ShadowDialog.getLatestDialog()).getMessageView().getText());
        } else {
            System.out.println("started: " + (started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction() + " " + started.getDataString()));
            if (started.getComponent() != null && ShoumiMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                ShoumiMainActivity chooser = Robolectric.buildActivity(ShoumiMainActivity.class, started).setup().get();
                ListView list = (ListView) ((ViewGroup) chooser.titleBar.getParent()).getChildAt(1);
                ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
                System.out.println("chooser: " + ((TextView) chooser.titleBar).getText() + " | "
                        + ((TextView) header.getChildAt(1)).getText() + " | " + ((TextView) header.getChildAt(3)).getText());
                for (int i = 1; i < list.getAdapter().getCount(); i++) {
                    System.out.println("  row " + i + ": " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
                }
            } else if (started.getExtras() != null) {
                for (String key : new TreeSet<>(started.getExtras().keySet())) {
                    System.out.println("  " + key + " = " + started.getExtras().get(key));
                }
            }
        }
    }
}

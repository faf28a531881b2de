/*
 * Tests StartActivity's first-launch flow against the local API server. It covers the consent
 * dialog and its two links; agreeing, which saves consent, logs the device in, stores the
 * clipboard text as the channel and opens MainActivity; declining; a later launch that only asks
 * for storage; a failed login; and a device that already has a token. Results are read from the
 * preferences and from the next started activity.
 */
package com.app.bimo.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.bimo.AppTestCase;
import com.app.bimo.R;
import com.app.bimo.base.util.SharedPreUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTestCase {
    /**
     * Same instance that AppTestCase rebound to this test's application.
     */
    private SharedPreUtils prefs() {
        return SharedPreUtils.getInstance(app);
    }

    private void assertMainOpened() throws InterruptedException {
        // MainActivity may open after a network answer arrives on another thread, so the next
        // started activity is polled; if none comes, next is null and the test fails on
        // getComponent.
        Intent next = waitFor(shadowOf(app)::getNextStartedActivity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsThePrivacyDialogWithTwoLinks() {
        StartActivity activity = start(StartActivity.class, null);
        Spanned text = (Spanned) ((TextView) dialogView(activity, R.id.tv_content)).getText();
        StringBuilder links = new StringBuilder();
        // Joins the text covered by each ClickableSpan, so the expected value is both link texts
        // one after the other.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
        }
        assertEquals("《用户协议》《隐私政策》", links.toString());
        // A dialog that is not cancelable cannot be dismissed with back or an outside tap, so the
        // user must pick an answer.
        assertFalse(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).isCancelable());
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreeSavesConsentLogsTheDeviceInAndOpensMain() throws Exception {
        // Storage is granted beforehand, so the flow after agreeing needs no permission answer
        // from the test.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "channel-7"));
        StartActivity activity = start(StartActivity.class, null);
        dialogView(activity, R.id.tv_ok).performClick();
        assertMainOpened();
        assertTrue(prefs().getBoolean("isAgreenPrivacy", false));
        assertTrue(prefs().getBoolean("isDevicesLoginSucess", false));
        // The server makes a random token for each login, so the test can only check that the
        // stored token is non-empty.
        assertFalse(prefs().getString("token").isEmpty());
        assertFalse(prefs().getBoolean("ClipboardIsEmpty", true));
        assertEquals("channel-7", prefs().getString("fromChannel"));
    }

    @Test
    public void declineClosesTheApp() {
        StartActivity activity = start(StartActivity.class, null);
        dialogView(activity, R.id.tv_no).performClick();
        // isFinishing turns true as soon as finish is called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchAsksStorageWithoutDialogAndGoesOnWhenRefused() throws Exception {
        // Saved consent makes this a later launch, on which no dialog is shown.
        prefs().putBoolean("isAgreenPrivacy", true);
        StartActivity activity = start(StartActivity.class, null);
        assertNull(dialogView(activity, R.id.tv_content));
        // Storage is not granted here, so start-up leaves a pending request, which is answered
        // below with both permissions denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Clearing earlier starts makes the activity awaited below one that starts after the
        // permission answer.
        shadowOf(app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertMainOpened();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有使用SD卡的权限"));
        assertTrue(prefs().getBoolean("isDevicesLoginSucess", false));
    }

    @Test
    public void loginFailureStillOpensMain() throws Exception {
        // With the server stopped, the login call fails on connecting.
        server.stop();
        prefs().putBoolean("isAgreenPrivacy", true);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        start(StartActivity.class, null);
        assertMainOpened();
        // Reading with a default of true means only a stored false passes, so the failed login
        // must have written false.
        assertFalse(prefs().getBoolean("isDevicesLoginSucess", true));
    }

    @Test
    public void loggedInDeviceOpensMainWithoutLogin() throws Exception {
        server.stop();
        prefs().putBoolean("isAgreenPrivacy", true);
        // A non-empty token is what LoginService.isLogin checks.
        prefs().putString("token", "saved");
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        start(StartActivity.class, null);
        assertMainOpened();
        // a login call against the stopped API would have saved false
        assertTrue(prefs().getBoolean("isDevicesLoginSucess", true));
    }
}

/*
 * Robolectric tests of the first launch: the saved channel uid, the WebView's user agent and
 * bridge, the loading and offline layouts, the notification service and which permission prompt
 * comes first.
 */
package com.telvafen.dabaoapp;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.view.View;

import com.telvafen.dabaoapp.ui.dialog.PermissionsDialog;

import lib.app.core.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTest {
    @Test
    public void startUpLoadsTheChannelPageAndAsksForThePhoneState() {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // Without an added channel asset, 9599898 is saved as the channel uid and is also what
        // loaded() gives.
        assertEquals("9599898", PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_CLIENT_CHANNEL_UID"));
        assertTrue(activity.mWebView.getSettings().getUserAgentString().endsWith(" DaBaoApp"));
        assertNotNull(bridge());
        assertEquals("9599898", loaded());
        assertEquals(View.VISIBLE, activity.lyLoading.getVisibility());
        assertEquals(View.GONE, activity.ll_net.getVisibility());
        assertEquals(new ComponentName(app, NotificationService.class), shadowOf(app).getNextStartedService().getComponent());
        // A normal channel asks for the phone state under request code 10 directly.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void offlineStartShowsTheNetLayoutWhoseRefreshReloads() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the start count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(View.VISIBLE, activity.ll_net.getVisibility());
        activity.tvRefresh.performClick();
        // Refresh reloads the WebView exactly once.
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());
    }

    @Test
    public void mediaChannelsAskThroughThePermissionsDialogFirst() {
        // Media channels show PermissionsDialog instead of going straight to the system request.
        PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_S", "7");
        PrefsHelper.getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", 2);
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionsDialog);
    }
}

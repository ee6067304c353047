/*
 * Checks the launcher activity's permission flow under Robolectric. With storage and fine location
 * already granted, it makes no request and starts MainActivity only after the clock is advanced.
 * When both are denied, it shows a dialog; the answer to that dialog either asks again or opens
 * the app's settings screen, and MainActivity still opens afterwards. Denials are simulated by
 * answering the permission request intent that the activity started.
 */
package com.beldelor.koreawallpaperoneaimdev

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.beldelor.koreawallpaperoneaimdev.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher activity asks for both permissions, then opens MainActivity after 2 s. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Held in the order the activity must request them, because deny compares the requested names
     * to this list in order.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    @Before
    fun setUp() = useDatabase(database)

    private fun opensMain(splash: Activity) {
        idle(2000)
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun grantedPermissionsOpenMain() {
        shadowOf(app).grantPermissions(*permissions)
        val splash = launch()
        assertNull(shadowOf(splash).lastRequestedPermission)
        // Nothing has been started 1900 ms in, so MainActivity waits at least that long.
        idle(1900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        opensMain(splash)
    }

    /** Android's permission screen answers the request that [splash] made last: all denied. */
    private fun deny(splash: Activity) {
        // Reading nextStartedActivity consumes the request, so the second deny needs the activity
        // to have asked again after the first OK.
        val request = shadowOf(splash).nextStartedActivity
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(permissions.toList(), names.toList())
        // The result arrays line up with the requested names, one PERMISSION_DENIED per
        // permission.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, answer)
    }

    /**
     * Idles after the click so that work the button posts has run before the next step.
     */
    private fun clickOke() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun deniedPermissionsAskAgainOfferSettingsAndOpenMain() {
        val splash = launch()
        // With a rationale reported for the first permission, OK after the denial asks again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permissions[0], true)
        deny(splash)
        clickOke()
        // Without a rationale, OK after the second denial opens the app details settings screen
        // instead.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permissions[0], false)
        deny(splash)
        clickOke()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).nextStartedActivity.action)
        opensMain(splash)
    }
}

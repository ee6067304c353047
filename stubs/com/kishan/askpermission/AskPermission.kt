// Stand-in for the askpermission library (com.kishan.askpermission), which no registry here serves.
// It works through Android's own permission calls: a fragment without a view asks Android for the
// permissions that are missing and answers the callbacks from Android's answer.
package com.kishan.askpermission

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface PermissionCallback {
    fun onPermissionsGranted(requestCode: Int)
    fun onPermissionsDenied(requestCode: Int)
}

interface ErrorCallback {
    fun onShowRationalDialog(permissionInterface: PermissionInterface, requestCode: Int)
    fun onShowSettings(permissionInterface: PermissionInterface, requestCode: Int)
}

interface PermissionInterface {
    /** Asks Android again, after the rationale dialog. */
    fun onDialogShown()

    /** Opens the app's settings screen, for permissions denied for good. */
    fun onSettingsShown()
}

class AskPermission : Fragment(), PermissionInterface {
    private var permissions: Array<out String> = emptyArray()
    private var callback: PermissionCallback? = null
    private var errorCallback: ErrorCallback? = null
    private var requestCode = 0

    class Builder(private val activity: FragmentActivity) {
        private val ask = AskPermission()

        fun setPermissions(vararg permissions: String) = apply { ask.permissions = permissions }

        fun setCallback(callback: PermissionCallback) = apply { ask.callback = callback }

        fun setErrorCallback(errorCallback: ErrorCallback) = apply { ask.errorCallback = errorCallback }

        fun request(requestCode: Int) {
            ask.requestCode = requestCode
            activity.supportFragmentManager.beginTransaction().add(ask, "askpermission").commitNow()
            ask.onDialogShown()
        }
    }

    private fun missing() = permissions.filter {
        ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
    }

    override fun onDialogShown() {
        val missing = missing()
        if (missing.isEmpty()) callback?.onPermissionsGranted(requestCode)
        else requestPermissions(missing.toTypedArray(), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val denied = missing()
        if (denied.isEmpty()) return callback?.onPermissionsGranted(requestCode) ?: Unit
        if (denied.any { shouldShowRequestPermissionRationale(it) }) {
            errorCallback?.onShowRationalDialog(this, requestCode)
        } else {
            errorCallback?.onShowSettings(this, requestCode)
        }
        callback?.onPermissionsDenied(requestCode)
    }

    override fun onSettingsShown() {
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
    }
}

/*
 * Asks for storage-write and fine-location permissions on launch through the AskPermission
 * library, with this activity as both the result callback and the error callback. When the library
 * needs a rationale or a settings prompt, an AlertDialog asks the user, and "oke" reports back
 * through the PermissionInterface. Whether the permissions are granted or denied, MainActivity
 * starts after a 2000 ms delay and the splash screen finishes, so the outcome never blocks entry
 * to the app.
 */
package com.beldelor.koreawallpaperoneaimdev.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.beldelor.koreawallpaperoneaimdev.R
import com.kishan.askpermission.AskPermission
import com.kishan.askpermission.ErrorCallback
import com.kishan.askpermission.PermissionCallback
import com.kishan.askpermission.PermissionInterface

class Splash_Activity : AppCompatActivity() , PermissionCallback, ErrorCallback{
    /**
     * Delay in milliseconds before MainActivity starts; used by both the granted and denied paths.
     */
    private val SPLASH_TIME_OUT:Long = 2000
    /**
     * Request code handed to request(); the callbacks receive it but do not branch on it.
     */
    private val REQUEST_PERMISSIONS = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        reqPermission()


    }

    private fun reqPermission() {
        AskPermission.Builder(this).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
            .setCallback(this)
            .setErrorCallback(this)
            .request(REQUEST_PERMISSIONS)
    }

    override fun onShowSettings(permissionInterface: PermissionInterface, requestCode: Int) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("We need permissions for this app. Open setting screen?")
        builder.setPositiveButton("oke", object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                // Tells the library the settings prompt was accepted.
                permissionInterface.onSettingsShown()
            }
        })
        // A null listener only closes the dialog; the library gets no call back for "cancel".
        builder.setNegativeButton("cancel", null)
        builder.show()

    }

    override fun onShowRationalDialog(permissionInterface: PermissionInterface, requestCode: Int) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("We need permissions for this app.")
        builder.setPositiveButton("oke", object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                // Tells the library the rationale was accepted.
                permissionInterface.onDialogShown()
            }
        })
        builder.setNegativeButton("cancel", null)
        builder.show()

    }

    override fun onPermissionsGranted(requestCode: Int) {

        // A no-argument Handler posts to the current thread's Looper; these callbacks run on the
        // main thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // This method will be executed once the timer is over
                // Start your app main activity

                val i = Intent(this@Splash_Activity, MainActivity::class.java)
                startActivity(i)
                // Removes the splash screen, so pressing back in MainActivity does not return
                // here.
                finish()


            }
        }, SPLASH_TIME_OUT)

    }

    override fun onPermissionsDenied(requestCode: Int) {


        // Same delayed start as the granted path, so denying the permissions still opens the app.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                val i = Intent(this@Splash_Activity, MainActivity::class.java)
                startActivity(i)
                finish()


            }
        }, SPLASH_TIME_OUT)


    }
}

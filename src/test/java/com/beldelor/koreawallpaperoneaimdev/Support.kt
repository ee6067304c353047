package com.beldelor.koreawallpaperoneaimdev

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Creates the content providers of the manifest, as Android does when the app starts. */
fun installProviders() {
    val app = RuntimeEnvironment.getApplication()
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
    for (provider in providers.orEmpty()) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
    }
}

/** Runs what the main thread has due, after letting [millis] of its clock pass. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles the main thread until [done] holds, while background loads (images) finish. */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(200) {
        idle(50)
        if (done()) return true
        Thread.sleep(25)
    }
    return false
}

/** A placeholder image of stubs/images, as a file URL. */
fun image(name: String) = "file://" + File("stubs/images/$name.png").absolutePath

/** Starts the app's providers and points the database at a file holding [json]. */
fun useDatabase(json: String) {
    installProviders()
    val file = File.createTempFile("database", ".json")
    file.deleteOnExit()
    file.writeText(json)
    System.setProperty("database.file", file.path)
}

/** The database most tests read: a sub-category of five wallpapers and one of two. */
val database = """
    {
      "Popular": { "Pink": {"Url": "${image("red")}"}, "Sea": {"Url": "${image("blue")}"} },
      "K-Drama": {
        "Drama Five": { "1": {"Url": "${image("red")}"}, "2": {"Url": "${image("green")}"},
                        "3": {"Url": "${image("blue")}"}, "4": {"Url": "${image("orange")}"},
                        "5": {"Url": "${image("purple")}"} },
        "Drama Two": { "1": {"Url": "${image("teal")}"}, "2": {"Url": "${image("green")}"} }
      },
      "K-POP": { "Pop Star": { "1": {"Url": "${image("orange")}"} } }
    }
"""

/** Starts [activity] as Android does from [intent]: created, started, resumed and shown. */
fun <T : Activity> start(activity: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(activity, intent).setup().get().also { idle() }

/** Starts the launcher activity of the manifest, as the launcher does. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** The activity that [from] started last, started in turn. */
fun <T : Activity> next(from: Activity, activity: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    org.junit.Assert.assertEquals(activity.name, intent.component?.className)
    return start(activity, intent)
}

/** Taps the tile at [position] of [recycler], as laid out on screen. */
fun tap(recycler: RecyclerView, position: Int, tile: Int = R.id.img_home) {
    idleUntil { recycler.findViewHolderForAdapterPosition(position) != null }
    recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(tile).performClick()
}

/*
 * Runs the app from its launcher activity as a device would and prints what each screen holds, to
 * show it working rather than to assert anything. Permissions are granted before launch, and after
 * the splash's 2 s the helpers follow each started intent into the next activity. It never calls
 * useDatabase, so unless "database.file" is already set, the Firebase stub reads its default
 * sample file.
 */
package com.beldelor.koreawallpaperoneaimdev

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelor.koreawallpaperoneaimdev.activity.DetailAllActivity
import com.beldelor.koreawallpaperoneaimdev.activity.MainActivity
import com.beldelor.koreawallpaperoneaimdev.activity.SeeAllActivity
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_DetailAll
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_Home
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_SeeAll
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does, under Robolectric: the launcher activity of the manifest, both
 * permissions granted, the splash's 2 s, then prints what MainActivity holds, and what see all
 * K-Drama and its first sub-category show. Not a test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        installProviders()
        // Granted before launch, so the splash makes no request and only waits.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = launch()
        idle(2000)
        val main = next(splash, MainActivity::class.java)

        val rows = mapOf("Popular" to R.id.recycler_favorit, "K-Drama" to R.id.recycler_kdrama, "K-POP" to R.id.recycler_kpop)
            .mapValues { main.findViewById<RecyclerView>(it.value) }
        // A tile counts as shown once its img_home holds a drawable, that is, once its image has
        // loaded.
        fun shown(row: RecyclerView) = (0 until row.childCount).count { row.getChildAt(it).findViewById<ImageView>(R.id.img_home).drawable != null }
        // Images load in the background, so this waits in real time. idleUntil gives up after 200
        // rounds and its false result is ignored here, so the prints below may then report fewer
        // tiles shown than are laid out.
        idleUntil { rows.values.all { it.childCount > 0 && shown(it) == it.childCount } }

        println("${main.javaClass.simpleName}: ${main.findViewById<TextView>(R.id.tittleteks).text} (splash finished: ${splash.isFinishing})")
        for ((name, row) in rows) {
            println("$name: ${shown(row)} of ${row.childCount} tiles on screen show their image")
            (row.adapter as? Adapter_Home)?.favorit?.forEach { println("  ${it.Key}  ${it.Url}") }
        }

        main.findViewById<View>(R.id.seealldrama).performClick()
        val seeAll = next(main, SeeAllActivity::class.java)
        val subCategories = seeAll.findViewById<RecyclerView>(R.id.recycler_all)
        println("see all ${seeAll.findViewById<TextView>(R.id.tekstittle).text}: ${(subCategories.adapter as Adapter_SeeAll).favorit.map { it.Key }}")
        // Position 0 is the first sub-category of K-Drama in key order.
        tap(subCategories, 0)
        val detail = next(seeAll, DetailAllActivity::class.java)
        val wallpapers = (detail.findViewById<RecyclerView>(R.id.recycler_detailall).adapter as Adapter_DetailAll).favorit
        println("sub-category ${detail.findViewById<TextView>(R.id.tekstittle).text}: ${wallpapers.map { it.Url }}")
    }
}

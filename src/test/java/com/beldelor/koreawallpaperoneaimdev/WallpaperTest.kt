/*
 * Checks the wallpaper screens: opening one from a K-Drama sub-category grid or from a home row,
 * switching it through thumbnails, applying it to the lock or home screen, and saving it as a JPEG
 * under "Wallpaper Korea" in external storage. Results are read back through Robolectric shadows:
 * the latest toast, the bitmaps the wallpaper manager holds for each flag, and the intents the
 * application broadcast. Setting and saving complete later, so tests wait for the toast before
 * checking their effects.
 */
package com.beldelor.koreawallpaperoneaimdev

import android.app.WallpaperManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldelor.koreawallpaperoneaimdev.activity.DetailAllActivity
import com.beldelor.koreawallpaperoneaimdev.activity.DetailWpActivity
import com.beldelor.koreawallpaperoneaimdev.activity.MainActivity
import com.beldelor.koreawallpaperoneaimdev.activity.WpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A wallpaper opened from a sub-category or a home row, set and downloaded. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    @Before
    fun setUp() = useDatabase(database)

    /** The sub-category [key] of K-Drama, and its wallpaper at [position] opened from it. */
    private fun wallpaper(key: String, position: Int): DetailWpActivity {
        // Opens the sub-category grid directly, using the same extras that SeeAllActivity would
        // pass.
        val detail = start(DetailAllActivity::class.java, Intent().putExtra("keys", "K-Drama").putExtra("key", key))
        tap(detail.findViewById(R.id.recycler_detailall), position)
        return next(detail, DetailWpActivity::class.java)
    }

    /**
     * The reset keeps a toast from an earlier action from ending the wait; if none appears, the
     * result can still be null.
     */
    private fun toastAfter(click: () -> Unit): String? {
        ShadowToast.reset()
        click()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Returns the bitmap stored for one flag; null means that screen was never set.
     */
    private fun wallpaperSet(which: Int) = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which)

    @Test
    fun thumbnailsSwitchTheWallpaperAndCountOpensTheSubCategory() {
        // Position 2 of Drama Five is blue, thumbnail gambar4 switches to orange, and gambar5
        // shows "+ 5", the sub-category's wallpaper count; clicking it opens the same grid of
        // five.
        val wp = wallpaper("Drama Five", 2)
        assertEquals(image("blue"), wp.urlimg)
        wp.findViewById<View>(R.id.gambar4).performClick()
        assertEquals(image("orange"), wp.urlimg)
        assertEquals("+ 5", wp.findViewById<TextView>(R.id.gambar5).text.toString())
        wp.findViewById<View>(R.id.gambar5).performClick()
        val again = next(wp, DetailAllActivity::class.java)
        assertEquals(5, again.findViewById<RecyclerView>(R.id.recycler_detailall).adapter!!.itemCount)
        wp.findViewById<View>(R.id.btnback).performClick()
        assertTrue(wp.isFinishing)
    }

    @Test
    fun aSubCategoryOfTwoOpensAndItsEmptyThumbnailsDoNothing() {
        // Drama Two has only teal and green: gambar1 switches to teal, and gambar3 has no
        // wallpaper behind it, so teal stays.
        val wp = wallpaper("Drama Two", 1)
        assertEquals(image("green"), wp.urlimg)
        wp.findViewById<View>(R.id.gambar1).performClick()
        wp.findViewById<View>(R.id.gambar3).performClick()
        assertEquals(image("teal"), wp.urlimg)
        assertEquals("+ 2", wp.findViewById<TextView>(R.id.gambar5).text.toString())
    }

    @Test
    fun setAsLockScreen() {
        val wp = wallpaper("Drama Five", 0)
        // Only the lock screen bitmap is set, and the spinner is hidden again afterwards.
        assertEquals("Wallpaper di terapkan ke Lockscreen", toastAfter { wp.findViewById<View>(R.id.setaslock).performClick() })
        assertTrue(wallpaperSet(WallpaperManager.FLAG_LOCK) != null)
        assertTrue(wallpaperSet(WallpaperManager.FLAG_SYSTEM) == null)
        assertEquals(View.GONE, wp.findViewById<View>(R.id.spin_kit).visibility)
    }

    @Test
    fun downloadSavesAJpegUnderWallpaperKorea() {
        val wp = wallpaper("Drama Five", 0)
        assertEquals("Berhasil disimpan ke Storage", toastAfter { wp.findViewById<View>(R.id.download).performClick() })
        // Exactly one file is saved, named Image- plus digits, and it is not empty.
        val saved = File(Environment.getExternalStorageDirectory(), "Wallpaper Korea").listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("Image-\\d+\\.jpg")))
        assertTrue(saved.length() > 0)
        // The last broadcast asks the media scanner to index that same file.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(saved.path, scan.data!!.path)
    }

    @Test
    fun aHomeRowTileOpensItsWallpaperToSetAsHomeScreen() {
        val main = start(MainActivity::class.java, Intent())
        // Position 1 of the favorit row is Sea, whose Url is blue.
        tap(main.findViewById(R.id.recycler_favorit), 1)
        val wp = next(main, WpActivity::class.java)
        assertEquals(image("blue"), wp.urlimg)
        // The test waits until img_wp has a drawable before pressing setashome.
        assertTrue(idleUntil { wp.findViewById<ImageView>(R.id.img_wp).drawable != null })
        assertEquals("Wallpaper di terapkan ke Homescreen", toastAfter { wp.findViewById<View>(R.id.setashome).performClick() })
        assertTrue(wallpaperSet(WallpaperManager.FLAG_SYSTEM) != null)
        assertTrue(wallpaperSet(WallpaperManager.FLAG_LOCK) == null)
    }
}

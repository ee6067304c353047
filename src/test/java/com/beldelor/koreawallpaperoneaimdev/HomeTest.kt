/*
 * Checks, under Robolectric, how MainActivity fills its home rows from the test database, how
 * search swaps the home view for a filtered grid, how see all leads through a sub-category grid to
 * its wallpapers, and that each screen hides its spinner when the database file cannot be read.
 * Every test starts from the data installed by setUp. Activities are opened with start, and the
 * one a click or tap launches is picked up with next.
 */
package com.beldelor.koreawallpaperoneaimdev

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldelor.koreawallpaperoneaimdev.activity.DetailAllActivity
import com.beldelor.koreawallpaperoneaimdev.activity.MainActivity
import com.beldelor.koreawallpaperoneaimdev.activity.SeeAllActivity
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_DetailAll
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_Home
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_SeeAll
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home rows, search, see all and a sub-category, and a database that fails. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Runs before every test, so each starts from the shared database value; a test that needs
     * other data calls useDatabase again before starting an activity.
     */
    @Before
    fun setUp() = useDatabase(database)

    private fun main() = start(MainActivity::class.java, Intent())

    /**
     * Reduces the Adapter_Home behind a row to Key and Url pairs, so both contents and order are
     * compared in one assertion; the cast fails if the view holds another adapter.
     */
    private fun MainActivity.row(id: Int) =
        (findViewById<RecyclerView>(id).adapter as Adapter_Home).favorit.map { it.Key to it.Url }

    /**
     * INVISIBLE and GONE both count as hidden here.
     */
    private fun visible(view: View) = view.visibility == View.VISIBLE

    @Test
    fun homeRowsFillAndTheSpinnerHides() {
        val main = main()
        assertEquals(listOf("Pink" to image("red"), "Sea" to image("blue")), main.row(R.id.recycler_favorit))
        // The drama row pairs each sub-category with the Url of its first wallpaper: Drama Two
        // shows teal, the first of its teal and green list checked in
        // seeAllListsSubCategoriesAndOpensOne.
        assertEquals(listOf("Drama Five" to image("red"), "Drama Two" to image("teal")), main.row(R.id.recycler_kdrama))
        assertEquals(listOf("Pop Star" to image("orange")), main.row(R.id.recycler_kpop))
        // The spinner is gone once the rows have loaded.
        assertEquals(View.GONE, main.findViewById<View>(R.id.spin_kit).visibility)
    }

    @Test
    fun rowsHoldTheFirstTenByKey() {
        // Keys are written from 12 down to 1 and zero-padded, so string order matches number
        // order; the rows come out as 01 through 10, which shows they sort by key and drop 11 and
        // 12.
        val popular = (12 downTo 1).joinToString { """"P${"%02d".format(it)}": {"Url": "${image("red")}"}""" }
        // K-Drama entries nest each wallpaper under a number, while Popular entries hold a Url
        // directly.
        val dramas = (12 downTo 1).joinToString { """"D${"%02d".format(it)}": {"1": {"Url": "${image("blue")}"}}""" }
        useDatabase("""{"Popular": {$popular}, "K-Drama": {$dramas}}""")
        val main = main()
        assertEquals((1..10).map { "P%02d".format(it) }, main.row(R.id.recycler_favorit).map { it.first })
        assertEquals((1..10).map { "D%02d".format(it) }, main.row(R.id.recycler_kdrama).map { it.first })
    }

    @Test
    fun unreadableDatabaseHidesTheSpinners() {
        // Set after setUp, this points the database read at a file that does not exist.
        System.setProperty("database.file", "no such file.json")
        assertEquals(View.GONE, main().findViewById<View>(R.id.spin_kit).visibility)
        val seeAll = start(SeeAllActivity::class.java, Intent().putExtra("key", "K-Drama"))
        assertEquals(View.GONE, seeAll.findViewById<View>(R.id.spin_kit).visibility)
        // DetailAllActivity takes the category under "keys" and the sub-category under "key",
        // while SeeAllActivity takes the category under "key".
        val detail = start(DetailAllActivity::class.java, Intent().putExtra("keys", "K-Drama").putExtra("key", "Drama Two"))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.spin_kit).visibility)
    }

    @Test
    fun searchFiltersSubCategoriesAndClearingShowsTheRows() {
        val main = main()
        val search = main.findViewById<SearchView>(R.id.home_pencarian)
        val results = main.findViewById<RecyclerView>(R.id.recycler_search)
        // Each result becomes its category (Keys) and sub-category (Key).
        fun found() = (results.adapter as Adapter_SeeAll).favorit.map { it.Keys to it.Key }

        // The mixed-case query still finds both drama sub-categories, so matching ignores case;
        // results use a three-column grid and replace the home view.
        search.setQuery("dRaMa", false)
        assertEquals(listOf("K-Drama" to "Drama Five", "K-Drama" to "Drama Two"), found())
        assertEquals(3, (results.layoutManager as GridLayoutManager).spanCount)
        assertTrue(visible(main.findViewById(R.id.search)))
        assertFalse(visible(main.findViewById(R.id.home)))

        search.setQuery("star", false)
        assertEquals(listOf("K-POP" to "Pop Star"), found())
        // A query that matches nothing leaves the result adapter empty.
        search.setQuery("nothing like it", false)
        assertEquals(emptyList<Pair<String, String>>(), found())

        // Clearing the query brings the home rows back and hides the search results.
        search.setQuery("", false)
        assertTrue(visible(main.findViewById(R.id.home)))
        assertFalse(visible(main.findViewById(R.id.search)))
    }

    @Test
    fun seeAllListsSubCategoriesAndOpensOne() {
        val main = main()
        main.findViewById<View>(R.id.seealldrama).performClick()
        val seeAll = next(main, SeeAllActivity::class.java)
        assertEquals("K-Drama", seeAll.findViewById<TextView>(R.id.tekstittle).text.toString())
        val grid = seeAll.findViewById<RecyclerView>(R.id.recycler_all)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Drama Five" to image("red"), "Drama Two" to image("teal")),
            (grid.adapter as Adapter_SeeAll).favorit.map { it.Key to it.Url })

        // Position 1 is Drama Two, since the grid lists Drama Five first.
        tap(grid, 1)
        val detail = next(seeAll, DetailAllActivity::class.java)
        assertEquals("Drama Two", detail.findViewById<TextView>(R.id.tekstittle).text.toString())
        val wallpapers = detail.findViewById<RecyclerView>(R.id.recycler_detailall)
        // Wallpapers use two columns, unlike the three-column sub-category grids.
        assertEquals(2, (wallpapers.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(image("teal"), image("green")), (wallpapers.adapter as Adapter_DetailAll).favorit.map { it.Url })

        // Each back button finishes only its own screen.
        detail.findViewById<View>(R.id.btnback).performClick()
        assertTrue(detail.isFinishing)
        seeAll.findViewById<View>(R.id.btnback).performClick()
        assertTrue(seeAll.isFinishing)
    }
}

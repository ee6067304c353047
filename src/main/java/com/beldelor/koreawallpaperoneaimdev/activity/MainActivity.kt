/*
 * MainActivity builds the home screen, with three horizontal lists and a search grid filled from
 * the Firebase Realtime Database nodes "Popular", "K-Drama" and "K-POP", plus an AdMob banner and
 * interstitial. onCreate runs initui, which styles the views and wires the listeners, then
 * initrecycler, which sets up the layout managers before initdatabase starts the asynchronous
 * reads. The read callbacks add to searcharray, Dramalist and Poplist and then replace the
 * adapters. The search listener only reads searcharray, so its results grow as data arrives. The
 * interstitial starts loading in onCreate, and onResume shows it once it has loaded.
 */
package com.beldelor.koreawallpaperoneaimdev.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldelor.koreawallpaperoneaimdev.R
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_Home
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_SeeAll
import com.beldelor.koreawallpaperoneaimdev.model.Popular
import com.beldelor.koreawallpaperoneaimdev.model.SeeAll
import com.github.ybq.android.spinkit.sprite.Sprite
import com.github.ybq.android.spinkit.style.Wave
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Created in onCreate before loadInterstitialAd sets its unit id. onResume runs after
    // onCreate, so the isLoaded check always finds this set.
    private lateinit var mInterstitialAd: InterstitialAd
    private val mAppUnitId: String by lazy { "YOUR_ADMOB_APP_ID" }
    private val mInterstitialAdUnitId: String by lazy { "YOUR_INTERSTITIAL_AD_UNIT_ID" }
    // Gets one K-Drama or K-POP entry per category key as each child read returns. Popular entries
    // are never added, so search cannot find them.
    val searcharray = arrayListOf<SeeAll>()
    // These are fields, not locals, because each child callback appends to them and then rebuilds
    // its list's adapter over all entries collected so far.
    val Dramalist = arrayListOf<Popular>()
    val Poplist = arrayListOf<Popular>()

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initui()
        initrecycler()
        initializeBannerAd(mAppUnitId)
        // The ad object must exist before loadInterstitialAd assigns adUnitId to it.
        mInterstitialAd = InterstitialAd(this)
        initializeInterstitialAd(mAppUnitId)
        loadInterstitialAd(mInterstitialAdUnitId)
        loadBannerAd()
    }

    private fun initializeInterstitialAd(appUnitId: String) {
        MobileAds.initialize(this, appUnitId)
    }

    // loadAd is asynchronous, so isLoaded stays false until the request finishes.
    private fun loadInterstitialAd(interstitialAdUnitId: String) {
        mInterstitialAd.adUnitId = interstitialAdUnitId
        val adRequest = AdRequest.Builder()
            .build()
        mInterstitialAd.loadAd(adRequest)
    }

    private fun initializeBannerAd(appUnitId: String) {
        MobileAds.initialize(this, appUnitId)
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder()
            .build()
        val mAdView: AdView = findViewById(R.id.adView)
        mAdView.loadAd(adRequest)
    }

    // Runs on every resume, for example when returning from SeeAllActivity. The first resume comes
    // right after onCreate, and the load started there may not have finished, in which case
    // nothing is shown.
    override fun onResume() {
        super.onResume()
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }

    // The spinner shown here is hidden later in initdatabase, by the first Popular item to arrive
    // or by cancellation of the Popular query.
    private fun initui() {
        val wave: Sprite = Wave()
        spin_kit.setIndeterminateDrawable(wave)
        spin_kit.visibility = View.VISIBLE
        val font1 = Typeface.createFromAsset(assets, "font/MovingForwardIiPersonalUse-mr5V.ttf")
        tittleteks.typeface = font1
        // Walk the SearchView's internal layout down to its text field to restyle it
        val searchView = home_pencarian.getChildAt(0) as LinearLayout
        // These casts assume this exact child order inside the SearchView. A different hierarchy
        // makes a cast throw when the activity starts.
        val searchPlate = searchView.getChildAt(2) as LinearLayout
        val searchPlateEdit = searchPlate.getChildAt(1) as LinearLayout
        val searchTextView = searchPlateEdit.getChildAt(0) as AutoCompleteTextView
        searchTextView.textSize = 14f
        searchTextView.setTextColor(Color.BLACK)
        searchTextView.setHintTextColor(Color.BLACK)
        val searchClose = home_pencarian.findViewById<ImageView>(R.id.search_close_btn)
        searchClose.setImageResource(R.drawable.ic_close_black_24dp)
        // Both buttons pass the category as "key", using the same strings as the database node
        // names read in initdatabase. FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
        seealldrama.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MainActivity, SeeAllActivity::class.java)
                intent.putExtra("key", "K-Drama")
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(intent)
            }
        })
        seeallpop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MainActivity, SeeAllActivity::class.java)
                intent.putExtra("key", "K-POP")
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(intent)
            }
        })
        searching()
    }

    // The three category lists scroll horizontally and preload off-screen items, while search
    // results use a three-column grid. Each list caches 10 views, which is the number of children
    // each query asks for. initdatabase runs last, so every layout manager is in place before a
    // callback assigns an adapter.
    private fun initrecycler() {
        recycler_favorit.layoutManager = PreCachingLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_favorit.setHasFixedSize(true)
        recycler_favorit.setItemViewCacheSize(10)
        recycler_favorit.setDrawingCacheEnabled(true)
        recycler_favorit.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        recycler_kdrama.layoutManager = PreCachingLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_kdrama.setHasFixedSize(true)
        recycler_kdrama.setItemViewCacheSize(10)
        recycler_kdrama.setDrawingCacheEnabled(true)
        recycler_kdrama.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        recycler_kpop.layoutManager = PreCachingLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_kpop.setHasFixedSize(true)
        recycler_kpop.setItemViewCacheSize(10)
        recycler_kpop.setDrawingCacheEnabled(true)
        recycler_kpop.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        recycler_search.layoutManager = GridLayoutManager(recycler_search.context, 3)
        recycler_search.setHasFixedSize(true)
        recycler_search.setItemViewCacheSize(10)
        recycler_search.setDrawingCacheEnabled(true)
        recycler_search.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        initdatabase()
    }

    private fun initdatabase() {
        // This list is local and captured by the callbacks. Unlike the other two categories, it is
        // not linked to search.
        val Favoritlist = arrayListOf<Popular>()
        // limitToFirst(10) takes the first ten children in the query's default key order.
        // keepSynced keeps that data in the local cache.
        val query = FirebaseDatabase.getInstance().getReference("Popular").limitToFirst(10)
        query.keepSynced(true)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each child key is read a second time as its own reference, which starts up to
                // ten independent reads. Items join the list in the order their reads return,
                // which need not match key order.
                for (usersPopular in dataSnapshot.children) {
                    val key = usersPopular.key.toString()
                    val keyRef = FirebaseDatabase.getInstance().getReference("Popular").child(key)
                    keyRef.keepSynced(true)
                    keyRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // When there is no "Url" child, value is null, and toString yields the
                            // text "null".
                            val url = dataSnapshot.child("Url").value.toString()
                            Favoritlist.add(Popular(key, url))
                            // Each arriving item creates a new adapter over the whole list. With
                            // ten children, the adapter is replaced ten times, and the spinner is
                            // hidden on the first arrival.
                            val adapter = Adapter_Home(this@MainActivity, Favoritlist)
                            recycler_favorit.adapter = adapter
                            spin_kit.visibility = View.GONE
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                        }
                    })
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                spin_kit.visibility = View.GONE
            }
        })

        // This is a two-step read. First all category keys are gathered, then one read per key
        // takes only that key's first child (limitToFirst(1)), and its Url is used as the
        // category's image. For example, keys A and B start two reads, and each adds one Popular
        // and one SeeAll.
        val listkeyDrama = arrayListOf<String>()
        val queryKDrama = FirebaseDatabase.getInstance().getReference("K-Drama").limitToFirst(10)
        queryKDrama.keepSynced(true)
        queryKDrama.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (usersKDrama in dataSnapshot.children) {
                    val key = usersKDrama.key.toString()
                    listkeyDrama.add(key)
                }
                for (x in listkeyDrama.indices) {
                    val key = listkeyDrama.get(x)
                    val keyRef = FirebaseDatabase.getInstance().getReference("K-Drama").child(key).limitToFirst(1)
                    keyRef.keepSynced(true)
                    keyRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // This loop runs at most once because of limitToFirst(1). A category
                            // with no children adds nothing but still resets the adapter.
                            for (users in dataSnapshot.children) {
                                val urlDrama = users.child("Url").value.toString()
                                Dramalist.add(Popular(key, urlDrama))
                                searcharray.add(SeeAll("K-Drama", key, urlDrama))
                            }
                            val adapter = Adapter_Home(this@MainActivity, Dramalist)
                            recycler_kdrama.adapter = adapter
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                        }
                    })
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })

        // Works the same way as the K-Drama block, but fills Poplist and tags its search entries
        // "K-POP".
        val listkeyPop = arrayListOf<String>()
        val queryKPop = FirebaseDatabase.getInstance().getReference("K-POP").limitToFirst(10)
        queryKPop.keepSynced(true)
        queryKPop.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (usersKPop in dataSnapshot.children) {
                    val key = usersKPop.key.toString()
                    listkeyPop.add(key)
                }
                for (x in listkeyPop.indices) {
                    val key = listkeyPop.get(x)
                    val keyRef = FirebaseDatabase.getInstance().getReference("K-POP").child(key).limitToFirst(1)
                    keyRef.keepSynced(true)
                    keyRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            for (users in dataSnapshot.children) {
                                val urlPop = users.child("Url").value.toString()
                                Poplist.add(Popular(key, urlPop))
                                searcharray.add(SeeAll("K-POP", key, urlPop))
                            }
                            val adapter = Adapter_Home(this@MainActivity, Poplist)
                            recycler_kpop.adapter = adapter
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                        }
                    })
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    // Typing switches the screen between the home content and the search grid. A new filtered
    // adapter is built on every change.
    private fun searching() {
        if (home_pencarian != null) {
            home_pencarian.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Clearing the query brings back the home sections and hides the results
                    // without rebuilding them.
                    if (newText == "") {
                        search.visibility = View.GONE
                        home.visibility = View.VISIBLE
                    } else {
                        search.visibility = View.VISIBLE
                        home.visibility = View.GONE
                        val filteredModelList = arrayListOf<SeeAll>()
                        for (model in searcharray) {
                            // The match is a case-insensitive substring test on Key only. For
                            // example, typing "LAC" becomes "lac", which matches a key "Black" but
                            // not "Blue". Lowercasing uses the default locale.
                            val text = model.Key.toLowerCase()
                            if (text.contains(newText.toLowerCase())) {
                                filteredModelList.add(model)
                            }
                        }
                        val adapter = Adapter_SeeAll(this@MainActivity, filteredModelList)
                        recycler_search.adapter = adapter
                    }
                    // Returning true marks the change as handled here.
                    return true
                }
            })
        }
    }

    // Lays out extra space off-screen so items are prepared before they scroll into view
    class PreCachingLayoutManager : LinearLayoutManager {

        /**
         * The number of pixels used when no positive extra space has been set.
         */
        private val defaultExtraLayoutSpace = 600
        /**
         * -1 means unset. getExtraLayoutSpace treats any value of zero or less as unset.
         */
        private var extraLayoutSpace = -1
        private var context: Context

        constructor(context: Context) : super(context) {
            this.context = context
        }

        constructor(context: Context, extraLayoutSpace: Int) : super(context) {
            this.context = context
            this.extraLayoutSpace = extraLayoutSpace
        }

        /**
         * initrecycler uses this constructor. It leaves extraLayoutSpace at -1, so those lists lay
         * out 600 extra pixels.
         */
        constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
            context,
            orientation,
            reverseLayout
        ) {
            this.context = context
        }

        fun setExtraLayoutSpace(extraLayoutSpace: Int) {
            this.extraLayoutSpace = extraLayoutSpace
        }

        /**
         * RecyclerView asks for this amount of pixels of extra layout beyond the visible area. For
         * example, after setExtraLayoutSpace(1200) it returns 1200, while after
         * setExtraLayoutSpace(0) it falls back to 600.
         */
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return if (extraLayoutSpace > 0) {
                extraLayoutSpace
            } else defaultExtraLayoutSpace
        }
    }
}

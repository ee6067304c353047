/*
 * Shows a two-column grid of image URLs read once from Firebase Realtime Database at the path
 * named by the "keys" and "key" intent extras, alongside a banner ad and an interstitial ad.
 * onCreate sets up the title and spinner, then the grid, and the grid setup starts the database
 * read. The read callback builds the SeeAll list, attaches Adapter_DetailAll and hides the
 * spinner. The interstitial is loaded during creation and shown on a later resume once loading has
 * finished.
 */
package com.beldelor.koreawallpaperoneaimdev.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldelor.koreawallpaperoneaimdev.R
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_DetailAll
import com.beldelor.koreawallpaperoneaimdev.model.SeeAll
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.sprite.Sprite
import com.github.ybq.android.spinkit.style.Wave
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class DetailAllActivity : AppCompatActivity() {
    private lateinit var mInterstitialAd: InterstitialAd
    private val mAppUnitId by lazy {
        "ca-app-pub-0000000000000000/0000000000"
    }
    private val mInterstitialAdUnitId by lazy {
        "ca-app-pub-0000000000000000/1111111111"
    }
    /**
     * Both are filled from intent extras in initui: keys names the top-level database node and key
     * its child, and key is also shown as the title.
     */
    var key: String  = ""
    var keys: String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailall)
        // initui must run before initrv, because initrv starts the database read that builds its
        // path from keys and key.
        initui()
        initrv()
        initializeBannerAd(mAppUnitId)
        // The interstitial must exist before loadInterstitialAd sets its unit id and before
        // onResume checks it.
        mInterstitialAd = InterstitialAd(this)
        initializeInterstitialAd(mAppUnitId)
        loadInterstitialAd(mInterstitialAdUnitId)
        loadBannerAd()
    }

    private fun initializeInterstitialAd(appUnitId: String) {
        MobileAds.initialize(this, appUnitId)
    }

    private fun loadInterstitialAd(interstitialAdUnitId: String) {
        mInterstitialAd.adUnitId = interstitialAdUnitId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun initializeBannerAd(appUnitId: String) {
        MobileAds.initialize(this, appUnitId)
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
        // Nothing is shown while the load started in onCreate is still pending; once it completes,
        // the next resume shows the ad.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }

    private fun initui() {
        val wave: Sprite = Wave()
        findViewById<SpinKitView>(R.id.spin_kit).indeterminateDrawable = wave
        val spinkit = findViewById<SpinKitView>(R.id.spin_kit)
        spinkit.visibility = View.VISIBLE
        // Both extras are required: an absent extra gives null, and assigning null to these
        // non-null String properties throws.
        keys = intent.getStringExtra("keys")
        key = intent.getStringExtra("key")
        findViewById<TextView>(R.id.tekstittle).text = intent.getStringExtra("key")
        val face = Typeface.createFromAsset(assets, "font/MovingForwardIiPersonalUse-mr5V.ttf")
        findViewById<TextView>(R.id.tekstittle).typeface = face

        findViewById<ImageView>(R.id.btnback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun initrv() {
        findViewById<RecyclerView>(R.id.recycler_detailall).apply {
            // The span count of 2 lays the items out in two columns.
            layoutManager = GridLayoutManager(this.context, 2)
        }
        findViewById<RecyclerView>(R.id.recycler_detailall).setHasFixedSize(true)
        // Up to 10 off-screen item views are kept before they are recycled.
        findViewById<RecyclerView>(R.id.recycler_detailall).setItemViewCacheSize(10)
        initdatabase()
    }

    private fun initdatabase() {
        // This list is filled only inside the callback below, after the read returns.
        val dataList: ArrayList<SeeAll> = ArrayList()
        val refseeall: DatabaseReference = FirebaseDatabase.getInstance().getReference(keys)
            .child(key)

        // A single-value listener reads the node once and does not track later changes.
        refseeall.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each child of keys/key becomes one item. For example, a child {Url: "a.jpg"}
                // yields SeeAll(keys, key, "a.jpg"), while a child with no Url yields the text
                // "null".
                for (ds in dataSnapshot.children) {
                    val urls: String = ds.child("Url").value.toString()
                    dataList.add(SeeAll(keys, key, urls))
                }
                // The adapter is created only after every child has been added, so the grid is
                // filled in one step.
                val adapter = Adapter_DetailAll(this@DetailAllActivity, dataList)
                findViewById<RecyclerView>(R.id.recycler_detailall).adapter = adapter
                findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
            }

            override fun onCancelled(error: DatabaseError) {
                // On a cancelled read the spinner is hidden but no adapter is set, so the grid
                // stays empty.
                findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passing 0 for both animations makes the activity close with no transition.
        overridePendingTransition(0, 0)
    }
}

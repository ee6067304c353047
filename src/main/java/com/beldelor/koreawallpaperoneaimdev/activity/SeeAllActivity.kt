/*
 * Shows a three-column grid of sub-categories for the category named by the "key" intent extra,
 * each tile built from the first stored Url under that sub-category in Firebase Realtime Database.
 * onCreate sets up the title and spinner, then the grid, whose setup starts a one-shot read of the
 * category node. That read fans out into one limited query per child, and every reply appends to a
 * single shared list and reattaches an adapter over it. Banner and interstitial ads are requested
 * afterwards, and the interstitial is shown on a resume once it has loaded.
 */
package com.beldelor.koreawallpaperoneaimdev.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.beldelor.koreawallpaperoneaimdev.R
import com.beldelor.koreawallpaperoneaimdev.adapter.Adapter_SeeAll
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
import kotlinx.android.synthetic.main.activity_seeall.*

class SeeAllActivity : AppCompatActivity() {

    private val mAppUnitId by lazy { "YOUR_ADMOB_APP_UNIT_ID" }
    private val mInterstitialAdUnitId by lazy { "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID" }
    private lateinit var mInterstitialAd: InterstitialAd
    // Category path taken from the intent in initui; every database reference in initdatabase is
    // built from it, so it must be set first.
    var key : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seeall)
        // initui has to run before initrv, because initrv's queries read key.
        initui()
        initrv()

        initializeBannerAd(mAppUnitId)


        // Must be assigned before loadInterstitialAd and onResume touch this lateinit field, or
        // they throw UninitializedPropertyAccessException.
        mInterstitialAd = InterstitialAd(this)
        initializeInterstitialAd(mAppUnitId)
        loadInterstitialAd(mInterstitialAdUnitId)
        loadBannerAd()
    }

    private  fun initializeInterstitialAd(appKey: String) {
        MobileAds.initialize(this, appKey)
    }

    private fun loadInterstitialAd(adUnitId: String) {
        mInterstitialAd.adUnitId = adUnitId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun initializeBannerAd(appKey: String) {
        MobileAds.initialize(this, appKey)
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)

    }

    override fun onResume() {
        super.onResume()
        // The load started in onCreate is asynchronous, so the ad shows only on a resume that
        // happens after it has finished.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }


    private fun initui(){
        val wave: Sprite = Wave()
        spin_kit.indeterminateDrawable = wave
        spin_kit.visibility = View.VISIBLE

        // The launching intent must carry a "key" extra; a missing one yields null, which fails
        // when assigned to the non-null key.
        key = intent.getStringExtra("key")

        tekstittle.text = intent.getStringExtra("key")

        val typeface = Typeface.createFromAsset(assets, "font/MovingForwardIiPersonalUse-mr5V.ttf")
        tekstittle.typeface = typeface
        btnback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()

            }
        })
    }

    private fun initrv(){
        // Three columns, so six sub-categories fill two rows.
        recycler_all.layoutManager = GridLayoutManager(recycler_all.context, 3)
        recycler_all.setHasFixedSize(true)
        recycler_all.setItemViewCacheSize(10)

        initdatabase()
    }

    private fun initdatabase() {
        // Shared by all inner listeners; tiles appear in the order replies append to it.
        val subCategories = ArrayList<SeeAll>()

        val eventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Each child of key is a sub-category, and each one starts its own query for its
                // first entry.
                // With no children no inner query runs, so the spinner is hidden here.
                if (snapshot.children.none()) spin_kit.visibility = View.GONE
                for (dataScan in snapshot.children) {
                    val subCategoryKey = dataScan.key.toString()

                    // only the first entry of each sub-category is shown
                    val subCategoryQuery =
                        FirebaseDatabase.getInstance().getReference(
                            key
                        ).child(subCategoryKey).limitToFirst(1)


                    val subCategoryListener = object : ValueEventListener {



                        override fun onDataChange(snapshot: DataSnapshot) {
                            for (child in snapshot.children) {
                                // A child with no Url gives a null value, which toString turns
                                // into the text "null".
                                val url = child.child("Url").value.toString()

                                subCategories.add(SeeAll(key,subCategoryKey, url))
                            }

                            // Each reply builds a new adapter over the same growing list, so three
                            // sub-categories rebuild the grid three times, ending with three
                            // tiles.
                            val adapter = Adapter_SeeAll(this@SeeAllActivity, subCategories)
                            recycler_all.adapter = adapter
                            // Hidden on the first sub-category reply.
                            spin_kit.visibility = View.GONE
                        }
                         override fun onCancelled(error: DatabaseError) {
                             spin_kit.visibility = View.GONE
                     }

                    }


                    // Single-value listeners fire once and then detach, so later database changes
                    // do not update the grid.
                    subCategoryQuery.addListenerForSingleValueEvent(subCategoryListener)

                }
            }

            // If the category read fails, the spinner is hidden and the grid stays empty.
            override fun onCancelled(error: DatabaseError) {
                spin_kit.visibility = View.GONE

            }


        }

        val ref = FirebaseDatabase.getInstance().getReference(key)
        ref.addListenerForSingleValueEvent(eventListener)

    }




    override fun onBackPressed() {
        super.onBackPressed()
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0)
    }
    }

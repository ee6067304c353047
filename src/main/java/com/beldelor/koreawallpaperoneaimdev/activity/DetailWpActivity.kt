/*
 * Shows one wallpaper at full size with up to four rounded thumbnails. The user can switch the
 * shown image, open a fuller list, set the image as the home or lock wallpaper, or save it as a
 * JPEG. Image URLs and keys arrive as Intent extras: onCreate sets the layout, calls initui to
 * load them and wire the taps, then creates and loads an interstitial ad. urlimg is the shared
 * state: it starts as the "url" extra, each thumbnail tap replaces it, and the set and download
 * buttons fetch whatever it holds through Glide. Those three buttons do their own work only while
 * no interstitial is loaded.
 */
package com.beldelor.koreawallpaperoneaimdev.activity

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.beldelor.koreawallpaperoneaimdev.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ybq.android.spinkit.sprite.Sprite
import com.github.ybq.android.spinkit.style.Wave
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import kotlinx.android.synthetic.main.activity_detailwp.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

/**
 * The class is open, and layout and initui are open, so a subclass can reuse this screen with
 * another layout; that layout must still contain every view id used here, such as spin_kit,
 * img_wp, gambar1 to gambar5, btnback, setashome, setaslock and download.
 */
open class DetailWpActivity : AppCompatActivity() {



    private val mAppUnitId: String by lazy { "YOUR_ADMOB_APP_ID"}
    private val mInterstitialAdUnitId: String by lazy { "YOUR_INTERSTITIAL_AD_UNIT_ID"}

    /**
     * Assigned in onCreate after initui runs; every read happens later, in onResume or in click
     * listeners.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * key and keys are only passed on, unchanged, to DetailAllActivity when gambar5 is tapped.
     */
    var key: String = ""
    var keys: String = ""
    /**
     * The URL that setting and saving act on; it always matches the image last requested into
     * img_wp.
     */
    var urlimg: String = ""
    protected open val layout = R.layout.activity_detailwp
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        // initui runs before mInterstitialAd is assigned; this order works only because initui's
        // listeners read the ad when tapped, not when registered, so reading it directly inside
        // initui would throw UninitializedPropertyAccessException.
        initui()

        mInterstitialAd = InterstitialAd(this)
        initializeInterstitialAd(mAppUnitId)
        // loadAd only starts an asynchronous request, so the ad becomes available some time after
        // onCreate returns.
        loadInterstitialAd(mInterstitialAdUnitId)

    }

    private fun initializeInterstitialAd(appUnitId: String) {
        MobileAds.initialize(this, appUnitId)
    }
    private fun loadInterstitialAd(interstitialAdUnitId: String) {
        mInterstitialAd.adUnitId = interstitialAdUnitId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onResume() {
        super.onResume()
        // The check succeeds on a resume that follows a finished ad load, for example on returning
        // from DetailAllActivity.
        if(mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }


    protected open fun initui() {
            val wave: Sprite = Wave()
        spin_kit.setIndeterminateDrawable(wave)

        key = intent.getStringExtra("key")

        keys = intent.getStringExtra("keys");


        urlimg = intent.getStringExtra("url")
        // fit() waits until img_wp has been measured and then scales the image to the view's size.
        Picasso.get().load(urlimg).fit().into(img_wp)

        // Gives every thumbnail 15dp rounded corners; with a border width of 0, the white border
        // colour has no visible effect.
        val transformation2: Transformation = RoundedTransformationBuilder()
            .borderColor(Color.WHITE)
            .borderWidthDp(0f)
            .cornerRadiusDp(15f)
            .oval(false)
            .build()

        // resize plus centerCrop scales the image to cover 350 by 350 and trims the overflow; for
        // example, a 700x1400 source becomes 350x700, and its middle 350x350 is kept.
        Picasso.get().load(intent.getStringExtra("gambar0")).resize(350, 350)
            .centerCrop().transform(transformation2).into(gambar1);


        Picasso.get().load(intent.getStringExtra("gambar1")).resize(350, 350)
            .centerCrop().transform(transformation2).into(gambar2);


        Picasso.get().load(intent.getStringExtra("gambar2")).resize(350, 350)
            .centerCrop().transform(transformation2).into(gambar3);

        Picasso.get().load(intent.getStringExtra("gambar3")).resize(350, 350)
            .centerCrop().transform(transformation2).into(gambar4);



        // gambar5 acts as a "+ N" label, where N is the "size" extra, for example "+ 12"; tapping
        // it opens the full list.
        gambar5.text = "+ "+ intent.getStringExtra("size")

        // Each thumbnail view gambarN shows the extra named with N-1 (gambar1 shows "gambar0");
        // its tap loads that same URL into the big view.
        gambar1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no such extra, the tap does nothing, and urlimg keeps its previous value.
                val fullImage: String = intent.getStringExtra("gambar0") ?: return
                Picasso.get().load(fullImage).fit()
                    .into(img_wp)
                // Updating urlimg here makes the set and download buttons act on the image now on
                // screen.
                urlimg = fullImage

            }
        })

        gambar2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fullImage: String = intent.getStringExtra("gambar1") ?: return
                Picasso.get().load(fullImage).fit()
                    .into(img_wp)
                urlimg = fullImage

            }
        })

        gambar3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fullImage: String = intent.getStringExtra("gambar2") ?: return
                Picasso.get().load(fullImage).fit()
                    .into(img_wp)
                urlimg = fullImage

            }
        })

        gambar4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fullImage: String = intent.getStringExtra("gambar3") ?: return
                Picasso.get().load(fullImage).fit()
                    .into(img_wp)
                urlimg = fullImage
            }
        })

        gambar5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mIntent = Intent(this@DetailWpActivity, DetailAllActivity::class.java)
                mIntent.putExtra("keys", keys)
                mIntent.putExtra("key", key)
                // Paired with overridePendingTransition(0, 0) in onBackPressed, so that going to
                // and coming back from DetailAllActivity both happen without animation.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(mIntent)

            }
        })


        initbuttons()
    }

    // Back, set and download, shared with WpActivity: they act on urlimg.
    protected fun initbuttons() {
        btnback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })


        setashome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // While an ad is loaded, a tap only shows the ad; the wallpaper is fetched and
                // applied only on a tap when no ad is loaded.
                if(mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    // The spinner stays visible until one of the two callbacks below hides it.
                    spin_kit.visibility = View.VISIBLE
                    // Uses applicationContext, so the request is tied to the application's
                    // lifecycle and not to this activity's.
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(urlimg)
                        .into(object :
                            SimpleTarget<Bitmap?>(1920,1080){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                val wallpaperManager =
                                    WallpaperManager.getInstance(applicationContext)
                                try {
                                    // On API 24 and up, null means the whole bitmap is used, true
                                    // lets the system back it up, and FLAG_SYSTEM limits the
                                    // change to the home screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        wallpaperManager.setBitmap(
                                            resource,
                                            null,
                                            true,
                                            WallpaperManager.FLAG_SYSTEM
                                        )
                                    } else {
                                        // Older APIs have no per-screen flag, so this sets the
                                        // system wallpaper as a whole.
                                        wallpaperManager.setBitmap(resource)
                                    }
                                    spin_kit.visibility = View.GONE
                                    Toast.makeText(
                                        applicationContext,
                                        "Wallpaper di terapkan ke Homescreen",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } catch (e: IOException) {
                                    // setBitmap reports write failures as IOException; in that
                                    // case the spinner is hidden and a failure toast is shown.
                                    e.printStackTrace()
                                    spin_kit.visibility = View.GONE
                                    Toast.makeText(
                                        applicationContext,
                                        "Wallpaper gagal diterapkan, periksa kembali koneksi anda",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }

                            // Called when the image cannot be fetched or decoded; the spinner is
                            // hidden here too, so it never stays on screen.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                spin_kit.visibility = View.GONE
                                Toast.makeText(
                                    applicationContext,
                                    "Wallpaper gagal diterapkan, periksa kembali koneksi anda",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                }
            }
        })

        setaslock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {

                    spin_kit.visibility = View.VISIBLE
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(urlimg)
                        .into(object :
                            SimpleTarget<Bitmap?>(1920,1080){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                val wallpaperManager =
                                    WallpaperManager.getInstance(applicationContext)
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // Same flow as the home button, but FLAG_LOCK targets only
                                        // the lock screen.
                                        wallpaperManager.setBitmap(
                                            resource,
                                            null,
                                            true,
                                            WallpaperManager.FLAG_LOCK
                                        )
                                    } else {
                                        // Below API 24 this is the same call as the home button's
                                        // fallback, so both buttons set the same system wallpaper
                                        // there.
                                        wallpaperManager.setBitmap(resource)
                                    }
                                    spin_kit.visibility = View.GONE
                                    Toast.makeText(
                                        applicationContext,
                                        "Wallpaper di terapkan ke Lockscreen",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    spin_kit.visibility = View.GONE
                                    Toast.makeText(
                                        applicationContext,
                                        "Wallpaper gagal diterapkan, periksa kembali koneksi anda",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                spin_kit.visibility = View.GONE
                                Toast.makeText(
                                    applicationContext,
                                    "Wallpaper gagal diterapkan, periksa kembali koneksi anda",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                }
            }
        })


        download.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {

                    spin_kit.visibility = View.VISIBLE
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(urlimg)
                        .into(object :
                            SimpleTarget<Bitmap?>(1920,1080) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // SaveImage shows its own success or failure toast, so only the
                                // spinner is handled here.
                                SaveImage(resource)
                                spin_kit.visibility = View.GONE
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                spin_kit.visibility = View.GONE
                                Toast.makeText(applicationContext,"Wallpaper gagal di download, periksa kembali koneksi anda",Toast.LENGTH_SHORT).show()
                            }
                        })
                }
            }
        })

    }

     /**
      * Writes the bitmap as a JPEG into the "Wallpaper Korea" folder under the external storage
      * root, then asks the media scanner to index the new file.
      */
     fun SaveImage(finalBitmap: Bitmap) {
        val root = Environment.getExternalStorageDirectory().toString()
        val myDir = File("$root/Wallpaper Korea")
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        myDir.mkdirs()
        val generator = Random()
        // Names run from Image-0.jpg to Image-9999.jpg, for example Image-42.jpg.
        // An existing file with the chosen name is kept, and another name is drawn for this save.
        var file: File
        do {
            file = File(myDir, "Image-" + generator.nextInt(10000) + ".jpg")
        } while (file.exists())
        try {
            // use closes the stream even when compress or flush throws; quality 100 is the highest
            // JPEG quality setting.
            FileOutputStream(file).use { out ->
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            Toast.makeText(applicationContext,"Berhasil disimpan ke Storage",Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext,"Wallpaper gagal di download, periksa kembali koneksi anda",Toast.LENGTH_SHORT).show()
        }

        // The scan broadcast makes the saved file visible to gallery apps.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        sendBroadcast(intent)

    }


    /**
     * btnback calls this too; overridePendingTransition(0, 0) after super removes the closing
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }



}

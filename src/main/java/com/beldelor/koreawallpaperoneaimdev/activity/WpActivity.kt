package com.beldelor.koreawallpaperoneaimdev.activity

import com.beldelor.koreawallpaperoneaimdev.R
import com.github.ybq.android.spinkit.style.Wave
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_wp.*

/**
 * One wallpaper from a home row, from the "url" extra: the same buttons and ads as
 * DetailWpActivity, without its thumbnails.
 */
class WpActivity : DetailWpActivity() {

    override val layout = R.layout.activity_wp

    override fun initui() {
        spin_kit.setIndeterminateDrawable(Wave())
        urlimg = intent.getStringExtra("url")
        Picasso.get().load(urlimg).fit().into(img_wp)
        initbuttons()
    }
}

/*
 * Binds a list of SeeAll records to grid cells inflated from list2grid, each showing the record's
 * Url image through Picasso, scaled, cropped and rounded. Tapping a cell's image starts
 * DetailWpActivity with the tapped record's url, Keys and Key, plus the first four urls and the
 * size of the same list, so the next screen gets neighbours as well as the chosen item. The
 * adapter reads favorit directly on every bind and every click.
 */
package com.beldelor.koreawallpaperoneaimdev.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.beldelor.koreawallpaperoneaimdev.R
import com.beldelor.koreawallpaperoneaimdev.activity.DetailWpActivity
import com.beldelor.koreawallpaperoneaimdev.model.SeeAll
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.squareup.picasso.Picasso

import java.util.ArrayList

class Adapter_DetailAll(val context: Context?, val favorit: ArrayList<SeeAll>) :
    RecyclerView.Adapter<Adapter_DetailAll.Holder>() {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Rebuilt on every bind: 10dp rounded corners, no visible border since its width is 0, and
        // oval off so the image stays a rounded rectangle.
        val transformation = RoundedTransformationBuilder()
            .borderColor(Color.WHITE)
            .borderWidthDp(0F)
            .cornerRadiusDp(10F)
            .oval(false)
            .build()

        // centerCrop scales the image to cover 350x600 px and trims the overflow; a 1000x1000
        // source scales by 0.6 to 600x600, then loses 125 px on each side to end at 350x600.
        Picasso.get()
            .load(favorit.get(position).Url)
            .resize(350, 600)
            .centerCrop()
            .transform(transformation)
            .into(holder.gambar)

        // Passes items 0 to 3 as the thumbnails, null where the list is shorter. The size is passed
        // as a string, not an Int.
        holder.gambar?.setOnClickListener {
            var intent = Intent(context, DetailWpActivity::class.java)
            intent.putExtra("url", favorit[position].Url)
            // favorit[0] always exists here, because a tap needs at least one bound item.
            intent.putExtra("gambar0",favorit[0].Url)
            intent.putExtra("gambar1",favorit.getOrNull(1)?.Url)
            intent.putExtra("gambar2",favorit.getOrNull(2)?.Url)
            intent.putExtra("gambar3",favorit.getOrNull(3)?.Url)
            intent.putExtra("size",favorit.size.toString())
            // The listener captured position at bind time, so favorit must stay in step with what
            // the RecyclerView shows.
            intent.putExtra("keys",favorit[position].Keys)
            intent.putExtra("key",favorit[position].Key)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context?.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var layoutInflater = LayoutInflater.from(context)
        var view = layoutInflater.inflate(R.layout.list2grid, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return favorit.size
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val gambar = itemView.findViewById<ImageView>(R.id.img_home)
    }
}

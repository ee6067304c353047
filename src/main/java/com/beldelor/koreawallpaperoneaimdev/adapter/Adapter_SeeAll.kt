/*
 * Binds SeeAll records to the same listhome cell the home list uses: the Url image through
 * Picasso, resized to 350x600, center-cropped and rounded, with the Key as a caption in an asset
 * font. Tapping an image starts DetailAllActivity with that record's keys and key, not its url.
 * These are the same two extras that Adapter_DetailAll sends to DetailWpActivity.
 */
package com.beldelor.koreawallpaperoneaimdev.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldelor.koreawallpaperoneaimdev.R
import com.beldelor.koreawallpaperoneaimdev.activity.DetailAllActivity
import com.beldelor.koreawallpaperoneaimdev.model.SeeAll
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.squareup.picasso.Picasso

import java.util.ArrayList

class Adapter_SeeAll(val context: Context?, val favorit: ArrayList<SeeAll>) :
    RecyclerView.Adapter<Adapter_SeeAll.Holder>() {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val transformation = RoundedTransformationBuilder()
            .borderColor(Color.WHITE)
            .borderWidthDp(0F)
            .cornerRadiusDp(10F)
            .oval(false)
            .build()

        Picasso.get()
            .load(favorit.get(position).Url)
            .resize(350, 600)
            .centerCrop()
            .transform(transformation)
            .into(holder.gambar)

        // Here the asset manager comes from the adapter's nullable context, not the caption
        // view's, unlike the home adapter.
        val typeface = Typeface.createFromAsset(context?.assets,"font/primer print bold.ttf")
        holder.teks?.setTypeface(typeface)
        holder.teks?.setText(favorit[position].Key)

        // position is fixed at bind time, so favorit must stay in step with what the RecyclerView
        // shows.
        holder.gambar?.setOnClickListener {
            var intent = Intent(context, DetailAllActivity::class.java)
            intent.putExtra("keys", favorit[position].Keys)
            intent.putExtra("key", favorit[position].Key)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context?.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var layoutInflater = LayoutInflater.from(context)
        var view = layoutInflater.inflate(R.layout.listhome, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return favorit.size
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val gambar = itemView.findViewById<ImageView>(R.id.img_home)
        val teks = itemView.findViewById<TextView>(R.id.teks_title)
    }
}

/*
 * Binds Popular records to cells inflated from listhome, each showing the record's Url image
 * through Picasso and its Key as a caption in a font read from the app assets. The image is
 * resized to 350x600, center-cropped and given 10dp rounded corners, as in the other adapters.
 * Tapping the image opens WpActivity with only that record's url; the Key is shown but not passed
 * on.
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
import com.beldelor.koreawallpaperoneaimdev.activity.WpActivity
import com.beldelor.koreawallpaperoneaimdev.model.Popular
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.squareup.picasso.Picasso

import java.util.ArrayList

class Adapter_Home(val context: Context?, val favorit: ArrayList<Popular>) :
    RecyclerView.Adapter<Adapter_Home.Holder>() {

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

        // The font is loaded from assets on every bind, through the caption view's own context
        // rather than the adapter's nullable context.
        val assets = holder.teks?.context?.assets
        val typeface = Typeface.createFromAsset(assets,"font/primer print bold.ttf")
        holder.teks?.setTypeface(typeface)
        holder.teks?.setText(favorit[position].Key)

        // position is captured when the cell is bound, so favorit must not be reordered without
        // notifying the adapter and rebinding.
        holder.gambar?.setOnClickListener {
            var intent = Intent(context, WpActivity::class.java)
            intent.putExtra("url", favorit[position].Url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context?.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var layoutInflater = LayoutInflater.from(context)
        var view = layoutInflater.inflate(R.layout.listhome, parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return favorit.size
    }

    /**
     * Views are looked up once per holder; if listhome lacked an id the field would be null and
     * the safe calls on it would do nothing.
     */
    inner class Holder(view: View) : RecyclerView.ViewHolder(view){
        val gambar = itemView.findViewById<ImageView>(R.id.img_home)
        val teks = itemView.findViewById<TextView>(R.id.teks_title)
    }
}

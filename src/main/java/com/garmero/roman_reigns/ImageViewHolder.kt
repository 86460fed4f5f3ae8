/*
 * Binds one list row to an image: setImage loads the URL into the row's image view with Picasso
 * and sets a tap to play the zoom_in animation and open ShowActivity, passing the same URL under
 * EXTRA_URL.
 */
package com.garmero.roman_reigns

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class ImageViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {

    fun setImage(ctx: Context, url: String) {
        val imageView : ImageView =  mView.findViewById(R.id.image)
        Picasso.with(ctx).load(url).into(imageView)
        // Each setImage call replaces the row's click listener, so a recycled row opens the URL it
        // was last bound to.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val context = v.context
                val intent = Intent(context, ShowActivity::class.java)
                val anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
                itemView.startAnimation(anim)
                intent.putExtra(EXTRA_URL, url)
                context.startActivity(intent)
            }
        })

    }
}

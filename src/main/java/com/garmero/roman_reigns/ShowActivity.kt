/*
 * Shows one full-screen image whose URL arrives as EXTRA_URL, with a banner and an interstitial
 * ad. Picasso loads the image into the view, and on success the view's bitmap is copied into the
 * bitmap field. The set and save buttons both read that field, so neither can work before the load
 * ends. Both of them, the back button and a system back press show the interstitial if it has
 * loaded. Back also plays zoom_out on the image and finishes the activity.
 */
package com.garmero.roman_reigns

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.adcolony.sdk.AdColony
import com.applovin.sdk.AppLovinSdk
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ShowActivity : AppCompatActivity() {
    /**
     * Null until Picasso reports success, and stays null if the loaded drawable is not a
     * BitmapDrawable.
     */
    private var bitmap: Bitmap? = null
    private lateinit var bannerAd: AdView
    private lateinit var interstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show)

        AppLovinSdk.initializeSdk(applicationContext)
        val appId = "YOUR_ADCOLONY_APP_ID"
        val zoneId = "YOUR_ADCOLONY_ZONE_ID"
        val secondZoneId = "YOUR_ADCOLONY_ZONE_ID_2"
        AdColony.configure(this, appId, zoneId, secondZoneId)

        bannerAd = findViewById(R.id.banner_view)
        val bannerRequest = AdRequest.Builder().build()
        bannerAd.loadAd(bannerRequest)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.interstitial_ad)
        interstitialAd.loadAd(AdRequest.Builder().build())

        // Hides the action bar so the image fills the screen.
        supportActionBar?.hide()

        val url = intent.getStringExtra(EXTRA_URL)
        val imageView: ImageView = findViewById(R.id.img_view)
        // Picasso calls onSuccess at once for an image it already holds, else when the load ends;
        // until then bitmap is null.
        Picasso.with(this).load(url).into(imageView, object : Callback.EmptyCallback() {
            override fun onSuccess() {
                // The safe cast gives null for any other drawable type, leaving bitmap null.
                bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap
            }
        })
        Log.d("ShowActivity", url.toString())
        val set = findViewById<FloatingActionButton>(R.id.fab_set)
        val save = findViewById<FloatingActionButton>(R.id.fab_save)

        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(this)

        set.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The ad is shown first; setting the wallpaper then proceeds in the same click.
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                }
                try {
                    // If the image has not loaded, bitmap!! throws NullPointerException, which the
                    // catch below turns into the "could not be set" snackbar.
                    wallpaperManager.setBitmap(bitmap!!)
                    Snackbar.make(findViewById(R.id.img_view), "Wallpaper Has been set Successfully", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show()
                } catch (e: Exception) {
                    Snackbar.make(findViewById(R.id.img_view), "Wallpaper could not be set", Snackbar.LENGTH_LONG).show()
                }

            }
        })

        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                }
                // insertImage returns the new image's URI string or null; the URL is used as both
                // title and description.
                if (MediaStore.Images.Media.insertImage(contentResolver, bitmap, url, url) != null)
                    Snackbar.make(findViewById(R.id.img_view), "Wallpaper Has been saved Successfully", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show()
                else
                    Snackbar.make(findViewById(R.id.img_view), "Wallpaper could not be saved", Snackbar.LENGTH_LONG).show()

            }
        })

        val back = findViewById<FloatingActionButton>(R.id.back)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Routes through onBackPressed so the animation and ad run the same as for the
                // system back key.
                onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onResume()
        // The zoom_out animation starts on the image while the activity is finishing.
        val anim = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
        val imageView = findViewById<ImageView>(R.id.img_view)
        imageView.startAnimation(anim)
        finish()
        // Checked last, so a loaded interstitial appears after the activity has been asked to
        // finish.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}

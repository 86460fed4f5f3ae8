/*
 * Shows a three-column grid of images whose records come from the "romanimages/" node of a
 * Firebase Realtime Database, with a banner ad, a home button and an offline snackbar. onCreate
 * sets up the views, ad SDKs, connectivity receiver and database reference. onStart attaches a new
 * FirebaseRecyclerAdapter over that reference, and onStop cleans it up. The grid's scroll state is
 * captured in onPause, carried through the instance-state bundle and reapplied shortly after
 * onStart.
 */
package com.garmero.roman_reigns

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.adcolony.sdk.AdColony
import com.applovin.sdk.AppLovinSdk
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

var EXTRA_URL = "url"
/**
 * Bundle key under which the layout manager's saved state passes from onSaveInstanceState to
 * onRestoreInstanceState.
 */
var STATE_KEY = "state_key"

class Wallpaper : AppCompatActivity(), NetworkStateReceiver.NetworkStateReceiverListener {

    lateinit var bannerAd: AdView
    lateinit var databaseReference: DatabaseReference
    lateinit var swipeRefresh: SwipeRefreshLayout
    private var recyclerView: RecyclerView? = null
    private var imageView: ImageView? = null
    private var layoutManager: GridLayoutManager? = null
    private var snackBar: Snackbar? = null
    private var state: Parcelable? = null
    private var networkStateReceiver: NetworkStateReceiver? = null
    /**
     * The !! relies on onCreate creating snackBar before setNetworkStateReceiver registers this
     * listener.
     */
    override fun onNetworkAvailable() {
        snackBar!!.dismiss()
    }

    override fun onNetworkUnavailable() {
        snackBar!!.show()
    }

    private fun setNetworkStateReceiver() {
        networkStateReceiver = NetworkStateReceiver(this)
        networkStateReceiver!!.addListener(this)
        // Registered on the application context, so onDestroy unregisters it from that same
        // context.
        this.applicationContext.registerReceiver(
            networkStateReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper)



        AppLovinSdk.initializeSdk(this.applicationContext)
        AdColony.configure(
            this,
            "YOUR_ADCOLONY_APP_ID",
            "YOUR_ADCOLONY_ZONE_ID_1",
            "YOUR_ADCOLONY_ZONE_ID_2"
        )

        val home = findViewById<FloatingActionButton>(R.id.home)

        home.setOnClickListener {
            val homepage = Intent(this@Wallpaper, MainActivity::class.java)
            this@Wallpaper.startActivity(homepage)
        }

        // LENGTH_INDEFINITE keeps the message up until onNetworkAvailable dismisses it.
        snackBar = Snackbar.make(findViewById(R.id.activity_wallpaper),"No INTERNET CONNECTION",Snackbar.LENGTH_INDEFINITE)

        setNetworkStateReceiver()


        MobileAds.initialize(this, getString(R.string.ad_id))

        bannerAd = findViewById(R.id.banner_view)
        val adRequest = AdRequest.Builder().build()
        bannerAd.loadAd(adRequest)

        supportActionBar?.title = "Roman Wallpapers"

        swipeRefresh = findViewById(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener { this.refreshItems() }
        val database = FirebaseDatabase.getInstance()
        databaseReference = database.reference.child("romanimages/")


        imageView = findViewById(R.id.image)
        recyclerView = findViewById(R.id.recyclerView)
        // Three columns, vertical scrolling, not reversed.
        layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.layoutManager = layoutManager
    }


    /**
     * A swipe loads nothing itself; it only clears the spinner, while the grid content comes from
     * the adapter's database listener.
     */
    private fun refreshItems() {
        onItemsLoadComplete()
    }

    private fun onItemsLoadComplete() {
        swipeRefresh.isRefreshing = false
    }

    override fun onPause() {
        super.onPause()
        // Taken here because onPause runs before onSaveInstanceState copies state into the bundle.
        state = recyclerView!!.layoutManager!!.onSaveInstanceState()!!

    }

    /**
     * Each onStart builds a new adapter, so each onStop cleans up the current one; the cast
     * assumes onStart has already attached it.
     */
    override fun onStop() {
        super.onStop()
        (recyclerView!!.adapter as FirebaseRecyclerAdapter<*, *>).cleanup()
    }

    override fun onDestroy() {
        super.onDestroy()
        applicationContext.unregisterReceiver(networkStateReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_KEY, state)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onStart, so the runnable posted there reads the value set here.
        state = savedInstanceState.getParcelable(STATE_KEY)
    }

    override fun onStart() {
        super.onStart()


        // The runnable reads state when it fires, not when posted: on recreation, onStart posts it
        // at t=0, onRestoreInstanceState then fills state, and at 300 ms the restored scroll
        // position is applied.
        Handler().postDelayed(Runnable {
            recyclerView!!.layoutManager!!.onRestoreInstanceState(
                state
            )
        }, 300)

        val firebaseRecyclerAdapter = object : FirebaseRecyclerAdapter<ImageDetails, ImageViewHolder>(
            ImageDetails::class.java, R.layout.row, ImageViewHolder::class.java, databaseReference
        ) {
            override fun populateViewHolder(
                viewHolder: ImageViewHolder,
                model: ImageDetails,
                position: Int
            ) {
                // Each row's image is loaded from the model's url using the application context.
                viewHolder.setImage(this@Wallpaper.applicationContext, model.url)
            }


        }
        recyclerView!!.adapter = firebaseRecyclerAdapter
    }
}

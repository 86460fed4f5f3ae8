/*
 * Runs the start screen, which has two buttons and sets up ads and GDPR consent. A tap on upload
 * opens a store page. A long press on upload starts an image picker, and onActivityResult uploads
 * the picked file to Firebase Storage under wallpapers/. The show button opens the Wallpaper
 * activity and then shows an interstitial if one has finished loading. At creation the activity
 * also asks for consent info and loads a consent form that shows itself when ready; closing the
 * form sets the AdColony GDPR consent string.
 */
package com.garmero.roman_reigns

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.adcolony.sdk.AdColony
import com.applovin.sdk.AppLovinSdk
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import java.net.MalformedURLException
import java.net.URL

class MainActivity : AppCompatActivity() {


    private lateinit var interstitialAd: InterstitialAd
    private var upload: Button? = null
    private var show: Button? = null
    /**
     * Storage root, resolved when the activity object is constructed, before onCreate runs.
     */
    private val mStorage = FirebaseStorage.getInstance().reference
    /**
     * Nullable because it is built in onCreate; the load listener dereferences it, which works
     * because it is assigned before load() is called.
     */
    var form: ConsentForm? = null
    /**
     * Points at the romanimages/ node of the default Firebase database and is resolved at
     * construction, like mStorage.
     */
    var mDatabase: DatabaseReference = FirebaseDatabase.getInstance().reference.child("romanimages/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        upload = findViewById(R.id.upload)
        show = findViewById(R.id.show)

        // The AppLovin and AdColony SDKs are set up before any ad request below is made.
        AppLovinSdk.initializeSdk(applicationContext)
        val appId = "YOUR_ADCOLONY_APP_ID"
        val zoneId = "YOUR_ADCOLONY_ZONE_ID"
        val secondZoneId = "YOUR_ADCOLONY_ZONE_ID_2"
        AdColony.configure(this, appId, zoneId, secondZoneId)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.interstitial_ad)
        // Loading runs asynchronously; isLoaded stays false until it completes, so an early tap on
        // show skips the ad.
        interstitialAd.loadAd(AdRequest.Builder().build())

        upload!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent : Intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                startActivity(intent)
            }
        })

        // A long press picks an image to upload; onActivityResult puts it into storage.
        upload!!.setOnLongClickListener {
            // Returning true consumes the long press, so the plain click listener does not also
            // open the store page.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE)
            true
        }

        show!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The Wallpaper activity is started first, so a loaded interstitial appears on top
                // of it.
                val intent = Intent(applicationContext, Wallpaper::class.java)
                startActivity(intent)
                if (interstitialAd.isLoaded) {

                    interstitialAd.show()
                }
            }
        })

        // AdColony mediation is always told that GDPR applies; consent waits for the form.
        val appOptions = AdColonyMediationAdapter.getAppOptions()
        appOptions.setGDPRConsentString("0")
        appOptions.setGDPRRequired(true)

        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0000000000000000")
        // Both callbacks are empty, so the form below is loaded whatever status comes back or if
        // the update fails.
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // User's consent status successfully updated.
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // User's consent status failed to update.
            }
        })

        // If the URL cannot be built, privacyUrl stays null and the builder receives null.
        var privacyUrl: URL? = null
        try {
            privacyUrl =
                URL("https://privacy.example/accueil")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        form = ConsentForm.Builder(this, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        // The form appears as soon as it loads, on every creation of this
                        // activity.
                        form!!.show()
                        // ConsentForm loaded succesfully
                        // Show now!
                    }

                    override fun onConsentFormOpened() {
                        // ConsentForm is shown to the user
                    }

                    override fun onConsentFormClosed(
                            consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                        // ConsentForm closed, you can use consentStatus to get the actual status.
                        appOptions.setGDPRConsentString(if (consentStatus == ConsentStatus.PERSONALIZED) "1" else "0")
                    }

                    override fun onConsentFormError(errorDescription: String?) {
                        // ConsentForm encountered an error. Description would give more info on this.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
        // Must come after form is assigned, since onConsentFormLoaded calls form!!.show().
        form!!.load()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled picker, falls through to the "No Image Selected"
        // toast.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the intent and its uri are asserted non-null; a null one throws
            // NullPointerException.
            val uri = data!!.data
            // The object name is the uri's last path segment, so two picks with the same segment
            // target the same storage object.
            val imageRef = mStorage.child("wallpapers/").child(uri!!.lastPathSegment!!)
            imageRef
                    .putFile(uri)
                    .addOnSuccessListener(OnSuccessListener { taskSnapshot ->
                        Toast.makeText(applicationContext, "Successfully uploaded", Toast.LENGTH_LONG).show()
                        taskSnapshot.storage.downloadUrl
                    })
                    .addOnFailureListener { Toast.makeText(this@MainActivity, "Upload Failed!", Toast.LENGTH_SHORT).show() }
        } else
            Toast.makeText(applicationContext, "No Image Selected", Toast.LENGTH_SHORT).show()
    }


    companion object {
        /**
         * Ties the picker request to its result in onActivityResult.
         */
        private const val REQUEST_CODE = 1
    }

}

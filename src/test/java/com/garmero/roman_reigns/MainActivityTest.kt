/*
 * Drives MainActivity under Robolectric from its launcher intent and checks several things: the
 * buttons, the AdColony and consent setup, the store link, the grid launch and image uploads.
 * Uploads land in the folder named by the firebase.storage system property. Each upload test
 * therefore sets that property before its first touch of the lazily built activity.
 */
package com.garmero.roman_reigns

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import com.adcolony.sdk.AdColony
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds the activity from the package's launch intent, so a test also fails if the launcher
     * entry is not MainActivity; setup() takes it through create to resume.
     */
    private val activity by lazy {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    @Test
    fun startsWithButtonsAdsAndConsentForm() {
        assertEquals("Upload", activity.findViewById<Button>(R.id.upload).text)
        assertEquals("Show", activity.findViewById<Button>(R.id.show).text)
        assertEquals("YOUR_ADCOLONY_APP_ID", AdColony.appId)
        val options = AdColonyMediationAdapter.getAppOptions()
        // Before any choice is made, the consent string reads 0 and GDPR is marked required.
        assertEquals("0", options.getGDPRConsentString())
        assertTrue(options.getGDPRRequired())
        assertTrue(activity.form!!.isShowing)
        // Each close stands for a user's choice. Personalized must write 1, then non-personalized
        // must overwrite it with 0.
        for ((choice, consent) in listOf(ConsentStatus.PERSONALIZED to "1", ConsentStatus.NON_PERSONALIZED to "0")) {
            activity.form!!.close(choice)
            assertEquals(consent, options.getGDPRConsentString())
        }
    }

    @Test
    fun uploadOpensTheStorePage() {
        activity.findViewById<Button>(R.id.upload).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", intent.dataString)
    }

    @Test
    fun showOpensTheWallpaperGrid() {
        activity.findViewById<Button>(R.id.show).performClick()
        assertEquals(Wallpaper::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Long-presses upload and answers the image pick with this result; returns the latest toast. */
    private fun pick(resultCode: Int, file: File?): String {
        activity.findViewById<Button>(R.id.upload).performLongClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        // A null file gives a null data intent, the way a cancelled pick returns. Otherwise the
        // result carries a file: Uri of the picked image.
        shadowOf(activity).receiveResult(pick, resultCode, file?.let { Intent().setData(Uri.fromFile(it)) })
        // Idling the main looper lets the upload's completion callbacks run and post their toast
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun pickedImagesAreUploadedToStorage() {
        val bucket = folder.newFolder("bucket")
        System.setProperty("firebase.storage", bucket.path)
        val picked = image(folder.root, "a.png", 8, 6)
        assertEquals("Successfully uploaded", pick(Activity.RESULT_OK, picked))
        // The picked file must land under wallpapers/ in the bucket, with its own name and
        // identical bytes.
        assertArrayEquals(picked.readBytes(), File(bucket, "wallpapers/a.png").readBytes())
    }

    @Test
    fun failedOrCancelledPicksAreToasted() {
        System.setProperty("firebase.storage", folder.root.path)
        // missing.png is never written, so copying it fails and the upload must report failure.
        assertEquals("Upload Failed!", pick(Activity.RESULT_OK, File(folder.root, "missing.png")))
        assertEquals("No Image Selected", pick(Activity.RESULT_CANCELED, null))
    }
}

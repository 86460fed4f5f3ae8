/*
 * Checks ShowActivity, the full-screen view of one wallpaper, under Robolectric. The tests cover
 * image loading, set and save results shown in a snackbar, and the back paths that finish it with
 * an animation. Some tests open it directly with EXTRA_URL. Others go through the Wallpaper grid,
 * backed by a database file that lists the same URL, so the intent is the one the grid builds.
 * Background image loads are waited for with idleUntil.
 */
package com.garmero.roman_reigns

import android.app.WallpaperManager
import android.content.Intent
import android.provider.MediaStore
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionButton
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShowActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so the PNG is written only once the temporary folder exists; every open within a test
     * shares this URL.
     */
    private val url by lazy { image(folder.root, "wall.png", 64, 48).toURI().toString() }

    /** ShowActivity opened as the grid opens it, by a tap on the image once the grid has shown it. */
    private fun openFromGrid(): ShowActivity {
        database(folder.root, listOf(url))
        val wallpaper = Robolectric.buildActivity(Wallpaper::class.java).setup().get()
        val grid = wallpaper.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the first cell has a drawable, so the tap lands on a loaded image.
        idleUntil { (grid.getChildAt(0) as ImageView?)?.drawable != null }
        grid.getChildAt(0).performClick()
        // Builds ShowActivity from the intent the grid started, so its extras are exactly what the
        // grid passed.
        return Robolectric.buildActivity(ShowActivity::class.java, shadowOf(wallpaper).nextStartedActivity).setup().get()
    }

    private fun open(url: String) = Robolectric.buildActivity(ShowActivity::class.java, Intent().putExtra(EXTRA_URL, url)).setup().get()

    private fun snackbarText(activity: ShowActivity): CharSequence {
        // The snackbar appears after background work, so this waits for its view before reading
        // the text.
        idleUntil { snackbar(activity) != null }
        return snackbar(activity)!!.text
    }

    @Test
    fun showsTheImageFullScreenWithoutActionBar() {
        val activity = open(url)
        idleUntil { activity.findViewById<ImageView>(R.id.img_view).drawable != null }
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun setSetsTheImageAsWallpaper() {
        val activity = openFromGrid()
        activity.findViewById<FloatingActionButton>(R.id.fab_set).performClick()
        // Reads the bitmap given to the system wallpaper slot; its 64x48 size must match the
        // source PNG.
        val wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(64 to 48, wallpaper.width to wallpaper.height)
        assertEquals("Wallpaper Has been set Successfully", snackbarText(activity))
    }

    @Test
    fun setAndSaveSayWhenTheImageHasNotLoaded() {
        // Each pass uses a fresh file and clicks at once without idling, so the image has not
        // loaded when the button is pressed.
        for ((fab, text) in listOf(R.id.fab_set to "Wallpaper could not be set", R.id.fab_save to "Wallpaper could not be saved")) {
            val activity = open(image(folder.root, "$fab.png", 64, 48).toURI().toString())
            activity.findViewById<FloatingActionButton>(fab).performClick()
            assertEquals(text, snackbarText(activity))
        }
        // The same click after the image has loaded must reach the wallpaper manager. This shows
        // the failure above came only from the unloaded image.
        val activity = open(url)
        idleUntil { activity.findViewById<ImageView>(R.id.img_view).drawable != null }
        activity.findViewById<FloatingActionButton>(R.id.fab_set).performClick()
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun saveAddsTheImageToTheGallery() {
        val activity = openFromGrid()
        activity.findViewById<FloatingActionButton>(R.id.fab_save).performClick()
        // single() fails unless exactly one media store row was inserted; that row's display name
        // must be the image URL.
        val inserted = shadowOf(activity.contentResolver).insertStatements.single().contentValues
        assertEquals(url, inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals("Wallpaper Has been saved Successfully", snackbarText(activity))
    }

    @Test
    fun backButtonAndSystemBackCloseTheScreen() {
        // Both the on-screen back button and system back must finish the activity and start an
        // animation on the image view.
        for (back in listOf<(ShowActivity) -> Unit>({ it.findViewById<FloatingActionButton>(R.id.back).performClick() }, { it.onBackPressed() })) {
            val activity = open(url)
            back(activity)
            assertTrue(activity.isFinishing)
            assertNotNull(activity.findViewById<ImageView>(R.id.img_view).animation)
        }
    }
}

/*
 * Checks the Wallpaper grid screen under Robolectric. Images listed in a database file must fill a
 * three-column grid, and a tap must open ShowActivity with that image's URL. The home button must
 * open MainActivity, and pull to refresh must stop the spinner. The offline snackbar must follow
 * connectivity broadcasts, and the scroll position must survive pause and restore. Tests that need
 * images write PNGs into a temporary folder and register the database before launching.
 */
package com.garmero.roman_reigns

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.getbase.floatingactionbutton.FloatingActionButton
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Three distinct 40x30 images named 1.png to 3.png; index 1 is the middle cell the tap test
     * uses.
     */
    private val urls by lazy { (1..3).map { image(folder.root, "$it.png", 40, 30).toURI().toString() } }

    private fun launch() = Robolectric.buildActivity(Wallpaper::class.java).setup()

    private fun grid(activity: Wallpaper) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun showsOneImagePerChildInThreeColumns() {
        database(folder.root, urls)
        val activity = launch().get()
        val grid = grid(activity)
        // Waits for all three cells to be laid out and to hold drawables, since the images load
        // off the main thread.
        idleUntil { grid.childCount == 3 && (0..2).all { (grid.getChildAt(it) as ImageView).drawable != null } }
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Roman Wallpapers", activity.supportActionBar!!.title)
    }

    @Test
    fun tapOpensTheImageFullScreen() {
        database(folder.root, urls)
        val activity = launch().get()
        val grid = grid(activity)
        idleUntil { grid.childCount == 3 }
        grid.getChildAt(1).performClick()
        // The tapped cell must carry an animation, and the started intent must carry that cell's
        // URL, here urls[1].
        assertNotNull(grid.getChildAt(1).animation)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ShowActivity::class.java.name, intent.component!!.className)
        assertEquals(urls[1], intent.getStringExtra(EXTRA_URL))
    }

    @Test
    fun homeOpensTheStartScreen() {
        val activity = launch().get()
        activity.findViewById<FloatingActionButton>(R.id.home).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pullToRefreshHidesTheSpinner() {
        val activity = launch().get()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true
        // SwipeRefreshLayout keeps its listener private, so reflection reads it to fire a refresh
        // as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun offlineSnackbarFollowsTheNetwork() {
        val controller = launch()
        val activity = controller.get()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A null active network makes NetworkStateReceiver report the network as unavailable.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { snackbar(activity)?.isShown == true }
        assertEquals("No INTERNET CONNECTION", snackbar(activity)!!.text)
        // A connected Wi-Fi network makes the receiver report available, after which the snackbar
        // must go away.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // snackbar(activity) returns null once no snackbar text view remains in the hierarchy.
        idleUntil { snackbar(activity) == null }
        controller.destroy()
        // Destroying the activity must leave no NetworkStateReceiver registered.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is NetworkStateReceiver })
    }

    @Test
    fun scrollPositionComesBackAfterPause() {
        // Ninety rows with the same URL make the grid long enough to scroll, and position 60 lies
        // well past the first screen.
        database(folder.root, List(90) { urls[0] })
        val controller = launch()
        val grid = grid(controller.get())
        val layout = grid.layoutManager as GridLayoutManager
        grid.scrollToPosition(60)
        // The scroll takes effect at layout, so this waits for the first visible item to move off
        // 0 before recording it.
        idleUntil { layout.findFirstVisibleItemPosition() > 0 }
        val position = layout.findFirstVisibleItemPosition()
        controller.pause().stop()
        val bundle = Bundle()
        controller.saveInstanceState(bundle)
        // The saved bundle must hold an entry under STATE_KEY, and after restart the first visible
        // item must return to the recorded position.
        assertNotNull(bundle.getParcelable(STATE_KEY))
        controller.restart().start().resume()
        idleUntil { layout.findFirstVisibleItemPosition() == position }
    }
}

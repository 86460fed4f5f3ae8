package com.garmero.roman_reigns

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** A PNG file of the given size on this machine. */
fun image(dir: File, name: String, width: Int, height: Int): File =
    File(dir, name).also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }

/** A database file whose romanimages/ children hold these urls in order, made the app's database. */
fun database(dir: File, urls: List<String>) {
    val children = urls.mapIndexed { i, url -> "\"%03d\": {\"url\": \"%s\"}".format(i, url) }
    val file = File(dir, "database.json")
    file.writeText("{\"romanimages\": {${children.joinToString()}}}")
    System.setProperty("firebase.database", file.path)
}

/** Runs the main looper until the condition holds, giving background loads time to finish. */
fun idleUntil(condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(50)
    }
    fail("condition not met")
}

/** The text view of the snackbar the activity shows, or null while none is shown. */
fun snackbar(activity: Activity): TextView? = activity.findViewById(com.google.android.material.R.id.snackbar_text)

// Stand-in for Firebase Realtime Database, which no registry serves: the database is a JSON file
// on this machine, named by the system property firebase.database; a missing file is empty.
package com.google.firebase.database

import org.json.JSONObject
import java.io.File

class FirebaseDatabase private constructor(private val file: File) {
    val reference get() = DatabaseReference(file, emptyList())

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseDatabase(File(System.getProperty("firebase.database", "firebase-database.json")))
    }
}

class DatabaseReference internal constructor(private val file: File, private val keys: List<String>) {
    fun child(path: String) = DatabaseReference(file, keys + path.split('/').filter { it.isNotEmpty() })

    /** The JSON object at this path as the file holds it now, or null where there is none. */
    internal fun read(): JSONObject? = keys.fold(if (file.exists()) JSONObject(file.readText()) else null) { node, key ->
        node?.optJSONObject(key)
    }
}

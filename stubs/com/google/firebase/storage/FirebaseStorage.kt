// Stand-in for Firebase Storage, which no registry serves: the bucket is a folder on this machine,
// named by the system property firebase.storage. putFile copies the file behind a file: Uri.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {
    val reference get() = StorageReference("")

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage()
    }
}

class StorageReference internal constructor(private val path: String) {
    private val file get() = File(System.getProperty("firebase.storage", "firebase-storage"), path)

    fun child(path: String) = StorageReference("${this.path}/$path".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file)) else Tasks.forException(FileNotFoundException(path))

    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        File(uri.path!!).copyTo(file, overwrite = true)
        Tasks.forResult(UploadTask.TaskSnapshot(this))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

object UploadTask {
    class TaskSnapshot internal constructor(val storage: StorageReference)
}

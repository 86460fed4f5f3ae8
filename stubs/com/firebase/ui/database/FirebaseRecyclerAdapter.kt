// Stand-in for FirebaseUI's FirebaseRecyclerAdapter, whose served builds need the old support
// library: it shows the children of its reference, in key order, as they are when it is made.
package com.firebase.ui.database

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import org.json.JSONObject

abstract class FirebaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    private val modelClass: Class<T>,
    private val modelLayout: Int,
    private val viewHolderClass: Class<VH>,
    ref: DatabaseReference
) : RecyclerView.Adapter<VH>() {

    private val models = ref.read()?.let { node -> node.keys().asSequence().sorted().map { model(node.getJSONObject(it)) }.toList() }
        ?: emptyList()

    /** A model made through its no-argument constructor, with each field named in the child set. */
    private fun model(child: JSONObject): T {
        val model = modelClass.getDeclaredConstructor().newInstance()
        for (key in child.keys()) {
            val field = modelClass.declaredFields.find { it.name == key } ?: continue
            field.isAccessible = true
            field.set(model, child.get(key))
        }
        return model
    }

    /** This stand-in reads its reference once, so it has no listener to remove. */
    fun cleanup() {}

    protected abstract fun populateViewHolder(viewHolder: VH, model: T, position: Int)

    override fun getItemCount() = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        viewHolderClass.getConstructor(View::class.java)
            .newInstance(LayoutInflater.from(parent.context).inflate(modelLayout, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = populateViewHolder(holder, models[position], position)
}

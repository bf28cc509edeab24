/*
 * Fills each grid cell from one row's map, putting its "playerA" value in the upper text view and
 * its "playerB" value in the lower one.
 */
package com.galrolor.badmintonscoreboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The cells of ScoreShow's grid: each shows its row's playerA above its playerB.
 */
class MyAdapter(context: Context, private val resource: Int, data: List<Map<String, String>>) :
    ArrayAdapter<Map<String, String>>(context, resource, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is reused as it is, and both texts are overwritten below on every call;
        // only without one is the layout inflated, and it is not attached to the parent.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position)!!
        // A key missing from the map gives null, which leaves that text view empty.
        view.findViewById<TextView>(R.id.playerA).text = item["playerA"]
        view.findViewById<TextView>(R.id.playerB).text = item["playerB"]
        return view
    }
}

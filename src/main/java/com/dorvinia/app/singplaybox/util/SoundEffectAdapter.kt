/*
 * Adapter over (label, value) pairs that puts each pair's first element into android.R.id.text1 of
 * the given layouts. getView records the position it last drew, and getDropDownView tints the row
 * at that position. For the highlight to work, the closed view must be drawn before the list
 * opens. Each call inflates a new view and ignores convertView.
 */
package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dorvinia.app.singplaybox.R

class SoundEffectAdapter(context: Context, private val resource: Int, arrData:ArrayList<Pair<String, String>>) : ArrayAdapter<Pair<String, String>> (context, resource, arrData) {
    private val layoutInflater = LayoutInflater.from(context)
    private var dropDownloadResource = 0
    private var rootView : View? = null
    private var currSelected = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(resource, parent, false)
        // Holds whatever position getView last drew. That position is taken as the current
        // selection.
        currSelected = position
        getItem(position)?.let { data ->
            view.findViewById<TextView>(android.R.id.text1)?.let { tv ->
                tv.text = data.first
            }
        }

        rootView = view
        return view
    }

    /**
     * Keeps the layout here instead of passing it to super, because getDropDownView inflates it
     * directly. It must be set before the list opens, since the default 0 is not a layout.
     */
    override fun setDropDownViewResource(resource: Int) {
        dropDownloadResource = resource
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(dropDownloadResource, parent, false)
        // The drop-down layout must contain text1, or the assignment below fails.
        val tv = view.findViewById<TextView>(android.R.id.text1)
        getItem(position)?.let { data ->
            tv.text = data.first
            if( position == currSelected) {
                tv.setBackgroundColor(context.getColor(R.color.background500))
            }
        }
        return view
    }
}

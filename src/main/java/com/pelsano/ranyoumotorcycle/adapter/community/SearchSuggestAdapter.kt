/*
 * Backs a ListView-style list of search suggestions with a plain BaseAdapter. getView inflates
 * item_community_search only when no view is recycled, caches its TextView in a ViewHolder kept in
 * the view's tag, and reads it back from the tag on reuse. Every bind writes the suggestion
 * content and a color resolved from mTextColor, which setTextColor changes for all rows at once.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean

class SearchSuggestAdapter(
    private val context: Context,
    private val data: List<SearchSuggestBean>
) : BaseAdapter() {
    /**
     * Holds a color resource id, not an ARGB value; ColorUtils resolves it on every getView.
     */
    private var mTextColor = R.color.font_light

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): SearchSuggestBean {
        return data[position]
    }

    /**
     * The position doubles as the id, so an id follows the row's place rather than the suggestion
     * in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_community_search, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.searchItem.text = data[position].content

        val color = ColorUtils.getColor(context, mTextColor)
        viewHolder.searchItem.setTextColor(color)
        return convertView
    }

    /**
     * Takes a color resource id like the default; notifyDataSetChanged makes the visible rows
     * rebind and pick up the new color.
     */
    fun setTextColor(textColor: Int) {
        mTextColor = textColor
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) {
        var searchItem: TextView = view.findViewById(R.id.item_community_search_text)

    }

}

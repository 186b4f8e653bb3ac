/*
 * Shows each HomeAction as a row from home_action_layout, with its name and its image loaded
 * through Glide and fit-centered. A tap on a row writes the shared static
 * MainActivity.navItemIndex and MainActivity.currentTag from the action's navItem, then asks the
 * given MainActivity to load a fragment for the action's role. Even and odd positions get mirrored
 * side padding.
 */
package org.evnero.pro.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.evnero.pro.R
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.model.HomeAction
import org.evnero.pro.utils.drawerItems

class HomeActionAdapter(
    private val context: Context,
    private val actionsList: List<HomeAction>,
    private val mainActivity: MainActivity
) :
    RecyclerView.Adapter<HomeActionAdapter.HomeActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeActionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.home_action_layout, parent, false)
        return HomeActionViewHolder(view)
    }


    override fun onBindViewHolder(holder: HomeActionViewHolder, position: Int) {

        // Even positions get 10dp left padding and odd ones 10dp right padding, with -2dp top in
        // both cases. For example, position 3 is odd, so it gets right padding only.
        if (position % 2 == 0) {
            holder.itemView.setPadding(convertDpToPx(context, 10), convertDpToPx(context, -2), 0, 0)
        } else {
            holder.itemView.setPadding(0, convertDpToPx(context, -2), convertDpToPx(context, 10), 0)
        }

        holder.actionName.text = actionsList[position].name
        holder.itemView.setOnClickListener {
            // navItemIndex is set first because the next line reads it to pick the tag from
            // drawerItems.
            MainActivity.navItemIndex = actionsList[position].navItem
            // The !! throws if drawerItems yields null for this navItem.
            MainActivity.currentTag = drawerItems[MainActivity.navItemIndex]!!
            mainActivity.loadFragment(actionsList[position].role)
        }

        Glide.with(context).load(actionsList[position].image).apply(RequestOptions.fitCenterTransform())
            .into(holder.actionImage)
    }

    override fun getItemCount(): Int {
        return actionsList.size
    }

    class HomeActionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal val actionName: TextView = v.findViewById(R.id.action_name)
        internal val actionImage: ImageView = v.findViewById(R.id.action_image)
    }

}

/*
 * Shows one image cell per ProfilePicture in a RecyclerView. onCreateViewHolder inflates the item
 * layout, MyViewHolder finds its ImageView once, and onBindViewHolder loads that position's
 * imagePath into it through Glide.
 */
package org.evnero.tikocard.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import org.evnero.domain.ProfilePicture
import org.evnero.tikocard.R

class ProfilePictureAdapter(
    private val context: Context,
    private val profilePicturesList: List<ProfilePicture>): RecyclerView.Adapter<ProfilePictureAdapter.MyViewHolder>(){
    /**
     * Keeps the ImageView found at creation, so binding never has to search the view tree again.
     */
    class MyViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        val image : ImageView = view.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_picture_item, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val profilePicture : ProfilePicture = profilePicturesList[position]

        // Glide runs on the adapter's context and takes the holder's ImageView as its target, so a
        // recycled holder receives the new position's image.
        Glide.with(context).load(profilePicture.imagePath).into(holder.image)
    }

    override fun getItemCount(): Int {
        return profilePicturesList.size
    }


}

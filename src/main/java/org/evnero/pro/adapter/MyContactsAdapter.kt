/*
 * Shows each Contact as a row from contact_layout. A row holds the name, the number or else the
 * last-visit text, and a favourite star. It also shows either a Glide-loaded photo or the name's
 * first letter over a random colour. A tap on the row opens ContactActivity in VIEW mode for that
 * contact's id. A tap on the star flips the favourite flag through ContactModel, redraws the star
 * at once and asks the owning MyContactsFragment to refresh the list. The click handlers read
 * holder.adapterPosition when clicked, so they act on the item the row shows then, not on the
 * position it was bound at.
 */
package org.evnero.pro.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import org.evnero.domain.Contact
import org.evnero.domain.datamodel.ContactModel
import org.evnero.pro.R
import org.evnero.pro.activity.ContactActivity
import org.evnero.pro.fragment.MyContactsFragment

class MyContactsAdapter(
    private val context: Context,
    private val contactList: List<Contact>,
    private val fragment: MyContactsFragment
) : RecyclerView.Adapter<MyContactsAdapter.ContactViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.contact_layout, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {


        // Same mirrored padding as the home actions: 10dp on the left for even positions and on
        // the right for odd ones.
        if (position % 2 == 0) {
            holder.itemView.setPadding(convertDpToPx(context, 10), convertDpToPx(context, -2), 0, 0)
        } else {
            holder.itemView.setPadding(0, convertDpToPx(context, -2), convertDpToPx(context, 10), 0)
        }

        holder.contactName.text = contactList[position].name
        // A contact with no number shows its last-visit string instead.
        holder.contactInfo.text =
            if (contactList[position].number == null) contactList[position].getLastVisitString() else contactList[position].number
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ContactActivity::class.java)
            intent.putExtra("TYPE", "VIEW")
            intent.putExtra("CONTACTID", contactList[holder.adapterPosition].id)
            context.startActivity(intent)
        }

        // The star starts from the favourite flag stored on the item.
        if (contactList[position].favourite) {
            holder.favouriteStar.setImageResource(R.drawable.checked_star)
        } else {
            holder.favouriteStar.setImageResource(R.drawable.unchecked_star)
        }

        holder.favouriteLayout.setOnClickListener {
            // The new state is the inverse of the flag on the list item. The star is set from it
            // directly instead of waiting for the refreshed list.
            val favourite = !contactList[holder.adapterPosition].favourite
            ContactModel().setFavourite(contactList[holder.adapterPosition].id, favourite)
            if (favourite) {
                holder.favouriteStar.setImageResource(R.drawable.checked_star)
            } else {
                holder.favouriteStar.setImageResource(R.drawable.unchecked_star)
            }
            fragment.refreshList()
        }

        // The photo path is used only when it is both non-null and non-empty. Otherwise the row
        // falls back to the letter placeholder.
        if (contactList[position].imageFilePath != null && contactList[position].imageFilePath!!.isNotEmpty()) {
            // The letter is hidden so it does not cover the loaded photo.
            holder.contactNameLetter.visibility = View.GONE
            Glide.with(context).load(contactList[position].imageFilePath)
                .into(holder.contactImage)
        } else {
            // This needs a non-null, non-empty name. The !! or first() throws otherwise.
            holder.contactNameLetter.text = contactList[position].name!!.first().toString()
            holder.contactNameLetter.visibility = View.VISIBLE
            // A photo still loading for the contact this row showed before must not land here.
            Glide.with(context).clear(holder.contactImage)
            // randomColor builds a new colour on each call, so a contact without a photo can
            // change colour each time its row is bound.
            holder.contactImage.setImageDrawable(randomColor())
        }

    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    class ContactViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal val contactName: TextView = v.findViewById(R.id.my_contacts_contact_name)
        internal val contactInfo: TextView = v.findViewById(R.id.my_contacts_contact_info)
        internal val contactNameLetter: TextView = v.findViewById(R.id.my_contacts_name_letter)
        internal val contactImage: CircleImageView = v.findViewById(R.id.my_contacts_contact_image)
        internal val favouriteLayout: LinearLayout = v.findViewById(R.id.my_contacts_favourite_layout)
        internal val favouriteStar: ImageView = v.findViewById(R.id.my_contacts_image_favourite)
    }

}

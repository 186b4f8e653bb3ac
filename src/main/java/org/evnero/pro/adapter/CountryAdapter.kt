/*
 * Shows selectable countries and switches the app to the one tapped. A tap first asks setConstants
 * to load constants for the country's identifier. Only on success is that identifier stored as the
 * current instance, MainActivity started and the hosting CountryActivity finished; otherwise a
 * toast reports the error. Rows without an image show the name's first letter over a drawable from
 * randomColor instead of a picture loaded by Glide.
 */
package org.evnero.pro.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import org.evnero.domain.Country
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.CountryActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.utils.constants.setConstants

class CountryAdapter(private val context: Context, private val countryList: List<Country>, private val appOpening: Boolean) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.country_layout, parent, false)
        return CountryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        // Even positions get 10 dp of padding on the left and odd positions on the right, and both
        // use a negative top padding of 2 dp.
        if (position % 2 == 0) {
            holder.itemView.setPadding(convertDpToPx(context, 10), convertDpToPx(context, -2), 0, 0)
        } else {
            holder.itemView.setPadding(0, convertDpToPx(context, -2), convertDpToPx(context, 10), 0)
        }

        holder.countryName.text = countryList[position].name
        holder.countryInfo.text = countryList[position].localName

        holder.itemView.setOnClickListener {
            if (setConstants(countryList[position].identifier.value)) {
                SettingModel().setCurrentInstanceIso(countryList[position].identifier.value)
                // The adapter's context must be the hosting CountryActivity, because it is cast to
                // finish that screen after MainActivity starts.
                Intent(context, MainActivity::class.java).apply {
                    // When the app is not opening, the task is cleared, so MainActivity becomes
                    // the only screen and back does not return to earlier screens.
                    if (!appOpening) {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(this)
                }
                (context as CountryActivity).finish()
            } else {
                Toast.makeText(context, R.string.choose_country_constants_error, Toast.LENGTH_LONG).show()
            }
        }

        // A country without an image shows its name's first letter, for example F for France.
        if (countryList[position].image == null) {
            val nameLetter = countryList[position].name.first().toString()
            holder.countryNameLetter.text = nameLetter
            holder.countryNameLetter.visibility = View.VISIBLE

            holder.countryImage.setImageDrawable(randomColor())
        } else {
            holder.countryNameLetter.visibility = View.GONE
            Glide.with(context).load(countryList[position].image).into(holder.countryImage)
        }
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    class CountryViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {
        internal val countryName: TextView = v.findViewById(R.id.country_name)
        internal val countryInfo: TextView = v.findViewById(R.id.country_info)
        internal val countryNameLetter: TextView = v.findViewById(R.id.country_letter)
        internal val countryImage: CircleImageView = v.findViewById(R.id.country_image)
    }
}

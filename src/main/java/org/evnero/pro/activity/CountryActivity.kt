/*
 * Lets the user pick a country from a two-column grid of seven entries. Each entry pairs an
 * InstanceIdentifier with a native-language name, a localized name from the countries string array
 * and a flag drawable. onCreate reads the optional appOpening flag and sets up the grid, and
 * onResume builds the list and a new CountryAdapter that receives the flag.
 */
package org.evnero.pro.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import org.evnero.domain.Country
import org.evnero.domain.InstanceIdentifier
import org.evnero.pro.R
import org.evnero.pro.activity.base.DefaultActivity
import org.evnero.pro.adapter.CountryAdapter

class CountryActivity : DefaultActivity() {

    /**
     * Stays true unless the launching intent carries an "appOpening" extra, as AboutActivity's
     * does with false.
     */
    private var appOpening: Boolean = true
    private var countriesRecyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_country)

        if (intent.hasExtra("appOpening")) {
            val extra = intent.extras
            // hasExtra returned true, so extras holds at least that key and is not null here.
            appOpening = extra!!.getBoolean("appOpening")
        }

        countriesRecyclerView = findViewById(R.id.countries_recycler_view)
        // This tells RecyclerView that changes to the adapter's content do not change the view's
        // own size, so it can skip re-measuring.
        countriesRecyclerView!!.setHasFixedSize(true)
        // A span count of 2 lays the countries out two per row.
        val layoutManager = GridLayoutManager(this, 2)
        countriesRecyclerView!!.layoutManager = layoutManager

    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so each return to the screen builds a fresh list and replaces
        // the adapter.
        val countryList = ArrayList<Country>()
        // Positions in R.array.countries must follow this order, from India at index 0 to Burundi
        // at index 6. An array with fewer than seven items throws ArrayIndexOutOfBoundsException.
        countryList.add(Country(InstanceIdentifier.INDIA, "भारत", resources.getStringArray(R.array.countries)[0], R.drawable.flag_in))
        countryList.add(Country(InstanceIdentifier.KENYA, "Kenya", resources.getStringArray(R.array.countries)[1], R.drawable.flag_ke))
        countryList.add(Country(InstanceIdentifier.ETHIOPIA, "ኢትዮጵያ", resources.getStringArray(R.array.countries)[2], R.drawable.flag_et))
        countryList.add(Country(InstanceIdentifier.MALAWI, "Malaŵi", resources.getStringArray(R.array.countries)[3], R.drawable.flag_mw))
        countryList.add(Country(InstanceIdentifier.DRC, "RDC", resources.getStringArray(R.array.countries)[4], R.drawable.flag_cd))
        countryList.add(Country(InstanceIdentifier.CAMEROON, "Cameroon", resources.getStringArray(R.array.countries)[5], R.drawable.flag_cm))
        countryList.add(Country(InstanceIdentifier.BURUNDI, "Burundi", resources.getStringArray(R.array.countries)[6], R.drawable.flag_bi))

        val adapter = CountryAdapter(this, countryList, appOpening)
        countriesRecyclerView!!.adapter = adapter
    }
}

package org.evnero.pro

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.evnero.domain.datamodel.ContactModel
import org.evnero.pro.activity.ContactActivity
import org.evnero.pro.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private lateinit var main: MainActivity

    @Before
    fun openContacts() {
        chooseInstance("ke")
        setOnline(false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.navItemIndex = 2
        main.loadFragment(null)
        idle()
    }

    private fun list() = main.findViewById<RecyclerView>(R.id.contacts_recyclerView).also {
        main.supportFragmentManager.findFragmentById(R.id.frame)!!.onResume()
        it.measure(0, 0)
        it.layout(0, 0, 1080, 4000)
    }

    private fun names() = list().let { l -> (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.my_contacts_contact_name).text.toString() } }

    private fun newContact(name: String, number: String = "", location: Boolean = false): ContactActivity {
        main.findViewById<View>(R.id.fab_addContact).performClick()
        val screen = next(main, ContactActivity::class.java)
        screen.findViewById<EditText>(R.id.new_contact_name).setText(name)
        screen.findViewById<EditText>(R.id.new_contact_phone).setText(number)
        if (location) screen.findViewById<CheckBox>(R.id.new_contact_location_checkbox).isChecked = true
        shadowOf(screen).clickMenuItem(R.id.save_action)
        return screen
    }

    private fun view(name: String): ContactActivity {
        val l = list()
        (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.my_contacts_contact_name).text == name }.performClick()
        return next(main, ContactActivity::class.java)
    }

    @Test
    fun contactsAreListedFavouritesFirstThenByName() {
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noLeds_txt).visibility)
        assertTrue(newContact("Zoe", "712000005").isFinishing)
        newContact("Abel")
        assertEquals(listOf("Abel", "Zoe"), names())
        assertEquals("+254712000005", list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.my_contacts_contact_info).text)

        list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.my_contacts_favourite_layout).performClick()
        assertEquals(listOf("Zoe", "Abel"), names())
    }

    @Test
    fun aContactIsEditedCalledAndDeleted() {
        newContact("Zoe", "712000005")
        val edit = view("Zoe")
        assertEquals("Zoe", edit.findViewById<EditText>(R.id.new_contact_name).text.toString())
        edit.findViewById<EditText>(R.id.new_contact_phone).setText("712000006")
        shadowOf(edit).clickMenuItem(R.id.save_action)
        assertEquals("+254712000006", ContactModel().list("ke").single().number)

        val call = view("Zoe")
        shadowOf(call).clickMenuItem(R.id.action_call)
        val dial = shadowOf(call).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+254712000006", dial.dataString)

        shadowOf(call).clickMenuItem(R.id.action_delete)
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(call.isFinishing)
        assertTrue(ContactModel().list("ke").isEmpty())
    }

    @Test
    fun aNameIsRequired() {
        val screen = newContact("")
        assertEquals(screen.getString(R.string.contact_empty_name_warning), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theLocationIsKeptAndShownOnTheMap() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -1.2921
            longitude = 36.8219
        })
        newContact("Wanjiru", location = true)
        val contact = ContactModel().list("ke").single()
        assertEquals(listOf(-1.2921, 36.8219), listOf(contact.latitude, contact.longitude))

        val shown = view("Wanjiru")
        idle()
        val map = shown.findViewById<MapView>(R.id.new_contact_map)
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals(listOf(LatLng(-1.2921, 36.8219)), map.map.markers.map { it.position })
    }
}

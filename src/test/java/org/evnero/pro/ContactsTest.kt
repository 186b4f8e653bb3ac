/*
 * Robolectric tests of the contacts list in MainActivity and of ContactActivity, which adds,
 * shows, edits and deletes a contact. Setup chooses ke while offline and loads the contacts
 * fragment into the main frame. The helpers open ContactActivity through the add button or a list
 * row, fill it and press save, and next() picks up the started screen. Results are checked on
 * screen through the list and in Realm through ContactModel.
 */
package org.evnero.pro

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.realm.Realm
import org.evnero.domain.datamodel.ContactModel
import org.evnero.pro.activity.ContactActivity
import org.evnero.pro.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private lateinit var main: MainActivity

    @Before
    fun openContacts() {
        chooseInstance("ke")
        setOnline(false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // navItemIndex decides which fragment loadFragment puts into the frame; these tests expect
        // the contacts list there.
        MainActivity.navItemIndex = 2
        main.loadFragment(null)
        idle()
    }

    private fun list() = main.findViewById<RecyclerView>(R.id.contacts_recyclerView).also {
        // MainActivity is never paused while ContactActivity is driven here, so the fragment's
        // onResume is called by hand each time, before its rows are read.
        main.supportFragmentManager.findFragmentById(R.id.frame)!!.onResume()
        // Without a measure and a 1080 by 4000 layout, no row is bound;
        // findViewHolderForAdapterPosition then returns null and the callers' !! throws.
        it.measure(0, 0)
        it.layout(0, 0, 1080, 4000)
    }

    private fun names() = list().let { l -> (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.my_contacts_contact_name).text.toString() } }

    /**
     * Returns the screen after save, so callers can check whether it finished or stayed open with
     * a warning.
     */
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
        // A valid save finishes the screen.
        assertTrue(newContact("Zoe", "712000005").isFinishing)
        newContact("Abel")
        assertEquals(listOf("Abel", "Zoe"), names())
        // Zoe sits at position 1 after Abel, and the number typed as 712000005 is shown as
        // +254712000005 for ke.
        assertEquals("+254712000005", list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.my_contacts_contact_info).text)

        // Tapping Zoe's favourite area moves her before Abel, although Abel comes first by name.
        list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.my_contacts_favourite_layout).performClick()
        assertEquals(listOf("Zoe", "Abel"), names())
    }

    @Test
    fun aContactIsEditedCalledAndDeleted() {
        newContact("Zoe", "712000005")
        // Seven days back is 7 × 86,400,000 = 604,800,000 ms. The visit date is set straight in
        // Realm so the edit below can be checked to keep it while the number changes.
        val lastWeek = Date(System.currentTimeMillis() - 7 * 86_400_000L)
        Realm.getDefaultInstance().run { beginTransaction(); ContactModel().list("ke").single().lastVisit = lastWeek; commitTransaction() }
        val edit = view("Zoe")
        assertEquals("Zoe", edit.findViewById<EditText>(R.id.new_contact_name).text.toString())
        edit.findViewById<EditText>(R.id.new_contact_phone).setText("712000006")
        shadowOf(edit).clickMenuItem(R.id.save_action)
        assertEquals(listOf("+254712000006", lastWeek), ContactModel().list("ke").single().let { listOf(it.number, it.lastVisit) })

        val call = view("Zoe")
        // The call action hands the number to the dialer with ACTION_DIAL, which opens the dialer
        // without placing the call.
        shadowOf(call).clickMenuItem(R.id.action_call)
        val dial = shadowOf(call).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+254712000006", dial.dataString)

        // Deleting asks first; the dialog's positive button removes the contact and closes the
        // screen.
        shadowOf(call).clickMenuItem(R.id.action_delete)
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(call.isFinishing)
        assertTrue(ContactModel().list("ke").isEmpty())
    }

    @Test
    fun aNameIsRequired() {
        // An empty name shows the warning toast and the screen stays open.
        val screen = newContact("")
        assertEquals(screen.getString(R.string.contact_empty_name_warning), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theLocationIsKeptAndShownOnTheMap() {
        // chooseInstance grants ACCESS_FINE_LOCATION, so the checked box takes the last known GPS
        // fix set here.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -1.2921
            longitude = 36.8219
        })
        newContact("Wanjiru", location = true)
        val contact = ContactModel().list("ke").single()
        assertEquals(listOf(-1.2921, 36.8219), listOf(contact.latitude, contact.longitude))

        val shown = view("Wanjiru")
        // Idling runs the posted work that fills the map before its markers are read.
        idle()
        val map = shown.findViewById<MapView>(R.id.new_contact_map)
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals(listOf(LatLng(-1.2921, 36.8219)), map.map.markers.map { it.position })
        // saved again with its box left checked, the contact keeps its location
        shadowOf(shown).clickMenuItem(R.id.save_action)
        assertEquals(listOf(-1.2921, 36.8219), ContactModel().list("ke").single().let { listOf(it.latitude, it.longitude) })

        // a refused location permission is asked for once, not again on every resume
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A new-contact screen is built straight from an intent with TYPE set to NEW; with the
        // permission refused, it asks during setup.
        val screen = Robolectric.buildActivity(ContactActivity::class.java, Intent(main, ContactActivity::class.java).putExtra("TYPE", "NEW")).setup()
        val asked = shadowOf(screen.get()).lastRequestedPermission
        screen.pause().resume()
        // assertSame checks for the very same request object, so pausing and resuming asked
        // nothing new.
        assertSame(asked, shadowOf(screen.get()).lastRequestedPermission)
    }

    @Test
    fun aPhotoTakenBeforeTheScreenIsRecreatedIsSavedWithTheContact() {
        // With the camera permission granted, contact_button_add_reminder starts the camera for a
        // result, and three bytes are written into its EXTRA_OUTPUT uri the way a camera app
        // would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.fab_addContact).performClick()
        val screen = Robolectric.buildActivity(ContactActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        screen.get().findViewById<View>(R.id.contact_button_add_reminder).performClick()
        val camera = shadowOf(screen.get()).nextStartedActivityForResult
        main.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // recreate() destroys and rebuilds the screen after the result arrives. Saving still
        // yields an image path whose file exists, so the photo's path outlives the recreation.
        screen.recreate()
        screen.get().findViewById<EditText>(R.id.new_contact_name).setText("Amani")
        shadowOf(screen.get()).clickMenuItem(R.id.save_action)
        assertTrue(File(ContactModel().list("ke").single().imageFilePath!!).exists())
    }
}

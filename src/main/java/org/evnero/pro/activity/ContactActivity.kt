/*
 * Creates or edits one contact: a name, a phone number through the country code picker, notes, a
 * last-visit date, an optional location and a photo. The "TYPE" extra picks the mode. For "VIEW",
 * the contact named by "CONTACTID" is loaded through ContactModel and fills the form. Camera
 * photos go to private files: newPhotoPath is the file being shot and selectedPhotoPath the last
 * photo accepted, and both survive recreation through the saved state. Saving builds a Contact
 * from the form, then updates it or adds it and finishes. A photo left unsaved when the screen is
 * finished is deleted.
 */
package org.evnero.pro.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.hbb20.CountryCodePicker
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.evnero.base.view.ResultDialog
import org.evnero.domain.Contact
import org.evnero.domain.datamodel.ContactModel
import org.evnero.pro.R
import org.evnero.pro.activity.base.GPSLocationActivity

class ContactActivity : GPSLocationActivity() {
    /**
     * Copied from the "TYPE" extra. "NEW" hides the delete and call menu items, and "VIEW" loads
     * an existing contact.
     */
    private var intentType: String? = null
    private var nameEditText: EditText? = null
    private var notesEditText: EditText? = null
    private var mapView: MapView? = null
    private var ccp: CountryCodePicker? = null
    /**
     * Shows selectedDate formatted with dateFormat.
     */
    var dateEditText: EditText? = null
    var selectedDate: Date? = null
    private var locationCheckBox: CheckBox? = null
    /**
     * The contact being viewed. It stays null for a new contact, and saveContact uses that null to
     * choose adding over updating.
     */
    var intentContact: Contact? = null
    private var mImageView: ImageView? = null
    /**
     * Absolute path of the file last handed to the camera. createImageFile sets it before any
     * photo exists there.
     */
    private var newPhotoPath: String? = null
    /**
     * Path of the last photo the camera returned successfully. Only this path is written to the
     * contact on save.
     */
    private var selectedPhotoPath: String? = null
    /**
     * Set by saveContact so that onDestroy keeps the photo file.
     */
    private var contactSaved = false
    /**
     * Becomes true on any change of the location box, including the unchecking done by its own
     * listener. It tells saveContact to take latestLocation rather than the stored coordinates.
     */
    private var resetLocation = false
    /**
     * Day name, two-digit day, short month name and four-digit year, in the default locale.
     */
    val dateFormat: String = "EEE, dd MMM yyyy"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        mImageView = findViewById<ImageView>(R.id.contact_head_image)
        // Both paths are null on first creation and restored after recreation, such as a rotation
        // during the camera round-trip.
        newPhotoPath = savedInstanceState?.getString("newPhotoPath")
        selectedPhotoPath = savedInstanceState?.getString("selectedPhotoPath")

        appBarLayout.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val seekPos = Math.abs(verticalOffset)
                // The image fades as the bar collapses. With totalScrollRange 300 and offset -150,
                // alpha is 1 - 150/300 = 0.5. Fully collapsed at -300, it gives 0.
                val alphaValue = 1.0f - (seekPos.toFloat() / appBarLayout.totalScrollRange.toFloat())
                mImageView!!.alpha = alphaValue
            }
        })

        intentType = intent.getStringExtra("TYPE")

        nameEditText = findViewById<EditText>(R.id.new_contact_name)
        val numberEditText = findViewById<EditText>(R.id.new_contact_phone)
        notesEditText = findViewById<EditText>(R.id.new_contact_notes)

        // Touching the scroll area hides the keyboard. Returning false lets the scroll view still
        // handle the touch.
        findViewById<View>(R.id.scroll_view).setOnTouchListener(View.OnTouchListener { _, _ ->
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(nameEditText!!.windowToken, 0)
            false
        })

        ccp = findViewById<CountryCodePicker>(R.id.ccp)
        // Once registered, the picker joins its country code with this field's digits into
        // fullNumberWithPlus.
        ccp!!.registerCarrierNumberEditText(numberEditText)
        ccp!!.setDefaultCountryUsingNameCode(constants.countryIso)
        // Makes the picker start on the default country set from constants.countryIso.
        ccp!!.resetToDefaultCountry()
        dateEditText = findViewById<EditText>(R.id.new_contact_date)
        // The field shows today and selectedDate is set to now, so a new contact saved without
        // opening the picker gets the current date.
        dateEditText!!.setText(SimpleDateFormat(dateFormat, Locale.getDefault()).format(System.currentTimeMillis()))
        selectedDate = Calendar.getInstance().time
        locationCheckBox = findViewById<CheckBox>(R.id.new_contact_location_checkbox)
        val addReminderButton = findViewById<FloatingActionButton>(R.id.contact_button_add_reminder)

        when (intentType) {

            "NEW" -> collapsingToolbar.title = getString(R.string.contact_new)

            "VIEW" -> {
                val contactId = intent.getStringExtra("CONTACTID")
                val contactModel = ContactModel()
                // If no contact matches, intentContact stays null. The form keeps its blank
                // defaults, and a later save adds a new contact.
                intentContact = contactModel.get(contactId)
                if (intentContact != null) {
                    collapsingToolbar.title = intentContact!!.name
                    nameEditText!!.setText(intentContact!!.name)
                    notesEditText!!.setText(intentContact!!.notes)
                    dateEditText!!.setText(intentContact!!.getLastVisitString())
                    // The stored visit stays unless the picker sets another.
                    selectedDate = intentContact!!.lastVisit
                    if (intentContact!!.number != null)
                        ccp!!.setFullNumber(intentContact!!.number!!)
                    // The box is checked only when both coordinates are stored. Its listener is
                    // attached further down, so this check does not set resetLocation.
                    if (intentContact!!.latitude != null) {
                        if (intentContact!!.longitude != null)
                            locationCheckBox!!.isChecked = true
                    }
                    if (intentContact!!.imageFilePath != null) {
                        if (intentContact!!.imageFilePath!!.isNotEmpty()) {
                            Glide.with(this)
                                    .load(intentContact!!.imageFilePath)
                                    .into(mImageView!!)
                        }
                    }
                }
            }
        }

        // A photo taken before the screen was recreated is shown again.
        selectedPhotoPath?.let { Glide.with(this).load(it).into(mImageView!!) }

        dateEditText!!.setOnClickListener {
            // The picker opens on the stored visit for an existing contact, otherwise on today. It
            // does not open on a date already picked on this screen.
            val cal = Calendar.getInstance()
            if (intentContact != null) {
                if (intentContact!!.lastVisit != null)
                    cal.time = intentContact!!.lastVisit!!
            }
            val datePickerDialog = DatePickerDialog(this@ContactActivity, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    // The month arrives zero-based and is passed on unchanged. The time of day
                    // stays as the current time.
                    calendar.set(year, month, day)
                    selectedDate = calendar.time
                    val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                    dateEditText!!.setText(sdf.format(selectedDate!!))
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))

            datePickerDialog.show()
        }

        // This button starts photo capture rather than anything tied to reminders.
        addReminderButton.setOnClickListener {
            takePictureIntent()
        }

        locationCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && latestLocation == null) {
                onResume()
                locationCheckBox!!.isChecked = false
            }
            resetLocation = true
        }

        // The map appears only for an existing contact that has a location.
        if (intentContact != null) {
            if (intentContact!!.hasLocation())
                startMapView(savedInstanceState)
        }

        logEventInFirebase("enter_contact")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A photo taken but never saved with a contact is removed when the screen goes away, not
        // when it is recreated.
        if (! contactSaved && isFinishing) {
            deleteImageFile(newPhotoPath)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so that a camera result arriving after recreation still finds its file, and so the
        // accepted photo is still shown.
        outState.putString("newPhotoPath", newPhotoPath)
        outState.putString("selectedPhotoPath", selectedPhotoPath)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact_menu, menu)
        // A new contact has nothing to delete or call.
        if (intentType == "NEW") {
            var menuAction = menu.findItem(R.id.action_delete)
            menuAction.isVisible = false
            menuAction = menu.findItem(R.id.action_call)
            menuAction.isVisible = false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Retries the action that asked for the permission once it is granted.
            when(requestCode) {
                CONTACT_CALL_PERMISSION -> this.callContact()
                CONTACT_PHOTO_PERMISSION -> this.takePictureIntent()
            }
        }
    }

    private fun callContact() {
        val countryCodeWithPlus = ccp!!.selectedCountryCodeWithPlus
        // With an empty number field, the full number is just the code, for example "+44" on both
        // sides. In that case a toast is shown instead of dialing.
        if (countryCodeWithPlus == ccp!!.fullNumberWithPlus) {
            Toast.makeText(this@ContactActivity, R.string.contact_invalid_phone_number, Toast.LENGTH_SHORT).show()
        }
        else {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + ccp!!.fullNumberWithPlus)
            startActivity(callIntent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when(id) {
            R.id.action_call -> {
                callContact()
                return true
            }
            R.id.action_delete -> {
                val resultDialog = ResultDialog(this, getString(R.string.contact_delete))

                // Deletion runs only on confirmation. The second Runnable does nothing on cancel.
                resultDialog.showDecisionDialogMaterial(getString(R.string.contact_delete_confirm),
                        Runnable { deleteContact() }, Runnable {})
                return true
            }
            R.id.save_action -> {
                saveContact()
                return true
            }
            else -> return true
        }
    }

    private fun startMapView(savedInstanceState: Bundle?) {

        mapView = findViewById<MapView>(R.id.new_contact_map)
        // The map view gets the saved state so it can restore itself.
        mapView!!.onCreate(savedInstanceState)

        if (mapView != null) {

            val activity = this

            mapView!!.getMapAsync { googleMap ->
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                else {
                    // Puts a marker on the stored coordinates at zoom 15 and turns scrolling off,
                    // so the map stays on the contact. The view becomes visible only here.
                    val loc = LatLng(intentContact!!.latitude!!, intentContact!!.longitude!!)

                    val markerOptions = MarkerOptions()
                    markerOptions.position(loc)
                    googleMap.addMarker(markerOptions)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 15.0f))
                    googleMap.uiSettings.isZoomControlsEnabled = true
                    googleMap.uiSettings.isScrollGesturesEnabled = false
                    mapView!!.visibility = View.VISIBLE
                    mapView!!.onResume()
                }
            }
        }
    }


    private fun saveContact() {
        val name = nameEditText!!.text.toString()
        val notes = notesEditText!!.text.toString()
        val fullNumber = ccp!!.fullNumberWithPlus

        // With an empty name, a toast is shown and the screen stays open.
        if (name.isEmpty())
            Toast.makeText(this, R.string.contact_empty_name_warning, Toast.LENGTH_SHORT).show()
        else {
            if (intentContact != null) {
                // A fresh Contact carries the old id. Only the fields assigned below go into the
                // update.
                val contact = Contact()
                contact.id = intentContact!!.id
                contact.name = name
                contact.notes = notes
                // A number is stored only when more than the country code was entered.
                if (ccp!!.selectedCountryCodeWithPlus != ccp!!.fullNumberWithPlus)
                    contact.number = fullNumber
                else
                    contact.number = null
                // The latest fix is written only if the box is checked and was changed on this
                // screen; a box left checked keeps the stored location.
                if (locationCheckBox!!.isChecked && resetLocation)
                    // The listener has already ensured that latestLocation was non-null when the
                    // box was checked.
                    contact.addLocation(latestLocation!!.latitude, latestLocation!!.longitude)
                else if (locationCheckBox!!.isChecked)
                    // A box left checked keeps the stored coordinates.
                    contact.addLocation(intentContact!!.latitude!!, intentContact!!.longitude!!)
                else
                    contact.resetLocation()
                if (selectedDate != null)
                    contact.lastVisit = selectedDate
                if (selectedPhotoPath != null) {
                    if (selectedPhotoPath!!.isNotEmpty()) {
                        // A new photo replaces the old one, and the old file is deleted first.
                        deleteImageFile(intentContact!!.imageFilePath)
                        contact.imageFilePath = selectedPhotoPath
                    }
                }
                val contactModel = ContactModel()
                contactModel.update(contact)
            } else {
                // The number is null when only the country code was entered. The date is today
                // unless the picker changed it.
                val contact = Contact(name,
                        if (ccp!!.selectedCountryCodeWithPlus == ccp!!.fullNumberWithPlus) null else fullNumber,
                        notes, selectedDate)
                if (locationCheckBox!!.isChecked) {
                    contact.addLocation(latestLocation!!.latitude, latestLocation!!.longitude)
                }
                if (selectedPhotoPath != null) {
                    if (selectedPhotoPath!!.isNotEmpty()) {
                        contact.imageFilePath = selectedPhotoPath
                    }
                }
                val contactModel = ContactModel()
                // The new contact is added under instance.id.
                contactModel.add(instance.id!!, contact)
            }
            // This is set before finish so that onDestroy keeps the photo file.
            contactSaved = true
            logEventInFirebase("save_contact")
            finish()
        }
    }

    private fun deleteContact() {
        // The photo file is removed along with the contact.
        deleteImageFile(intentContact!!.imageFilePath)
        val contactModel = ContactModel()
        contactModel.delete(intentContact!!.id)
        finish()
    }

    /**
     * Returns the result of File.delete. A null or empty path counts as success without touching
     * storage.
     */
    private fun deleteImageFile(fileLocation: String?): Boolean {
        if (fileLocation != null) {
            if (fileLocation.isNotEmpty()) {
                val imgFile = File(fileLocation)
                return imgFile.delete()
            }
        }
        return true
    }

    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The name comes from the current time to the second.
        val imageFileName = "JPEG_" + timeStamp + ".jpg"
        val storageDir = File(this.filesDir, "images")
        // Creates the images folder under internal storage if it is not already there.
        storageDir.mkdirs()
        val image = File(storageDir, imageFileName)
        // Recording the path here is how onActivityResult later finds the photo.
        newPhotoPath = image.absolutePath
        return image
    }


    private fun takePictureIntent() {
        // Without the camera permission, it asks for it, and onRequestPermissionsResult calls this
        // method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CONTACT_PHOTO_PERMISSION)
        } else {
            // The camera app writes into the private file through a FileProvider content URI for
            // this authority.
            val photoURI = FileProvider.getUriForFile(this,
                    "org.evnero.pro.provider",
                    createImageFile())
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            // The photo request code doubles as the result code that onActivityResult checks.
            startActivityForResult(takePictureIntent, CONTACT_PHOTO_PERMISSION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CONTACT_PHOTO_PERMISSION && resultCode == Activity.RESULT_OK) {
            try {
                // On success, the new photo is shown, the previously accepted photo file is
                // deleted, and the new path becomes the selected one.
                Glide.with(this)
                        .load(newPhotoPath)
                        .into(mImageView!!)
                deleteImageFile(selectedPhotoPath)
                selectedPhotoPath = newPhotoPath
            } catch (e: Exception) {
                Log.i("GLIDE EXCEPTION", e.toString())
            }
        }
        else {
            // On cancel, or for any other request, the file handed to the camera is deleted.
            deleteImageFile(newPhotoPath)
        }
    }


    companion object {
        /**
         * These request codes are shared by the permission requests and the activity results.
         */
        private const val CONTACT_CALL_PERMISSION = 3
        private const val CONTACT_PHOTO_PERMISSION = 4
    }
}

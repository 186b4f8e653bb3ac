/*
 * Runs a card activation form in which the user enters a card id (typed or scanned from a QR
 * code), a year of birth and a gender, and takes profile photos, then sends them through
 * CardWebClient. Camera, walkthrough, consent and barcode results come back through
 * onActivityResult, keyed by request code, and fill profilePictures, the list the horizontal
 * picture strip's adapter is built on. Submitting validates the form, may ask for a token through
 * InputDialog, and then calls doActivation, which checks connectivity and phone verification
 * before sending; cardActivationResponse handles the reply. The activation button is disabled on
 * submit and re-enabled by whichever path ends the attempt. Photo files are deleted when a new
 * capture starts, after a successful activation and when the screen is destroyed.
 */
package org.evnero.tikocard.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File

import kotlinx.android.synthetic.main.activity_activate_tiko_card.*

import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.compressImage
import org.evnero.base.utils.deleteImageFile
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.isYobValid
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.utils.takePicture
import org.evnero.base.view.InputDialog
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponseCard.Gender
import org.evnero.data.api.model.CardActivationStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.data.constants.PhoneLinking
import org.evnero.domain.ProfilePicture
import org.evnero.domain.datamodel.SettingModel
import org.evnero.tikocard.R
import org.evnero.tikocard.adapter.ProfilePictureAdapter
import org.evnero.tikocard.utils.RequiredFields
import org.evnero.tikocard.utils.isMinor
import org.evnero.tikocard.utils.showConsentWarning
import org.evnero.tikocard.utils.showSecondaryPicturesWarning

class ActivateTikoCardActivity : GPSLocationActivity() {

    /**
     * Shown while the activation request is in flight and dismissed in both branches of
     * cardActivationResponse.
     */
    private var mProgressHUD: KProgressHUD? = null
    /**
     * Path handed back by takePicture; read when request 94 returns, to compress the file or
     * delete it if the capture was cancelled.
     */
    private var newPhotoPath: String? = null
    /**
     * Passed to ProfilePictureAdapter in onCreate and only changed in place (add, clear), each
     * time followed by notifyDataSetChanged so the strip redraws.
     */
    var profilePictures = ArrayList<ProfilePicture>()
    /**
     * Age threshold given to every isMinor check below; read once when the activity is
     * constructed.
     */
    val adultAge = instance.adultAge

    override fun onDestroy() {
        super.onDestroy()
        // Removes the compressed photo files so they do not outlive the screen.
        deleteImages()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_tiko_card)
        findViewById<TextView>(org.evnero.base.R.id.tvHeader).text = getString(R.string.activate_tiko_card)

        mResultDialog = ResultDialog(this,
                String.format(getString(R.string.tiko_card_activation), constants.cardName),
                AppCompatResources.getDrawable(this, R.drawable.ic_id_card_lines)!!)

        photoBtn.setOnClickListener {
            // A new capture first discards any photos already taken. The checks then run in order:
            // a blank year shows an error, a minor is refused, and the consent walkthrough is
            // shown only when configured; otherwise the camera opens directly.
            deleteImages()
            if (yearOfBirth.text.isNullOrBlank()) {
                mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.blankYob))
            } else if(isMinor("${yearOfBirth.text}".toInt(), adultAge)){
                mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.isMinor))
            }else if(constants.hasWalkthroughInActivation){
                showConsentWarning(this)
            } else {
                newPhotoPath = takePicture(this)
            }
        }

        // Number of digits of the card id comes from the constants
        cardId.setNumDigits(constants.cardMemberIdLength)
        // The checkbox appears only when linking is optional; when it is mandatory the token
        // dialog is always shown, and the box is not needed.
        if (constants.phoneLinking == PhoneLinking.OPTIONAL) linkPhone.visibility = View.VISIBLE

        activationBtn.text = String.format(getString(R.string.tiko_card_activation), constants.cardName)

        activationBtn.setOnClickListener {
            // Disabled to block a second submission. Every path that doesn't send a request turns
            // it back on; otherwise the response callback (error) or resetForm (success) does.
            activationBtn.isEnabled = false

            // fields.isEmpty() is treated as meaning every required value is present, and the keys
            // become the comma-separated list in the "please fill" message.
            val fields = RequiredFields()
            fields.addIfNotEmpty(getString(R.string.card_id_field), cardId.text.toString())
            fields.addIfNotEmpty(getString(R.string.yob_field), "${yearOfBirth.text}")
            fields.addIfNotEmpty(getString(R.string.gender_field), getGender())

            // A photo is required only for non-minors with fewer than numberOfProfilePictures
            // photos. toIntOrNull keeps a blank year from throwing here; then the let yields null,
            // which is not true, so the photo is required. Example: limit 2, one photo, year 1990
            // for an adult, so the photo label is added.
            if (profilePictures.size < constants.numberOfProfilePictures && "${yearOfBirth.text}".toIntOrNull()?.let { isMinor(it, adultAge) } != true) {
                fields.put(getString(R.string.photo_field), "")
            }

            if (fields.isEmpty()) {

                // Checks run in order: year validity, then minors with photos, then phone linking,
                // and only then a direct activation.
                if (!isYobValid("${yearOfBirth.text}".toInt()))
                    mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.please_valid_yob))
                    .also {
                        activationBtn.isEnabled = true
                    }
                else if (!profilePictures.isNullOrEmpty() && isMinor("${yearOfBirth.text}".toInt(), adultAge)) {
                    mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.deleteMinorPictures))
                            .also { activationBtn.isEnabled = true }
                } else if ((constants.phoneLinking == PhoneLinking.MANDATORY) ||
                        (constants.phoneLinking == PhoneLinking.OPTIONAL && linkPhone.isChecked)) { //Mandatory or optional phoneLinking

                    // Confirming the dialog goes to processInput with the token; the Runnable
                    // passed here re-enables the button.
                    val inputDialog = InputDialog(
                            this,
                            String.format(getString(R.string.tiko_card_activation), constants.cardName),
                            getString(R.string.insert_token_code),
                            AppCompatResources.getDrawable(this, R.drawable.ic_id_card_lines)!!,
                            getString(R.string.activate_tiko_card),
                            this::processInput, Runnable {
                        activationBtn.isEnabled = true
                    },
                            numDigits = constants.tokenLength,
                            isAlphanumeric = true)
                    inputDialog.show()

                } else {
                    // No phone linking, so the token is null.
                    doActivation(cardId.text.toString(), getGender(), "${yearOfBirth.text}", profilePictures, null)
                }
            } else {
                mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, String.format(getString(R.string.please_fill), TextUtils.join(", ", fields.keys))).also {
                    activationBtn.isEnabled = true
                }
            }
        }
        findViewById<ImageButton>(org.evnero.base.R.id.btnBack).setOnClickListener { finish() }
        scanBtn.setOnClickListener { startQRCodeScanning(this) }
        profilePicturesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets the same list that onActivityResult and deleteImages change.
        profilePicturesRecyclerView.adapter = ProfilePictureAdapter(this, profilePictures)

    }

    /**
     * Receives the token from InputDialog; an empty token shows a toast and re-enables the button
     * instead of sending.
     */
    fun processInput(inputString: String) {
        if (inputString.isNotEmpty()) {
            doActivation(cardId.text.toString(), getGender(), "${yearOfBirth.text}", profilePictures, inputString)
        } else {
            Toast.makeText(this, R.string.token_empty, Toast.LENGTH_SHORT).show()
            activationBtn.isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes follow the comments below: 92 and 93 are the walkthroughs, 94 the camera
        // and 95 the barcode scanner.
        when (requestCode) {
            // photos walkthrough
            92 ->
                if (resultCode == Activity.RESULT_OK) {
                    val settingModel = SettingModel()
                    // Counts each completed photo walkthrough in SettingModel before the camera
                    // opens.
                    settingModel.incrementPhotoWalkthroughHits()
                    newPhotoPath = takePicture(this)
                }
            // picture consent walkthrough
            93 -> {
                showConsentWarning(this)
            }
            // photo taken
            94 -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Any failure here is only logged, and the picture is then not added to
                        // the list.
                        val compressedFile = compressImage(File(newPhotoPath))

                        profilePictures.add(ProfilePicture(compressedFile.absolutePath))
                        (profilePicturesRecyclerView.adapter as ProfilePictureAdapter).notifyDataSetChanged()
                        // While fewer photos than required have been taken, the user is prompted
                        // for more.
                        if(profilePictures.size < constants.numberOfProfilePictures)
                            showSecondaryPicturesWarning(this)
                    } catch (e: Exception) {
                        Log.i("GLIDE EXCEPTION", e.toString())
                    }
                } else {
                    // The capture was cancelled, so the file reserved for it is removed.
                    deleteImageFile(newPhotoPath)
                }
            }
            // barcode scanned
            95 -> run {
                if (resultCode == Activity.RESULT_OK) {
                    // IntentIntegrator's own request code is passed so its parser accepts a result
                    // that arrived under 95.
                    val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
                    // Only codes whose length equals the configured card id length are accepted,
                    // for example 8 characters when cardMemberIdLength is 8; they are stored
                    // upper-cased.
                    if (result.contents.length == constants.cardMemberIdLength) {
                        cardId.setText(result.contents.toUpperCase())
                    } else {
                        mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.invalidQRCode))
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant is inspected, and only request 94 retries the capture after
        // clearing earlier photos.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 94) {
                deleteImages()
                newPhotoPath = takePicture(this)
            }
        }
    }

    /**
     * Returns the enum name, M or F, or an empty string when neither button is checked, which the
     * required-field check treats as missing.
     */
    fun getGender(): String {
        return when {
            rbMale.isChecked -> Gender.M.name
            rbFemale.isChecked -> Gender.F.name
            else -> ""
        }
    }

    /**
     * Runs after a successful activation and leaves the form ready for another card.
     */
    private fun resetForm() {
        cardId.setText("")
        yearOfBirth.setText("")
        genderRB.clearCheck()
        personPhoto.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_id_card))
        activationBtn.isEnabled = true
        linkPhone.isChecked = false
        deleteImages()
    }

    /**
     * Deletes each file before clearing the list, so no file is left without an entry pointing to
     * it.
     */
    private fun deleteImages() {
        for (picture in profilePictures) {
            deleteImageFile(picture.imagePath)
        }
        profilePictures.clear()
        (profilePicturesRecyclerView.adapter as ProfilePictureAdapter).notifyDataSetChanged()
    }


    /**
     * cardToken is non-null only when it comes from the token dialog. An offline device gets a
     * warning dialog, and an unverified phone number opens ValidateNumberActivity; both paths
     * re-enable the button and send nothing.
     */
    fun doActivation(cardId: String, gender: String, yearOfBirth: String, profilePictures: List<ProfilePicture>, cardToken: String? = null) {
        if (isOnline(this)) {
            // the phone number has to be verified before a card can be activated
            if (!instance.isVerifiedPhoneNumber) {
                startActivity(Intent(this, ValidateNumberActivity::class.java))
                activationBtn.isEnabled = true
            } else {
                // The spinner stays up until a callback in cardActivationResponse dismisses it.
                mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)
                mProgressHUD!!.show()
                CardWebClient().activateCard(
                        cardActivationResponse, constants, instance.sessionId!!, gender, yearOfBirth, cardId, profilePictures, cardToken, latestLocation
                )
            }

        } else {
            val dialogMessage = getString(R.string.offlineTikoCardActivationWarning)
            OfflineSmsDialog(this, message = dialogMessage, withSmsButton = false, cancelable = false).show()
            activationBtn.isEnabled = true
        }

    }

    private val cardActivationResponse = object : CallbackResponse<ApiResponse, ApiErrorV1> {
        override fun success(response: ApiResponse?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog?.showDialog(ResultDialogType.SUCCESS, getString(R.string.successfulActivation))
            resetForm()
        }

        override fun error(response: ApiErrorV1) {
            // Any InvalidSessionId error among the errors sends the user to number validation
            // under request 96. Otherwise the first error's message is shown, unless the activity
            // is finishing.
            var redirect = false
            dismissProgressHUD(mProgressHUD)
            activationBtn.isEnabled = true
            //if session expires
            for (error in response.errors) {
                if (error.status == CardActivationStatusTypes.InvalidSessionId.name) {
                    redirect = true
                    break
                }
            }
            if (redirect) {
                val intent = Intent(
                        this@ActivateTikoCardActivity,
                        ValidateNumberActivity::class.java
                )
                startActivityForResult(intent, 96)
            } else if (!isFinishing) mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())

        }
    }
}

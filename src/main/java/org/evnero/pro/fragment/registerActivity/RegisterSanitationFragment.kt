/*
 * Registers a sanitation activity from a form of floor and wall checkboxes, a gender choice and an
 * activity code that is typed or filled in from a QR scan. onCreateView binds the views, checks
 * the "no floor" and "no walls" boxes by default, and wires listeners that share floorCount and
 * wallCount to keep each "no" box in step with its group. The register button checks the input and
 * calls enroll. When online, enroll sends the answers through CodeWebClient, and callback reports
 * the result and clears the form. When offline, it builds an SMS and shows it in OfflineSmsDialog.
 */
package org.evnero.pro.fragment.registerActivity

import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.R
import org.evnero.pro.fragment.base.GPSLocationFragment
import org.evnero.pro.utils.createInfoSms
import org.evnero.pro.utils.constants.RegisterActivityInfo

class RegisterSanitationFragment : GPSLocationFragment() {

    //Initializing Variables
    private lateinit var tokenCode: EditText

    /**
     * Wall group: noWalls is the "none" choice, and the other three boxes are tracked by
     * wallCount.
     */
    private lateinit var noWalls : CheckBox
    private lateinit var woodWalls : CheckBox
    private lateinit var cementWalls : CheckBox
    private lateinit var clothMudPlasticWalls : CheckBox
    /**
     * Number of wall boxes (wood, cement, cloth/mud/plastic) currently checked; wallListener
     * raises and lowers it, and noWalls is kept checked only while it is zero.
     */
    private var wallCount : Int = 0

    /**
     * Floor group: noFloor is the "none" choice, and the other three boxes are tracked by
     * floorCount.
     */
    private lateinit var noFloor : CheckBox
    private lateinit var mudFloor : CheckBox
    private lateinit var woodenFloor : CheckBox
    private lateinit var cementFloor : CheckBox
    /**
     * Number of floor boxes (mud, wooden, cement) currently checked; floorListener keeps it, the
     * same way wallCount works for walls.
     */
    private var floorCount : Int = 0

    private lateinit var genderRb: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton
    /**
     * Loaded in onCreateView from the role dictionary; enroll only reads its first activity entry.
     */
    private lateinit var registerActivityInfo: RegisterActivityInfo
    private lateinit var scan: MenuItem

    private lateinit var mResultDialog: ResultDialog

    private lateinit var mProgressHUD: KProgressHUD

    /**
     * Handles the validateInfoCode result started by enroll; both paths dismiss the spinner that
     * enroll created.
     */
    private val callback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            // Success assumes a non-null response; the !! throws if the client passes null.
            mResultDialog.showDialog(ResultDialogType.SUCCESS, response!!.data.message())
            // Clears the form only after a successful registration, so a failed attempt keeps the
            // user's input for a retry.
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            if (!response.errors.isEmpty()) {
                // Errors are matched by comparing their status text with the enum constant's name;
                // an expired session sends the user back to phone verification instead of showing
                // an error dialog.
                if (response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name }) {
                    startPhoneNumberVerification(activity!!)
                } else {
                    //Only raise the dialog if the activity that called it is not finishing
                    if (!activity!!.isFinishing()) {
                        // When there are several errors, only the first one's message is shown.
                        mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                    }
                }
            } else {
                if (!activity!!.isFinishing()) {
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
                }
            }
            // Runs after any dialog is raised, so the spinner stays up until the user sees the
            // outcome.
            dismissProgressHUD(mProgressHUD)
        }
    }

    //Reset form fields
    private fun resetFragment() {
        // Checking the "no" boxes fires their listeners, which uncheck the other options;
        // floorListener and wallListener then count floorCount and wallCount back down to zero.
        noFloor.isChecked = true
        noWalls.isChecked = true
        tokenCode.setText("")
        genderRb.clearCheck()
    }

    /**
     * Maps true to YES and false to NO, so each checkbox turns into a single-letter answer.
     */
    private fun Boolean.toStringChecked(): Option {
        return when(this) {
            true -> { Option.YES }
            else -> { Option.NO }
        }
    }

    private fun CheckBox.getBooleanOption(): String {
        return isChecked.toStringChecked().diminutive
    }

    //Send the registration through Code Web Client when online, otherwise via SMS
    private fun enroll(){
        // Online registration needs a verified phone number; without one the user is sent to
        // verification and nothing is sent.
        if (isOnline(context!!)) {
            if (!instance.isVerifiedPhoneNumber) {
                startPhoneNumberVerification(activity!!)
            } else {
                logEventInFirebase("register_activity_api")

                // Kept in a field so that callback can dismiss this spinner when the answer
                // arrives.
                mProgressHUD = loadingSpinner(
                    context!!,
                    getString(R.string.pleaseWait),
                    true
                )
                mProgressHUD.show()

                // The empty value only comes up if neither radio button is checked, which the
                // register button's check normally rules out.
                val gender = if (rbMale.isChecked) { "M" } else if(rbFemale.isChecked) { "F" } else { "" }
                // The order is fixed: four floor answers, four wall answers, then gender. For
                // example, a mud floor, no walls and male give Y,N,N,N,N,N,N,Y,M. The SMS branch
                // builds the same order.
                val waterSanitationOptions = listOf(
                    mudFloor.getBooleanOption(),
                    woodenFloor.getBooleanOption(),
                    cementFloor.getBooleanOption(),
                    noFloor.getBooleanOption(),
                    woodWalls.getBooleanOption(),
                    cementWalls.getBooleanOption(),
                    clothMudPlasticWalls.getBooleanOption(),
                    noWalls.getBooleanOption(),
                    gender
                )
                val codeWebClient = CodeWebClient()
                // Uses the first configured activity's keyword and property types. The session id
                // is forced non-null, and the current GPS fix from the base class is attached.
                codeWebClient.validateInfoCode(callback, constants, instance.sessionId!!, registerActivityInfo.activities.first().registerActivityKeyword, tokenCode.text.toString(), registerActivityInfo.activities.first().registerActivityPropertyTypes, waterSanitationOptions, latestLocation())
            }
        } else {
            // The offline path skips the phone-verification check and the spinner, and sends
            // nothing itself; the dialog is given the text and the number.
            logEventInFirebase("register_activity_sms")

            val gender = if (rbMale.isChecked) { "M" } else if(rbFemale.isChecked) { "F" } else { "" }
            // Same fields in the same order as the online list, so both channels carry identical
            // answers.
            val info = createInfoSms(registerActivityInfo.activities.first().registerActivityKeyword, tokenCode.text.toString(), registerActivityInfo.activities.first().registerActivityPropertyTypes, listOf(mudFloor.getBooleanOption(), woodenFloor.getBooleanOption(), cementFloor.getBooleanOption(), noFloor.getBooleanOption(), woodWalls.getBooleanOption(), cementWalls.getBooleanOption(), clothMudPlasticWalls.getBooleanOption(), noWalls.getBooleanOption(), gender))
            val instanceNumber = constants.instanceNumber
            val mOfflineSmsDialog = OfflineSmsDialog(context!!, info, instanceNumber)
            mOfflineSmsDialog.show()
        }

    }


    //Inflate the layout and set up the form
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Fragment UI view
        val uiView = inflater.inflate(R.layout.fragment_activities_sanitation, container, false)

        // Set effect menu for this fragment
        setHasOptionsMenu(true)

        // Looks up the activity info for the user's roles; the !! throws if the dictionary has no
        // entry for them.
        registerActivityInfo = (org.evnero.pro.utils.constants.constants!!).getActivityInfoDictionary(instance.roles)!!

        //Fragment level references

        genderRb = uiView.findViewById<RadioGroup>(R.id.genderRB)
        rbMale = uiView.findViewById<RadioButton>(R.id.rbMale)
        rbFemale = uiView.findViewById<RadioButton>(R.id.rbFemale)

        mudFloor = uiView.findViewById<CheckBox>(R.id.checkbox_mslab)
        woodenFloor = uiView.findViewById<CheckBox>(R.id.checkbox_wslab)
        cementFloor = uiView.findViewById<CheckBox>(R.id.checkbox_cslab)
        noFloor = uiView.findViewById<CheckBox>(R.id.checkbox_noslab)

        //default
        noFloor.isChecked = true

        woodWalls = uiView.findViewById<CheckBox>(R.id.checkbox_woodWalls)
        cementWalls = uiView.findViewById<CheckBox>(R.id.checkbox_cementWalls)
        clothMudPlasticWalls = uiView.findViewById<CheckBox>(R.id.checkbox_clothMudPlasticWalls)
        noWalls = uiView.findViewById<CheckBox>(R.id.checkbox_noWalls)

        //default
        noWalls.isChecked = true

        //Sanitation Logic for floor
        noFloor.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Each uncheck fires floorListener, which lowers floorCount, so the counter
                // follows these changes.
                mudFloor.isChecked = false
                woodenFloor.isChecked = false
                cementFloor.isChecked = false
            } else {
                // Blocks leaving the floor group with nothing chosen; setting the box back fires
                // this listener again with isChecked true, which only unchecks boxes that are
                // already unchecked.
                if (floorCount == 0) noFloor.isChecked = true
            }
        }

        //Sanitation Logic for walls
        noWalls.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                woodWalls.isChecked = false
                cementWalls.isChecked = false
                clothMudPlasticWalls.isChecked = false
            } else {
                // Same guard as for floors, so the wall group never ends up with nothing chosen.
                if (wallCount == 0) noWalls.isChecked = true
            }
        }

        //Keep noFloor checked only while no floor option is selected
        val floorListener = CompoundButton.OnCheckedChangeListener{ buttonView, isChecked ->
            floorCount += when(isChecked) {
                true -> { 1 }
                else -> { -1 }
            }
            //Toggle noFloor
            noFloor.isChecked = floorCount == 0
        }
        // One listener is shared by the three floor boxes. Checking mud and then wood raises
        // floorCount to 2 and unchecks noFloor; unchecking both brings it back to 0, which checks
        // noFloor again.
        mudFloor.setOnCheckedChangeListener(floorListener)
        woodenFloor.setOnCheckedChangeListener(floorListener)
        cementFloor.setOnCheckedChangeListener(floorListener)

        //Keep noWalls checked only while no wall option is selected
        val wallListener = CompoundButton.OnCheckedChangeListener{ buttonView, isChecked ->
            wallCount += when(isChecked) {
                true -> { 1 }
                else -> { -1 }
            }
            //Toggle noWalls
            noWalls.isChecked = wallCount == 0
        }
        // The wall boxes share wallListener in the same way, keeping noWalls in step with
        // wallCount.
        woodWalls.setOnCheckedChangeListener(wallListener)
        cementWalls.setOnCheckedChangeListener(wallListener)
        clothMudPlasticWalls.setOnCheckedChangeListener(wallListener)

        //Set item references
        tokenCode = uiView.findViewById<EditText>(R.id.register_activity_code)

        //In order to show a dialog in this fragment, we need a valid context
        mResultDialog = ResultDialog(activity!!,getString(R.string.activity_registration_title), AppCompatResources.getDrawable(activity!!, R.drawable.list)!!)

        uiView.findViewById<AppCompatButton>(R.id.register_activity_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The gender check comes first, then the empty-code check; enroll runs only when
                // both pass, and each failure shows its own short toast.
                if(!rbMale.isChecked && !rbFemale.isChecked) {
                   Toast.makeText(getActivity(), getString(R.string.genderErr), Toast.LENGTH_SHORT).show()
                } else if (tokenCode.text.toString().length == 0) {
                    Toast.makeText(getActivity(), getString(R.string.code_empty_warning), Toast.LENGTH_SHORT).show()
                } else {
                    enroll()
                }
            }
        })

        // Logged each time the view is created, not just once per fragment.
        logEventInFirebase("enter_register_activity")

        return uiView
    }

    //Scan Menu
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Adds the scan action to the options menu, since setHasOptionsMenu was turned on in
        // onCreateView.
        inflater!!.inflate(R.menu.scan, menu)
        scan = menu!!.findItem(R.id.action_scan)

        scan.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(m: MenuItem?): Boolean {
                // Starts the QR scanner with this fragment as the target, so the result comes back
                // through onActivityResult.
                startQRCodeScanning(this@RegisterSanitationFragment)
                return false
            }
        })

       scan.isVisible = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A non-null scanned content fills the code field and returns without calling super; a
        // missing result or missing contents is handed to the base class.
        val scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        if (scanResult != null) {
            val codeScan = scanResult.contents
            if (codeScan != null) {
                tokenCode.setText(codeScan)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The letters here are the values sent for each checkbox, both to the server and in the SMS.
     */
    private enum class Option(val diminutive: String) {
        YES("Y"), NO("N")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

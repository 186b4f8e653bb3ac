/*
 * Settings screen for editing the phone number through a country picker, a PIN lock and the app
 * language. onCreateView binds the views and onResume fills them from the stored instance and
 * settings. The save button first opens LockActivity when a PIN is stored, and saveSettings runs
 * only after onActivityResult sees request code 1 with RESULT_OK; otherwise it saves at once.
 * pinValue is shared by the checkbox listener, both PIN dialogs, resetPinValue and saveSettings,
 * and it holds the PIN that will be written when the box is checked.
 */
package org.evnero.pro.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import com.hbb20.CountryCodePicker

import org.evnero.base.view.InputDialog
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.LockActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.fragment.base.DefaultFragment

class SettingsFragment : DefaultFragment() {

    private lateinit var ccp: CountryCodePicker
    private lateinit var phoneNumber: EditText
    private lateinit var pinCheckbox:AppCompatCheckBox
    private lateinit var langSpinner:AppCompatSpinner
    /**
     * Shared cancel and failure action for the PIN flow. Unchecking the box also fires the
     * checkbox listener with false, which empties pinValue again, so the next check opens a fresh
     * dialog.
     */
    private val resetPinValue = Runnable {
        pinValue = ""
        pinCheckbox.isChecked = false
    }
    private var pinValue: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_settings, container, false)
        // A stored PIN must be entered in LockActivity before changes are written; request code 1
        // is matched in onActivityResult.
        view.findViewById<AppCompatButton>(R.id.button).setOnClickListener{
            val settings = SettingModel().getSetting(false)
            if (settings.pinCode != null) {
                val intent = Intent(this.context, LockActivity::class.java)
                startActivityForResult(intent, 1)
            } else {
                saveSettings()
            }
        }

        ccp=view.findViewById(R.id.ccp)
        phoneNumber = view.findViewById<EditText>(R.id.txtPhoneNumber)
        // Registering the field lets the picker build the full number from the selected country
        // and the typed digits, which saveSettings reads back.
        ccp.registerCarrierNumberEditText(phoneNumber)
        ccp.setDefaultCountryUsingNameCode(constants.countryIso)
        ccp.resetToDefaultCountry()

        pinCheckbox=view.findViewById(R.id.settings_pin_checkbox)
        // A stored PIN checks the box on resume with pinValue already set, which asks for no new
        // PIN; unchecking drops the pending value, so checking again asks for one.
        pinCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && pinValue.isEmpty()) {
                InputDialog(this.activity!!, getString(R.string.lock_default_title), inputAction = { pinCode: String -> pinCodeFirstConfirmationAction(pinCode) }, cancelAction = resetPinValue, numDigits = 6).show()
            }
            if (!isChecked) pinValue = ""
        }
        val adapter = ArrayAdapter(
                this.activity!!, android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(R.array.langOptions))
        langSpinner=view.findViewById(R.id.setting_lang_spinner)
        langSpinner.adapter=adapter

        // Roles are shown comma separated, e.g. admin and user give "admin, user".
        view.findViewById<AppCompatTextView>(R.id.roleTextView).text = TextUtils.join(", ",instance.roles)

        instance.location?.let { view.findViewById<AppCompatTextView>(R.id.settingsLocationNameTextView).text=it.name }

        logEventInFirebase("enter_settings")
        return view
    }

    /**
     * Keeps the first entry in pinValue, and the second dialog is compared against it. Cancelling
     * either dialog runs resetPinValue.
     */
    fun pinCodeFirstConfirmationAction(pinCode: String) {
        this.pinValue = pinCode
       InputDialog(this.activity!!,getString(R.string.lock_confirm_pin),numDigits=6,inputAction = { pinCode: String -> pinCodeSecondConfirmationAction(pinCode) }, cancelAction = resetPinValue).show()
    }

    private fun pinCodeSecondConfirmationAction(pinCode: String) {
        // On a match pinValue is already non-empty, so checking the box here opens no new dialog.
        // A PIN shorter than 4 characters is still refused afterward, and both OK and cancel on
        // the alert reset it.
        if (pinValue == pinCode) {
            pinCheckbox.isChecked = true
            if(pinCode.length<4) {
                val builder = AlertDialog.Builder(this.context)
                builder.setMessage(resources.getString(R.string.settings_save_failed_pin))
                        .setNeutralButton(getString(R.string.ok)) { dialog, _ ->
                            resetPinValue.run()
                            dialog.dismiss()
                        }
                        .setOnCancelListener { resetPinValue.run() }
                builder.create().show()
            }
        } else {
            resetPinValue.run()
            Toast.makeText(this.activity, this.activity!!.getString(R.string.settings_pin_confirmation_fail), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The picker is filled only when the stored number has text.
        if(instance.phoneNumber!!.isNotEmpty())
        {
            ccp.fullNumber=instance.phoneNumber!!
        }
        val settings = SettingModel().getSetting(false)
        // Skipped when the box is already checked, so a PIN confirmed in this view but not yet
        // saved survives a resume, such as a return from LockActivity.
        if(settings.pinCode!=null && !pinCheckbox.isChecked)
        {
            pinValue=settings.pinCode!!
            pinCheckbox.isChecked=true
        }

        val langCodes=resources.getStringArray(R.array.langCodes)
        // Uses the position in langCodes as the spinner index, so langCodes and langOptions must
        // list languages in the same order. A device language such as en_US picks en, and one the
        // app does not offer picks the first, which the app then shows.
        langSpinner.setSelection(maxOf(0, langCodes.indexOf(resources.configuration.locale.language)))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of LockActivity, leaves everything unsaved.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            saveSettings()
        }
    }

    private fun saveSettings() {
        // Strips leading zeros and spaces but never the last character, because the lookahead
        // forbids the match reaching the end. "0 0123" becomes "123", and "000" becomes "0".
        phoneNumber.setText(phoneNumber.text.toString().replaceFirst("^[0 ]+(?!$)".toRegex(), ""))
        val newPhone = ccp.fullNumberWithPlus
        val oldPhone=instance.phoneNumber
        // Writes only when the number changed, clearing the session id with null.
        if (newPhone != oldPhone) {
            InstanceModel().setPhoneNumberAndSessionId(instance.id!!,newPhone,null)
        }

        // A checked box stores the confirmed pinValue, while an unchecked one removes the stored
        // PIN.
        if (pinCheckbox.isChecked) {
            SettingModel().setPinCode(pinValue)
        } else {
            SettingModel().setPinCode(null)
        }
        val langCodes=resources.getStringArray(R.array.langCodes)
        val language=langCodes[langSpinner.selectedItemPosition]

        // This compares against the full locale string, while onResume matched only the language.
        // On an en_US device with en selected, "en" differs from "en_US", so setLanguage still
        // runs.
        if (language != resources.configuration.locale.toString()) {
            (activity as MainActivity).setLanguage(language)
        }

        // Shown after every call, whether or not anything changed.
        Toast.makeText(this.activity, getString(R.string.settingsSaved), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

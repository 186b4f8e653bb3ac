package org.evnero.pro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import org.evnero.data.api.TestServer
import org.evnero.domain.Instance
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.utils.constants.setConstants
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The app's process state of a chosen country, as the country picker leaves it. */
fun chooseInstance(instanceId: String, acceptTerms: Boolean = true, hideWhatsNew: Boolean = true) {
    // a new process: FileProvider keeps the paths of the last test's files dir
    (android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    setConstants(instanceId)
    SettingModel().getSetting()
    SettingModel().setCurrentInstanceIso(instanceId)
    InstanceModel().getInstance(instanceId)
    if (acceptTerms) SettingModel().setAcceptedTerms()
    SettingModel().setHideWhatsNew(hideWhatsNew)
}

/** A verified number: the session comes from the stand-in server's phone verification. */
fun verify(server: TestServer, instanceId: String, contact: String) {
    InstanceModel().setPhoneNumberAndSessionId(instanceId, contact, server.login(contact))
}

/** The device has (or has no) validated internet connection, over Wi-Fi. */
fun setOnline(online: Boolean) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val connectivity = shadowOf(manager)
    val info = ShadowNetworkInfo.newInstance(
        if (online) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, if (online) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
    val network = ShadowNetwork.newInstance(1)
    connectivity.clearAllNetworks()
    connectivity.addNetwork(network, info)
    connectivity.setActiveNetworkInfo(info)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    connectivity.setNetworkCapabilities(network, capabilities)
}

fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** Starts the activity that was asked for last, as Android would, and drops the ones asked for before it. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val intent: Intent = generateSequence { shadowOf(from).nextStartedActivity }.toList().firstOrNull()
        ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
    if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}, not ${type.name}")
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The dialog on top, of the support library's AlertDialog kind. */
fun alertDialog(): android.support.v7.app.AlertDialog {
    org.evnero.data.api.waitUntil { org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is android.support.v7.app.AlertDialog && it.isShowing } }
    return org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<android.support.v7.app.AlertDialog>().last { it.isShowing }
}

/** The message of the result dialog on top. */
fun resultInfo() = alertDialog().findViewById<android.widget.TextView>(org.evnero.base.R.id.alert_result_dialog_info)!!.text.toString()

/** Closes the result dialog on top with its dismiss button. */
fun dismissResult() = alertDialog().findViewById<android.view.View>(org.evnero.base.R.id.alert_result_dialog_dismiss_button)!!.performClick()

/** Sends the SMS that the offline dialog offers; returns the SMS app's number and text. */
fun offlineSms(activity: Activity): Pair<String, String> {
    alertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    val sms = shadowOf(activity).nextStartedActivity ?: throw AssertionError("no SMS handed on")
    return Pair(sms.data!!.schemeSpecificPart, sms.getStringExtra("sms_body")!!)
}

/** Types into the last dialog's field and presses its positive button. */
fun answerDialog(text: String, field: Int) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
    dialog.findViewById<android.widget.EditText>(field)!!.setText(text)
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** Types the text on a hardware keyboard into the field, key by key. */
fun type(field: android.widget.EditText, text: String) {
    field.requestFocus()
    field.setSelection(field.length())
    android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()).forEach { field.dispatchKeyEvent(it) }
}

/** The offline dialog on top shows the message, offers no SMS and can't be cancelled. */
fun assertOnlyWarns(message: String) {
    val dialog = alertDialog()
    org.junit.Assert.assertEquals(message, dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text)
    org.junit.Assert.assertEquals(android.view.View.GONE, dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).visibility)
    org.junit.Assert.assertFalse(shadowOf(dialog).isCancelable)
}

/** The loading spinner shows over the screen. */
fun loading() = org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.javaClass == android.app.Dialog::class.java && it.isShowing }

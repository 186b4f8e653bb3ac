/*
 * Base activity that resolves the current instance and its constants from stored settings, logs
 * analytics events tagged with that instance, and drives the PIN lock. A counter in the companion
 * object is shared by every subclass and counts how many of these screens are started. onStart
 * raises it and asks checkPinLock whether to show the lock screen. onStop lowers it and marks a
 * PIN check as pending once none is visible, unless the stop comes from a configuration change.
 */
package org.evnero.pro.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.google.firebase.analytics.FirebaseAnalytics

import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.data.getConstants
import org.evnero.data.constants.IConstants
import org.evnero.domain.Instance
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.activity.LockActivity
import org.evnero.pro.activity.SplashScreenActivity

open class DefaultActivity : LocalizationActivity() {
    /**
     * Settings are read again on every access, and the !! throws when settings hold no current
     * instance.
     */
    protected val instance: Instance
        get() = InstanceModel().getInstance(SettingModel().getSetting(false).currentInstance!!)

    protected val constants: IConstants
        get() {
            try {
                val current = SettingModel().getSetting(false).currentInstance

                if (current == null) {
                    throw NullPointerException()
                } else {
                    return getConstants(current)
                }
            } catch (e: Exception) {
                // With no current instance, the app goes back to the splash screen and this screen
                // finishes. The exception still reaches the caller, so code after the access does
                // not run.
                startActivity(Intent(this, SplashScreenActivity::class.java).apply {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                finish()
                throw Exception()
            }
        }

    override fun onStart() {
        super.onStart()
        visibleActivities++
        DefaultActivity.checkPinLock(this)
    }

    override fun onStop() {
        super.onStop()
        if(visibleActivities>0) visibleActivities--
        if(visibleActivities==0 && !isChangingConfigurations) needsPinCheck = true
    }

    protected fun logEventInFirebase(event: String, params: Bundle? = null) {
        Bundle().apply {
            // Params are merged after the instance id, so a params entry named instance replaces
            // it.
            putString("instance", instance.id)
            if (params != null) {
                this.putAll(params)
            }
            val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this@DefaultActivity)
            analytics.logEvent(event, this)
        }
    }

    fun startPhoneNumberVerification(activity: Activity) {
        // The verification result returns to the given activity's onActivityResult with request
        // code 2.
        activity.startActivityForResult(Intent(activity, ValidateNumberActivity::class.java), 2)
    }

    companion object {
        private var visibleActivities = 0
        var needsPinCheck = true
        fun checkPinLock(activity: Activity){
            // The lock screen appears only when a PIN is set and a check is pending, and never
            // over itself.
            if (SettingModel().getSetting(false).pinCode != null) {
                if(needsPinCheck && activity !is LockActivity) {
                    activity.startActivity(Intent(activity, LockActivity::class.java))
                }
            }
        }
    }
}

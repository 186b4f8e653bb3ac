/*
 * Base fragment that looks up the current instance from the stored setting each time it is read
 * and gives subclasses that instance, its constants, analytics logging and a phone-verification
 * launch. Nothing is cached, so every read of instance or constants queries the setting and model
 * again.
 */
package org.evnero.pro.fragment.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.data.getConstants
import org.evnero.data.constants.IConstants
import org.evnero.domain.Instance
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.activity.SplashScreenActivity

open class DefaultFragment : Fragment() {

    protected val instance: Instance
        get() {
            // The !! throws a NullPointerException when no current instance is set; unlike
            // constants, this getter does not redirect anywhere.
            val instanceId = SettingModel().getSetting(false).currentInstance!!
            return InstanceModel().getInstance(instanceId)
        }

    // Without a usable current instance the app is restarted from the splash screen.
    protected val constants: IConstants
        get() {
            try {
                val instanceId = SettingModel().getSetting(false).currentInstance ?: throw NullPointerException()

                return getConstants(instanceId)
            } catch (e: Exception) {
                val intent = Intent(context, SplashScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity!!.startActivity(intent)
                activity!!.finish()
                // Throwing after finish() means the getter never returns a value on this path, so
                // callers still see an exception even though navigation has started.
                throw Exception()
            }

        }

    protected fun logEventInFirebase(event: String) {
        val bundle = Bundle()
        // Reading instance here means logging throws when no current instance is set.
        bundle.putString("instance",instance.id)
        FirebaseAnalytics.getInstance(context!!).logEvent(event, bundle)
    }

    fun startPhoneNumberVerification(activity: Activity){
        val intent = Intent(activity, ValidateNumberActivity::class.java)
        // Request code 2 marks this result for the activity's onActivityResult.
        activity.startActivityForResult(intent, 2)
    }

}

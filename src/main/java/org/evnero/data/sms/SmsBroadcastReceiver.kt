/*
 * Receives SMS Retriever broadcasts and forwards them to two callbacks the owner assigns. On
 * success, processor gets the content extracted from the message. On timeout, timeoutProcessor
 * runs. Any other status code is ignored.
 */
package org.evnero.data.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import org.evnero.data.extractContentFromVerificationMessage

class SmsBroadcastReceiver : BroadcastReceiver() {

    lateinit var processor: (String) -> Unit
    lateinit var timeoutProcessor: () -> Unit

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras!!.get(SmsRetriever.EXTRA_STATUS) as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val smsMessage = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // If the callback has not been assigned yet, the event is dropped instead of
                    // raising an uninitialized-property error.
                    if (::processor.isInitialized) {
                        processor.invoke(extractContentFromVerificationMessage(smsMessage))
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    if (::timeoutProcessor.isInitialized) {
                        timeoutProcessor.invoke()
                    }
                }
            }
        }
    }
}

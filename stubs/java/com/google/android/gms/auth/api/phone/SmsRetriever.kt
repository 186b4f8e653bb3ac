/*
 * Stand-in for Play services' SMS Retriever API (com.google.android.gms.auth.api.phone), which
 * needs Play services on the phone. The client's start succeeds; the SMS itself arrives as the
 * SMS_RETRIEVED_ACTION broadcast that the phone would send (status in EXTRA_STATUS, text in
 * EXTRA_SMS_MESSAGE).
 */
package com.google.android.gms.auth.api.phone

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object SmsRetriever {
    const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
    const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"

    @JvmStatic
    fun getClient(context: Context) = SmsRetrieverClient()
}

class SmsRetrieverClient internal constructor() {
    /** Waits for the broadcast; nothing to start without Play services. */
    fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
}

package org.evnero.data.api

import android.os.AsyncTask
import android.os.Looper
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.webclient.PhoneVerificationWebClient
import org.evnero.data.constants.IConstants
import org.evnero.data.extractContentFromVerificationMessage
import org.evnero.data.getConstants
import org.evnero.stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

fun waitFor(task: AsyncTask<*, *, *>) = waitUntil { task.status == AsyncTask.Status.FINISHED }

/** Keeps what a web client hands back. */
class Answer<S> : CallbackResponse<S, ApiErrorV1> {
    var result: S? = null
    var error: ApiErrorV1? = null
    private var done = false

    override fun success(result: S?) {
        this.result = result
        done = true
    }

    override fun error(error: ApiErrorV1) {
        this.error = error
        done = true
    }

    fun await() = apply { waitUntil { done } }

    fun value(): S = await().result ?: throw AssertionError("error ${error?.statusCode} ${error?.errors}")

    fun errorStatus(): String? = await().error!!.errors.firstOrNull()?.status
}

/** The stand-in server of one instance, with the app pointed at it. */
class TestServer(instance: String, username: String? = null) {
    val server = (if (username == null) StubServer(instance) else StubServer(instance, 0, username, "secret")).start()
    val constants: IConstants = getConstants(instance)

    init {
        System.setProperty("apiV1Url", server.url)
    }

    fun stop() {
        System.clearProperty("apiV1Url")
        server.stop()
    }

    /** A code that the person of that number asked for with the keyword. */
    fun codeFor(keyword: String, contact: String): String =
        Answer<org.evnero.data.api.model.ApiResponseCode>().also {
            org.evnero.data.api.webclient.CodeWebClient().requestCode(it, constants, login(contact), keyword, null)
        }.value().data.code.attributes.value

    /** The code once the app has used it. */
    fun usedCode(value: String) = server.backend.codes.getValue(value).also { code -> waitUntil { code.consumedBy != null } }

    /** The code of the last verification SMS, read as the app reads it. */
    fun codeInSms(contact: String): String {
        val text = extractContentFromVerificationMessage(server.backend.sentSms.getValue(contact).last())
        return Regex(constants.validationCodeMessage).matchEntire(text)!!.groupValues[1]
    }

    /** Verifies the number through the app's client with the code from the server's SMS. */
    fun login(contact: String): String {
        Answer<Any>().also { PhoneVerificationWebClient().requestCode(it, constants, contact) }.value()
        val code = codeInSms(contact)
        val verified = Answer<org.evnero.data.api.model.ApiResponsePhoneValidation>()
        PhoneVerificationWebClient().verifyCode(verified, constants, contact, code)
        return verified.value().data!!.id!!
    }
}

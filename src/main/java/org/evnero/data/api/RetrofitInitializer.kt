/*
 * Builds one Retrofit client with Gson conversion and 60-second connect, read and write timeouts,
 * and hands out service proxies for the API's endpoints from it. Each constructed instance makes
 * its own OkHttpClient. Callers that create one per request, as processResponse does for error
 * parsing, therefore do not share connections or pools.
 */
package org.evnero.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.evnero.data.api.service.CardService
import org.evnero.data.api.service.CodeService
import org.evnero.data.api.service.PersonConfigsService
import org.evnero.data.api.service.PersonService
import org.evnero.data.api.service.PhoneVerificationService
import org.evnero.data.api.service.ProductService
import org.evnero.data.api.service.ProjectService
import org.evnero.data.constants.IConstants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInitializer(constants: IConstants) {

    val retrofitApiV1: Retrofit

    init {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS)

        val retrofitBuilder = Retrofit.Builder()
        // Retrofit rejects a base URL that does not end in "/", so apiV1Url must end with one. The
        // system property apiV1Url, when set, points the app at another server.
        retrofitBuilder.baseUrl(System.getProperty("apiV1Url") ?: constants.apiV1Url)
        // The same Gson converter also decodes error bodies in parseErrorV1, so the API's error
        // JSON must fit ApiErrorV1 or it falls back to an empty one.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(clientBuilder.build())

        retrofitApiV1 = retrofitBuilder.build()
    }

    fun personService(): PersonService {
        // Each service getter makes a new proxy on every call, all backed by the same
        // retrofitApiV1 and its client settings.
        return retrofitApiV1.create(PersonService::class.java)
    }

    fun projectService(): ProjectService {
        return retrofitApiV1.create(ProjectService::class.java)
    }

    fun cardService(): CardService {
        return retrofitApiV1.create(CardService::class.java)
    }

    fun codeService(): CodeService {
        return retrofitApiV1.create(CodeService::class.java)
    }

    fun productService(): ProductService {
        return retrofitApiV1.create(ProductService::class.java)
    }

    fun phoneVerificationService(): PhoneVerificationService {
        return retrofitApiV1.create(PhoneVerificationService::class.java)
    }

    fun personConfigsService(): PersonConfigsService {
        return retrofitApiV1.create(PersonConfigsService::class.java)
    }

}

/*
 * Robolectric tests that call the app's web clients against TestServer instances and check both
 * the parsed answers and the server's backend records. Each test logs numbers in through
 * TestServer.login to get session ids. Every callback is wrapped in an Answer whose value() or
 * errorStatus() waits on the main looper for the result. The tests cover verification, person
 * data, balances, codes, card requests and payments, pictures with face match, and products and
 * projects with the tasks that store them. stopServers ends every server a test opened.
 */
package org.evnero.data.api

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponseAccount
import org.evnero.data.api.model.ApiResponseCardRequest
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ApiResponseFaceMatch
import org.evnero.data.api.model.ApiResponsePerson
import org.evnero.data.api.model.ApiResponsePersonConfigs
import org.evnero.data.api.model.ApiResponsePhoneValidation
import org.evnero.data.api.model.ApiResponseTransactions
import org.evnero.data.api.model.ApiResponseValidation
import org.evnero.data.api.model.CardPaymentConfirmStatusTypes
import org.evnero.data.api.model.CardProductConfirmStatusTypes
import org.evnero.data.api.model.CardReportStatusTypes
import org.evnero.data.api.model.RequestCodeStatusTypes
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.data.api.webclient.PersonConfigsWebClient
import org.evnero.data.api.webclient.PersonWebClient
import org.evnero.data.api.webclient.PhoneVerificationWebClient
import org.evnero.data.api.webclient.ProductWebClient
import org.evnero.data.api.webclient.ProjectWebClient
import org.evnero.data.sms.GetProjectsInfoTask
import org.evnero.domain.Instance
import org.evnero.domain.ProfilePicture
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.ProductModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebClientsTest {

    private val servers = mutableListOf<TestServer>()

    /**
     * Passing a username makes the server expect other credentials than the app's constants. The
     * last test uses this to get a 401.
     */
    private fun server(instance: String = "ke", username: String? = null) = TestServer(instance, username).also { servers.add(it) }

    @After
    fun stopServers() = servers.forEach { it.stop() }

    @Test
    fun phoneVerificationRoundTrip() {
        val ke = server()
        // login requests and verifies a code through the app's client and returns the session id
        // that the later calls use.
        val session = ke.login("+254712000001")
        assertEquals("Jane Wanjiru", Answer<ApiResponsePerson>().also { PersonWebClient().personInfo(it, ke.constants, session) }
            .value().data!!.attributes!!.name)

        Answer<ApiResponse>().also { PhoneVerificationWebClient().requestCode(it, ke.constants, "+254712000002") }.value()
        val wrong = Answer<ApiResponsePhoneValidation>()
        // A code containing a letter reaches the error callback with 400.
        PhoneVerificationWebClient().verifyCode(wrong, ke.constants, "+254712000002", "00000x")
        assertEquals(400, wrong.await().error!!.statusCode)

        val banned = Answer<ApiResponse>()
        PhoneVerificationWebClient().requestCode(banned, ke.constants, "+254712000009")
        // The banned number already fails at the request step, with 409 and the BannedPerson
        // status.
        assertEquals(409, banned.await().error!!.statusCode)
        assertEquals("BannedPerson", banned.errorStatus())
    }

    @Test
    fun personInfoAndCardHolderDetails() {
        val ke = server()
        val session = ke.login("+254712000001")
        val me = Answer<ApiResponsePerson>().also { PersonWebClient().personInfo(it, ke.constants, session) }.value().data!!
        assertEquals(listOf("ClinicProvider", "Agent"), me.attributes!!.roles)
        assertEquals("Wanjiru Clinic", me.relationships!!.business!!.data!!.attributes!!.name)
        assertEquals(7, me.relationships!!.location!!.data!!.id)

        // personDetails looks up the holder of KE001, the same identifier the card tests use, with
        // the agent's session. An unknown identifier gives NotFound.
        val holder = Answer<ApiResponsePerson>().also { PersonWebClient().personDetails(it, ke.constants, session, "KE001") }
            .value().data!!.attributes!!
        assertEquals(listOf("F", 1992, "active"), listOf(holder.gender, holder.yob, holder.state!!.state))
        val missing = Answer<ApiResponsePerson>().also { PersonWebClient().personDetails(it, ke.constants, session, "KE999") }
        assertEquals("NotFound", missing.errorStatus())

        val configs = Answer<ApiResponsePersonConfigs>().also { PersonConfigsWebClient().personConfigs(it, ke.constants, session) }
        // The adult age arrives as text. MainActivity turns it into a number with toIntOrNull.
        assertEquals("18", configs.value().configs!!.single { it.attributes!!.key == ApiResponsePersonConfigs.adultAgeKey }.attributes!!.value)
    }

    @Test
    fun balancesAndTransactionsPersonalAndBusiness() {
        val ke = server()
        val session = ke.login("+254712000001")
        // The local helper picks the business or personal endpoint and reads the balance from
        // data.meta.
        fun balance(business: Boolean) = Answer<ApiResponseAccount>().also {
            if (business) PersonWebClient().businessBalance(it, ke.constants, session) else PersonWebClient().balance(it, ke.constants, session)
        }.value().data!!.meta!!.balance
        assertEquals(500f, balance(false))
        assertEquals(1200f, balance(true))

        val transactions = Answer<ApiResponseTransactions>().also { PersonWebClient().businessTransactions(it, ke.constants, session) }
            .value().transactions!!
        // Amounts are compared with zero tolerance, so the parsed value must be exact.
        assertEquals(1200.0, transactions.single().attributes!!.amount, 0.0)
        assertNull(transactions.single().relationships!!.origin)

        // The second person has no business. The personal balance works, but business transactions
        // give 404.
        val noBusiness = ke.login("+254712000002")
        assertEquals(80f, Answer<ApiResponseAccount>().also { PersonWebClient().balance(it, ke.constants, noBusiness) }.value().data!!.meta!!.balance)
        val none = Answer<ApiResponseTransactions>().also { PersonWebClient().businessTransactions(it, ke.constants, noBusiness) }
        assertEquals(404, none.await().error!!.statusCode)
    }

    @Test
    fun codesRequestedThenValidatedOnce() {
        val ke = server()
        val agent = ke.login("+254712000001")
        val stockist = ke.login("+254712000002")
        val client = CodeWebClient()

        // The first request generates a five-character code. A repeat with the same keyword
        // returns that same code with CodeReused.
        val token = Answer<ApiResponseCode>().also { client.requestCode(it, ke.constants, agent, "APPKODE", null) }.value().data!!
        assertEquals(RequestCodeStatusTypes.CodeGenerated.name, token.status)
        val value = token.code!!.attributes!!.value!!
        assertEquals(5, value.length)
        val again = Answer<ApiResponseCode>().also { client.requestCode(it, ke.constants, agent, "APPKODE", null) }.value().data!!
        assertEquals(listOf(RequestCodeStatusTypes.CodeReused.name, value), listOf(again.status, again.code!!.attributes!!.value))

        // Validating with another session consumes the code, and the message names it. A second
        // validation fails with InvalidCode.
        assertTrue(Answer<ApiResponseCode>().also { client.validateCode(it, ke.constants, stockist, null, value, null) }
            .value().data!!.message()!!.contains(value))
        val twice = Answer<ApiResponseCode>().also { client.validateCode(it, ke.constants, stockist, null, value, null) }
        assertEquals(ValidateCodeStatusTypes.InvalidCode.name, twice.errorStatus())

        val order = Answer<ApiResponseCode>().also {
            // This order code covers P01 and P04 with quantities 2 and 5. Validating with P01
            // alone succeeds, and the backend still lists both products from the request.
            client.requestOrderCode(it, ke.constants, agent, "BUYTIKO", arrayOf("P01", "P04"), arrayOf("2", "5"), null)
        }.value().data!!.code!!.attributes!!.value!!
        Answer<ApiResponseCode>().also { client.validateOrderCode(it, ke.constants, stockist, "BUYTIKO", order, arrayOf("P01"), arrayOf("2"), null) }.value()
        assertEquals(listOf("P01", "P04"), ke.server.backend.codes.getValue(order).products)

        val info = Answer<ApiResponseCode>().also { client.requestCode(it, ke.constants, stockist, "ENROL", null) }.value().data!!.code!!.attributes!!.value!!
        // Info codes check the keyword: OTHER against an ENROL code gives PurposeError. The
        // matching keyword stores the names paired with the values in order.
        val wrongKeyword = Answer<ApiResponseCode>().also { client.validateInfoCode(it, ke.constants, agent, "OTHER", info, listOf("gender"), listOf("F"), null) }
        assertEquals(ValidateCodeStatusTypes.PurposeError.name, wrongKeyword.errorStatus())
        Answer<ApiResponseCode>().also { client.validateInfoCode(it, ke.constants, agent, "ENROL", info, listOf("gender", "yob"), listOf("F", "1990"), null) }.value()
        assertEquals(mapOf("gender" to "F", "yob" to "1990"), ke.server.backend.codes.getValue(info).properties)

        // A value the server never issued gives CodeNotFound.
        val missing = Answer<ApiResponseCode>().also { client.validateCode(it, ke.constants, agent, null, "99999", null) }
        assertEquals(ValidateCodeStatusTypes.CodeNotFound.name, missing.errorStatus())
    }

    @Test
    fun chequeCodeMovesTheAmount() {
        val ke = server()
        val agent = ke.login("+254712000001")
        val holder = ke.login("+254712000003")
        // The holder draws a cheque for 120, and the agent's validation moves it. The agent's
        // personal balance goes from 500 to 620, and the holder's falls to 180.
        val cheque = Answer<ApiResponseCode>().also { CodeWebClient().requestChequeCode(it, ke.constants, holder, "PAY", 120, null) }
            .value().data!!.code!!.attributes!!.value!!
        Answer<ApiResponseCode>().also { CodeWebClient().validateCode(it, ke.constants, agent, null, cheque, null) }.value()
        assertEquals(180.0, ke.server.backend.persons.getValue("+254712000003").account.balance, 0.0)
        assertEquals(620.0, ke.server.backend.persons.getValue("+254712000001").account.balance, 0.0)
    }

    @Test
    fun cardRequestsConfirmedByPin() {
        val ke = server()
        val agent = ke.login("+254712000001")
        val cards = CardWebClient()

        // A card validation request is confirmed with the card's pin. 1111 gives WrongPincode, and
        // 2468 completes it with a message that names the product.
        Answer<ApiResponseValidation>().also { cards.validateWithCardRequest(it, ke.constants, agent, "KE001", "TKIUD", null, null) }.value()
        val wrong = Answer<ApiResponseValidation>().also { cards.validateWithCardConfirm(it, ke.constants, agent, "1111", null) }
        assertEquals(CardProductConfirmStatusTypes.WrongPincode.name, wrong.errorStatus())
        val done = Answer<ApiResponseValidation>().also { cards.validateWithCardConfirm(it, ke.constants, agent, "2468", null) }.value()
        assertTrue(done.data!!.message()!!.contains("TKIUD"))

        // The server already holds KE002 as reported, so a request on it fails with Reported.
        val reported = Answer<ApiResponseValidation>().also { cards.validateWithCardRequest(it, ke.constants, agent, "KE002", "TKIUD", null, null) }
        assertEquals("Reported", reported.errorStatus())

        // This is a card payment of 100 from the KE001 holder to the agent. A pin that is not all
        // digits gives ErrorParsingPincode. The right pin moves the holder's account from 300 to
        // 200 and the agent's business account from 1200 to 1300.
        val request = Answer<ApiResponseCardRequest>().also { cards.paymentWithCardRequest(it, ke.constants, agent, "KE001", "CARDPAY", 100, null) }
        assertTrue(request.value().data!!.message()!!.contains("KE001"))
        val badPin = Answer<ApiResponseValidation>().also { cards.paymentWithCardConfirm(it, ke.constants, agent, "12x4", null) }
        assertEquals(CardPaymentConfirmStatusTypes.ErrorParsingPincode.name, badPin.errorStatus())
        Answer<ApiResponseValidation>().also { cards.paymentWithCardConfirm(it, ke.constants, agent, "2468", null) }.value()
        assertEquals(200.0, ke.server.backend.persons.getValue("+254712000003").account.balance, 0.0)
        assertEquals(1300.0, ke.server.backend.persons.getValue("+254712000001").businessAccount!!.balance, 0.0)

        // 5000 exceeds the holder's remaining 200, so the request fails with InsufficientFunds.
        val tooMuch = Answer<ApiResponseCardRequest>().also { cards.paymentWithCardRequest(it, ke.constants, agent, "KE001", "CARDPAY", 5000, null) }
        assertEquals("InsufficientFunds", tooMuch.errorStatus())
    }

    /**
     * Draws a white 120 by 160 JPEG with a filled oval in the given colour and writes it to the
     * app cache. The tests expect near colours to match and distant ones not to.
     */
    private fun picture(name: String, faceColor: Color): File {
        val image = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, 120, 160)
            color = faceColor
            fillOval(20, 30, 80, 100)
            dispose()
        }
        return File(RuntimeEnvironment.getApplication().cacheDir, name).also { ImageIO.write(image, "jpg", it) }
    }

    @Test
    fun activationFaceCompareAndReport() {
        val ke = server()
        val agent = ke.login("+254712000001")
        val cards = CardWebClient()
        val face = picture("face.jpg", Color(200, 150, 110))
        val pictures = listOf(ProfilePicture(face.path), ProfilePicture(picture("face2.jpg", Color(195, 150, 110)).path))

        // Activation stores the state, gender, year as a number and both pictures. Activating the
        // same card again fails, and a wrong token on another card gives TokenError.
        Answer<ApiResponse>().also { cards.activateCard(it, ke.constants, agent, "F", "1995", "KE003", pictures, null, null) }.value()
        val card = ke.server.backend.cards.getValue("KE003")
        assertEquals(listOf("active", "F", 1995, 2), listOf(card.state, card.gender, card.yob, card.pictures.size))
        val again = Answer<ApiResponse>().also { cards.activateCard(it, ke.constants, agent, "F", "1995", "KE003", pictures, null, null) }
        assertEquals("UnableToActivateTikoCard", again.errorStatus())
        val badToken = Answer<ApiResponse>().also { cards.activateCard(it, ke.constants, agent, "M", "1990", "KE004", emptyList(), "00000", null) }
        assertEquals("TokenError", badToken.errorStatus())

        // The same image matches the card's pictures, while a dark oval does not. Each result's id
        // then gates validation, where the non-matching id gives FaceComparisonIsNotMatch.
        val same = Answer<ApiResponseFaceMatch>().also { cards.faceMatchTikoCard(it, ke.constants, agent, "KE003", face.path, null) }.value().data!!
        assertEquals("Match", same.attributes!!.decision)
        val other = Answer<ApiResponseFaceMatch>().also {
            cards.faceMatchTikoCard(it, ke.constants, agent, "KE003", picture("other.jpg", Color(10, 10, 60)).path, null)
        }
        assertEquals("NotMatch", other.value().data!!.attributes!!.decision)
        Answer<ApiResponseValidation>().also { cards.validateWithCardRequest(it, ke.constants, agent, "KE003", "TKIUD", same.id, null) }.value()
        val notMatched = Answer<ApiResponseValidation>().also { cards.validateWithCardRequest(it, ke.constants, agent, "KE003", "TKIUD", other.result!!.data!!.id, null) }
        assertEquals("FaceComparisonIsNotMatch", notMatched.errorStatus())

        // The card object read before activation shows the report, so the backend hands out its
        // live record. A second report gives AlreadyReported.
        Answer<ApiResponse>().also { cards.reportCard(it, ke.constants, agent, "KE003", "Lost") }.value()
        assertEquals(listOf("reported", "Lost"), listOf(card.state, card.reports.single()))
        val twice = Answer<ApiResponse>().also { cards.reportCard(it, ke.constants, agent, "KE003", "Lost") }
        assertEquals(CardReportStatusTypes.AlreadyReported.name, twice.errorStatus())
    }

    @Test
    fun productsProjectsAndTheirTasks() {
        val ke = server()
        val session = ke.login("+254712000001")
        val products = ProductWebClient()
        // Results are compared as a set, so the order of the requested ids does not matter.
        assertEquals(setOf("Male condom", "Combined oral pill"),
            products.productList(ke.constants, session, listOf("P04", "P01")).map { it.attributes.description }.toSet())
        // productListByIds takes numeric ids; here 2 returns P02.
        assertEquals(listOf("P02"), products.productListByIds(ke.constants, session, listOf(2)).map { it.attributes.identifier })
        // For location 7, the last argument 1, 2 and 3 returns 30, 5 and 0 items.
        assertEquals(listOf(30, 5, 0), (1..3).map { products.productLocationList(ke.constants, session, 7, it).size })

        val projects = ProjectWebClient()
        assertTrue(projects.getProjectUseTransactions(ke.constants, session, 57))
        assertTrue(projects.getProjectIsProductByLocation(ke.constants, session, 57))
        assertEquals(34, projects.getValidProductIds(ke.constants, session, 57)!!.size)
        // Project 57 has no pricing of its own, so null comes back. Project 99 reports no
        // transactions.
        assertNull(projects.getProductPricing(ke.constants, session, 57))
        assertFalse(projects.getProjectUseTransactions(ke.constants, session, 99))

        // The instance row must exist before GetProductsTask stores products under it.
        InstanceModel().addInstance(Instance("ke"))
        var finished = false
        val listener = object : GetProductsTask.TaskListener {
            override fun onFinished() {
                finished = true
            }
        }
        // The test waits on the listener rather than on the task's status. The store then holds 34
        // products, matching project 57's valid ids, with P01's price and two categories.
        GetProductsTask(ke.constants, "ke", session, 57, 7, listener).execute()
        waitUntil { finished }
        val stored = ProductModel().list("ke")
        assertEquals(34, stored.size)
        assertEquals(11.0, stored.single { it.identifier == "P01" }.proPrice, 0.0)
        assertEquals(listOf("Family planning", "Women"), stored.single { it.identifier == "P01" }.categories.map { it.name })

        // The first run stores project 57 with its transaction flag. A second run with the server
        // stopped leaves that record unchanged.
        waitFor(GetProjectsInfoTask(ke.constants, "ke", session).execute())
        assertEquals(listOf(57 to true), InstanceModel().getInstance("ke").projects.map { it.projectId to it.useTransaction })
        ke.server.stop()
        waitFor(GetProjectsInfoTask(ke.constants, "ke", session).execute())
        assertEquals(listOf(57 to true), InstanceModel().getInstance("ke").projects.map { it.projectId to it.useTransaction })
    }

    @Test
    fun productsPricedPerProject() {
        // The demo instance prices products per project. Project 19's prices end up in proPrice,
        // in the order ProductModel.list returns them, here alphabetical by description.
        val demo = server("demo")
        val session = demo.login("+447700900001")
        InstanceModel().addInstance(Instance("demo"))
        finishedTask(GetProductsTask(demo.constants, "demo", session, 19, null, null))
        assertEquals(listOf("Combined oral pill" to 1.5, "Injectable 3 months" to 3.0, "Male condom" to 0.5, "Progestin pill" to 2.0),
            ProductModel().list("demo").map { it.description to it.proPrice })
    }

    /**
     * The test waits on the task's status because no listener is passed.
     */
    private fun finishedTask(task: GetProductsTask) = waitFor(task.execute())

    @Test
    fun unknownSessionAndWrongCredentialReachError() {
        val ke = server()
        // An unknown session reaches error with 401 and InvalidSessionId, the status that makes
        // MainActivity ask for phone verification again.
        val unknown = Answer<ApiResponseAccount>().also { PersonWebClient().balance(it, ke.constants, "no-such-session") }
        assertEquals(listOf(401, "InvalidSessionId"), listOf(unknown.await().error!!.statusCode, unknown.errorStatus()))

        // Creating this second server points apiV1Url at it, so the request below goes there and
        // is refused with 401 Unauthorized.
        val other = server(username = "someone-else")
        val refused = Answer<ApiResponse>().also { PhoneVerificationWebClient().requestCode(it, other.constants, "+254712000001") }
        assertEquals(listOf(401, "Unauthorized"), listOf(refused.await().error!!.statusCode, refused.errorStatus()))
    }
}

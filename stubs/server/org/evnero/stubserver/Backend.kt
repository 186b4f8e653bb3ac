/*
 * Stand-in for the app's REST backend (API v1), which can't be had here: the state and rules
 * behind StubServer. It holds persons, accounts, health cards, codes, products and projects of one
 * instance in memory, seeded from data.json, and does the work the endpoints name: verification
 * codes sent by SMS, sessions, codes issued and consumed, card requests
 * confirmed by PIN, payments that move balances, activation, face comparison and reports.
 * Verification codes go out as "<#> <the instance's message with the code> <app hash>".
 */
package org.evnero.stubserver

import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.random.Random

/** An answer that the server sends as an ApiErrorV1 body. */
class ApiException(val statusCode: Int, val status: String, val title: String) : Exception(title)

class Account(val id: Int, val owner: Person, var balance: Double) {
    val transactions = mutableListOf<Transaction>()
}

class Transaction(val id: Int, val amount: Double, val createdAt: Long, val type: String, val reason: String?,
                  val origin: Account?, val destination: Account?)

class Person(val contact: String, var name: String?, val roles: MutableList<String>, val businessName: String?,
             val location: Pair<Int, String>?, var state: String) {
    lateinit var account: Account
    var businessAccount: Account? = null

    /** the business account when asked for and there is one, else the personal account */
    fun account(business: Boolean) = if (business) businessAccount ?: account else account
}

class Card(val id: String, var state: String, var holder: Person?, var gender: String?, var yob: Int?, var pincode: String?) {
    val pictures = mutableListOf<ByteArray>()
    val reports = mutableListOf<String>()
}

class Code(val value: String, val keyword: String, val owner: Person, val amount: Int?, val products: List<String>,
           val quantities: List<String>) {
    var consumedBy: Person? = null
    val properties = mutableMapOf<String, String>()
}

/** A card request waiting for the holder's PIN: a product validation or a payment. */
class PendingCardRequest(val card: Card, val keyword: String, val amount: Long?)

class Product(val id: Int, val identifier: String, val description: String, val categories: List<String>)

class Backend(seed: JsonObject) {
    private val codeLength = seed.get("codeLength")?.asInt ?: 4
    private val verificationCodeLength = 5
    /** the instance's SMS text around a verification code, e.g. "Here is your code %s" */
    private val verificationMessage = seed.get("verificationMessage")?.asString ?: "%s"
    /**
     * per cheque or card-payment keyword, the payer's and the receiver's account kinds; personal
     * to personal when not listed. A card always pays from its holder's personal account.
     */
    private val keywordAccounts = seed.getAsJsonObject("keywordAccounts")?.entrySet()?.associate { (keyword, kinds) ->
        keyword to kinds.asJsonArray.map { it.asString == "business" }
    } ?: emptyMap()
    private fun accountsOf(keyword: String) = keywordAccounts[keyword] ?: listOf(false, false)
    private val random = Random.Default
    private var nextId = 1
    private fun nextId() = nextId++

    val persons = LinkedHashMap<String, Person>()
    val cards = LinkedHashMap<String, Card>()
    val products = mutableListOf<Product>()
    /** product id and price per location id */
    val productLocations = HashMap<Int, List<Pair<Int, Double>>>()
    val projects = HashMap<Int, JsonObject>()
    val personConfigs = LinkedHashMap<String, String>()
    val codes = LinkedHashMap<String, Code>()
    /** every SMS the server sent, per phone number, oldest first */
    val sentSms = HashMap<String, MutableList<String>>()

    private val sessions = HashMap<String, Person>()
    private val verificationCodes = HashMap<String, Pair<String, Long>>()
    private val verificationRequests = HashMap<String, MutableList<Long>>()
    private val pendingCardRequests = HashMap<Person, PendingCardRequest>()
    private val faceComparisons = HashMap<Long, Pair<Card, String>>()
    private var clock = 1_600_000_000_000L

    init {
        seed.getAsJsonArray("persons").map { it.asJsonObject }.forEach { p ->
            val location = p.getAsJsonObject("location")?.let { Pair(it.get("id").asInt, it.get("name").asString) }
            val person = Person(p.get("contact").asString, p.get("name")?.asString,
                p.getAsJsonArray("roles")?.map { it.asString }?.toMutableList() ?: mutableListOf(),
                p.get("business")?.asString, location, p.get("state")?.asString ?: "active")
            person.account = Account(nextId(), person, 0.0)
            if (person.businessName != null) person.businessAccount = Account(nextId(), person, 0.0)
            persons[person.contact] = person
            p.get("balance")?.let { deposit(person.account, it.asDouble) }
            p.get("businessBalance")?.let { deposit(person.businessAccount!!, it.asDouble) }
        }
        seed.getAsJsonArray("cards")?.map { it.asJsonObject }?.forEach { c ->
            val card = Card(c.get("id").asString, c.get("state").asString, c.get("holder")?.let { persons.getValue(it.asString) },
                c.get("gender")?.asString, c.get("yob")?.asInt, c.get("pincode")?.asString)
            cards[card.id] = card
        }
        seed.getAsJsonArray("products")?.map { it.asJsonObject }?.forEach { p ->
            products.add(Product(p.get("id").asInt, p.get("identifier").asString, p.get("description").asString,
                p.getAsJsonArray("categories").map { it.asString }))
        }
        seed.getAsJsonObject("productLocations")?.entrySet()?.forEach { (location, entries) ->
            productLocations[location.toInt()] = entries.asJsonArray.map { Pair(it.asJsonArray[0].asInt, it.asJsonArray[1].asDouble) }
        }
        seed.getAsJsonObject("projects")?.entrySet()?.forEach { (id, bundle) -> projects[id.toInt()] = bundle.asJsonObject }
        seed.getAsJsonObject("personConfigs")?.entrySet()?.forEach { (key, value) -> personConfigs[key] = value.asString }
    }

    private fun now() = clock++

    private fun deposit(account: Account, amount: Double) {
        account.balance += amount
        account.transactions.add(Transaction(nextId(), amount, now(), "Deposit", "Deposit", null, account))
    }

    private fun move(from: Account, to: Account, amount: Double, reason: String) {
        from.balance -= amount
        to.balance += amount
        val transaction = Transaction(nextId(), amount, now(), "Transfer", reason, from, to)
        from.transactions.add(transaction)
        to.transactions.add(transaction)
    }

    private fun sendSms(contact: String, text: String) {
        println("stub server SMS to $contact: $text")
        sentSms.getOrPut(contact) { mutableListOf() }.add(text)
    }

    private fun digits(length: Int) = (1..length).map { random.nextInt(10) }.joinToString("")

    // --- phone verification -------------------------------------------------------------------

    fun requestVerificationCode(contact: String, hash: String) {
        if (!contact.matches(Regex("\\+[0-9]{8,15}"))) throw ApiException(400, "InvalidContact", "Invalid contact")
        persons[contact]?.let {
            if (it.state == "banned") throw ApiException(409, "BannedPerson", "This person is banned")
            if (it.state == "reported") throw ApiException(409, "ReportedPerson", "This person is reported")
        }
        val now = System.currentTimeMillis()
        val recent = verificationRequests.getOrPut(contact) { mutableListOf() }
        recent.removeAll { now - it > 10 * 60_000 }
        if (recent.size >= 3) throw ApiException(503, "TwilioProblem", "Too many code requests")
        recent.add(now)
        val code = digits(verificationCodeLength)
        verificationCodes[contact] = Pair(code, now)
        sendSms(contact, "<#> ${verificationMessage.format(code)} $hash")
    }

    /** A right code gives a new session id bound to the person of that number. */
    fun verifyCode(contact: String, code: String): String {
        val (expected, issuedAt) = verificationCodes[contact] ?: throw ApiException(409, "ExpiredCode", "No code for this number")
        if (System.currentTimeMillis() - issuedAt > 10 * 60_000) {
            verificationCodes.remove(contact)
            throw ApiException(409, "ExpiredCode", "The code expired")
        }
        if (expected != code) throw ApiException(400, "InvalidCode", "Wrong code")
        verificationCodes.remove(contact)
        val person = persons.getOrPut(contact) {
            Person(contact, null, mutableListOf(), null, null, "active").also { it.account = Account(nextId(), it, 0.0) }
        }
        return UUID.randomUUID().toString().also { sessions[it] = person }
    }

    fun session(sessionId: String?): Person =
        sessions[sessionId] ?: throw ApiException(401, "InvalidSessionId", "Invalid session")

    // --- codes ------------------------------------------------------------------------------------

    /** Issues a code for this keyword and person, or gives back the one not yet used. */
    fun requestCode(person: Person, keyword: String?, amount: Int?, products: List<String>, quantities: List<String>): Pair<Code, Boolean> {
        if (keyword.isNullOrBlank()) throw ApiException(400, "PurposeError", "A keyword is needed")
        codes.values.firstOrNull {
            it.owner == person && it.keyword == keyword && it.consumedBy == null && it.amount == amount &&
                it.products == products && it.quantities == quantities
        }?.let { return Pair(it, true) }
        var value: String
        do value = digits(codeLength) while (codes.containsKey(value))
        return Pair(Code(value, keyword, person, amount, products, quantities).also { codes[value] = it }, false)
    }

    /**
     * Consumes the code. A cheque code moves its amount from the issuer to the one who validates
     * it; info codes keep the property values sent with them.
     */
    fun validateCode(person: Person, keyword: String?, value: String, properties: Map<String, String>): Code {
        val code = codes[value.uppercase()] ?: throw ApiException(404, "CodeNotFound", "Code $value not found")
        if (keyword != null && keyword != code.keyword) throw ApiException(400, "PurposeError", "Code $value is not for $keyword")
        if (code.consumedBy != null) throw ApiException(409, "InvalidCode", "Code $value was already used")
        code.amount?.let {
            if (code.owner == person) throw ApiException(409, "SenderIsCodeOwner", "You issued code $value")
            val (fromBusiness, toBusiness) = accountsOf(code.keyword)
            move(code.owner.account(fromBusiness), person.account(toBusiness), it.toDouble(), code.keyword)
        }
        code.properties.putAll(properties)
        code.consumedBy = person
        return code
    }

    // --- cards ------------------------------------------------------------------------------------

    fun card(id: String): Card = cards[id.uppercase()] ?: throw ApiException(404, "NotFound", "Card $id not found")

    /** The card's holder, for the details screen. */
    fun holder(cardId: String): Pair<Card, Person> {
        val card = card(cardId)
        return Pair(card, card.holder ?: throw ApiException(404, "PersonNotFound", "Card $cardId has no holder"))
    }

    private fun usableCard(person: Person, cardId: String): Card {
        val card = card(cardId)
        when (card.state) {
            "preactive" -> throw ApiException(409, "PreActive", "Card $cardId is not activated")
            "reported" -> throw ApiException(409, "Reported", "Card $cardId is reported")
            "banned" -> throw ApiException(409, "Disabled", "Card $cardId is disabled")
        }
        if (card.holder == person) throw ApiException(409, "SenderIsTikoCardOwner", "You hold card $cardId")
        return card
    }

    fun requestCardProduct(person: Person, cardId: String, keyword: String?, faceComparisonId: Long?): PendingCardRequest {
        if (keyword.isNullOrBlank()) throw ApiException(400, "PurposeError", "A keyword is needed")
        val card = usableCard(person, cardId)
        faceComparisonId?.let { id ->
            val (compared, decision) = faceComparisons[id] ?: throw ApiException(404, "FaceComparisonNotFound", "No face comparison $id")
            if (compared != card || decision == "NotMatch") throw ApiException(409, "FaceComparisonIsNotMatch", "The face did not match")
        }
        return PendingCardRequest(card, keyword, null).also { pendingCardRequests[person] = it }
    }

    fun requestCardPayment(person: Person, cardId: String, keyword: String?, amount: Long): PendingCardRequest {
        if (keyword.isNullOrBlank()) throw ApiException(400, "PurposeError", "A keyword is needed")
        val card = usableCard(person, cardId)
        if (card.holder!!.account.balance < amount) throw ApiException(409, "InsufficientFunds", "Not enough funds on card $cardId")
        return PendingCardRequest(card, keyword, amount).also { pendingCardRequests[person] = it }
    }

    /** The holder's PIN confirms the waiting request; a payment then moves the amount. */
    fun confirmCardRequest(person: Person, pincode: String, payment: Boolean): PendingCardRequest {
        val pending = pendingCardRequests[person]?.takeIf { (it.amount != null) == payment }
            ?: throw ApiException(409, "PurposeError", "Nothing to confirm")
        if (!pincode.matches(Regex("[0-9]+"))) throw ApiException(400, "ErrorParsingPincode", "The PIN must be digits")
        if (pincode != pending.card.pincode) throw ApiException(400, "WrongPincode", "Wrong PIN")
        pendingCardRequests.remove(person)
        pending.amount?.let { move(pending.card.holder!!.account, person.account(accountsOf(pending.keyword)[1]), it.toDouble(), pending.keyword) }
        return pending
    }

    /** Stores the holder and pictures; a phone-linking token must be a code not used yet. */
    fun activate(person: Person, cardId: String, gender: String?, yob: Int?, pictures: List<ByteArray>, token: String?) {
        val card = card(cardId)
        if (card.state != "preactive") throw ApiException(409, "UnableToActivateTikoCard", "Card $cardId is already activated")
        if (gender.isNullOrBlank() || yob == null) throw ApiException(400, "UnableToActivateTikoCard", "Gender and year of birth are needed")
        var holder = Person("card:$cardId", null, mutableListOf(), null, null, "active").also { it.account = Account(nextId(), it, 0.0) }
        if (!token.isNullOrBlank()) {
            val code = codes[token.uppercase()]?.takeIf { it.consumedBy == null } ?: throw ApiException(400, "TokenError", "Token $token is not valid")
            code.consumedBy = person
            holder = code.owner
        }
        card.holder = holder
        card.gender = gender
        card.yob = yob
        card.pictures.clear()
        card.pictures.addAll(pictures)
        card.state = "active"
        card.pincode = digits(4)
        sendSms(holder.contact, "PIN of card $cardId: ${card.pincode}")
    }

    /** Compares the picture with the activation pictures: Match, NotMatch or Inconclusive. */
    fun compareFace(cardId: String, picture: ByteArray): Pair<Long, String> {
        val card = card(cardId)
        if (card.holder == null) throw ApiException(409, "TikoCardWithoutOwner", "Card $cardId has no holder")
        if (card.state != "active") throw ApiException(409, "TikoCardNotActive", "Card $cardId is not active")
        if (card.pictures.isEmpty()) throw ApiException(409, "NoProfilePicturesAvailable", "Card $cardId has no pictures")
        val probe = thumbnail(picture) ?: throw ApiException(400, "TikoCardFaceComparisonFailure", "The picture can't be read")
        val distance = card.pictures.mapNotNull { thumbnail(it) }.minOfOrNull { stored ->
            stored.indices.sumOf { abs(stored[it] - probe[it]) }.toDouble() / stored.size
        } ?: throw ApiException(400, "TikoCardFaceComparisonFailure", "The pictures can't be read")
        val decision = when {
            distance < 12 -> "Match"
            distance < 40 -> "Inconclusive"
            else -> "NotMatch"
        }
        val id = nextId().toLong()
        faceComparisons[id] = Pair(card, decision)
        return Pair(id, decision)
    }

    /** A 16x16 grey thumbnail, or null when the bytes are no image. */
    private fun thumbnail(bytes: ByteArray): IntArray? {
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: return null
        val small = BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY)
        small.createGraphics().apply { drawImage(image, 0, 0, 16, 16, null); dispose() }
        return IntArray(256) { small.raster.getSample(it % 16, it / 16, 0) }
    }

    fun report(cardId: String, reason: String?) {
        val card = card(cardId)
        when (card.state) {
            "preactive" -> throw ApiException(409, "PreActive", "Card $cardId is not activated")
            "reported" -> throw ApiException(409, "AlreadyReported", "Card $cardId is already reported")
            "banned" -> throw ApiException(409, "Disabled", "Card $cardId is disabled")
        }
        card.state = "reported"
        card.reports.add(reason ?: "")
    }

    // --- products and projects ------------------------------------------------------------------

    fun project(id: Int): JsonObject = projects[id] ?: throw ApiException(404, "ProjectNotFound", "Project $id not found")
}

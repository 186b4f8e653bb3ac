/*
 * Stand-in for the app's REST backend (API v1): a small HTTP server (JDK HttpServer + Gson) that
 * serves every endpoint of org.evnero.data.api.service for one instance, with the state and rules
 * of Backend. It checks the Basic credential against EVNERO_API_USERNAME / EVNERO_API_PASSWORD (as
 * the keys stand-in gives them to the app) and every Session-Id, and answers errors as ApiErrorV1
 * bodies. Run alone: main(port, instance), e.g. port 8080 and instance "ke" or "demo".
 */
package org.evnero.stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class Part(val contentType: String?, val bytes: ByteArray) {
    /** Text of a form part; Retrofit's Gson converter sends plain values as JSON. */
    val text: String
        get() {
            val raw = String(bytes, Charsets.UTF_8)
            if (contentType?.contains("json") != true) return raw
            val json = JsonParser().parse(raw)
            return if (json.isJsonPrimitive) json.asString else raw
        }
}

class Request(val method: String, val path: String, val headers: Map<String, String>, val fields: Map<String, List<String>>,
              val parts: Map<String, List<Part>>) {
    fun field(name: String) = fields[name]?.firstOrNull() ?: parts[name]?.firstOrNull()?.text
    fun list(name: String) = fields[name] ?: emptyList()
}

class StubServer(
    val instance: String,
    port: Int = 0,
    private val username: String = System.getenv("EVNERO_API_USERNAME") ?: "",
    private val password: String = System.getenv("EVNERO_API_PASSWORD") ?: ""
) {
    val backend = Backend(loadSeed(instance))
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The base URL that the app's apiV1Url setting takes. */
    val url: String get() = "http://127.0.0.1:${http.address.port}/api/v1/"

    init {
        http.createContext("/api/v1/") { exchange -> synchronized(backend) { handle(exchange) } }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val request = parse(exchange)
            val expected = "Basic " + Base64.getEncoder().encodeToString("$username:$password".toByteArray(Charsets.ISO_8859_1))
            if (request.headers["authorization"] != expected) throw ApiException(401, "Unauthorized", "Wrong credential")
            Pair(200, route(request))
        } catch (e: Exception) {
            val error = e as? ApiException ?: ApiException(500, "ServerError", e.toString()).also { e.printStackTrace() }
            Pair(error.statusCode, mapOf("statusCode" to error.statusCode, "errors" to listOf(mapOf("status" to error.status, "title" to error.title))))
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(r: Request): Any {
        val p = r.path
        if (r.method == "GET" && p == "verifyPhone/google") {
            backend.requestVerificationCode(r.field("contact") ?: "", r.field("hash") ?: "")
            return mapOf("status" to "CodeSent", "message" to "Verification code sent")
        }
        if (r.method == "POST" && p == "verifyPhone") {
            val contact = r.field("contact") ?: ""
            val session = backend.verifyCode(contact, r.field("verificationCode") ?: "")
            return data(mapOf("id" to session, "attributes" to mapOf("contact" to contact)))
        }
        val me = backend.session(r.headers["session-id"])
        val cardPath = Regex("tikoCards/([^/]+)/(activate|faceCompare|report)").matchEntire(p)
        return when {
            r.method == "GET" && p == "persons/me" -> data(personJson(me))
            r.method == "GET" && p.startsWith("persons/details/tikoCard/") -> {
                val (card, _) = backend.holder(p.substringAfterLast('/'))
                data(mapOf("attributes" to mapOf("gender" to card.gender, "yob" to card.yob,
                    "state" to mapOf("state" to card.state), "imageURL" to null)))
            }
            r.method == "GET" && p == "persons/me/account" -> accountJson(me.account)
            r.method == "GET" && p == "persons/me/business/account" -> accountJson(business(me))
            r.method == "GET" && p == "persons/me/account/transactions" -> transactionsJson(me.account)
            r.method == "GET" && p == "persons/me/business/account/transactions" -> transactionsJson(business(me))
            r.method == "GET" && p == "personConfigs" ->
                data(backend.personConfigs.map { (key, value) -> mapOf("attributes" to mapOf("key" to key, "value" to value)) })
            r.method == "POST" && p == "codes/request" -> {
                val (code, reused) = backend.requestCode(me, r.field("keyword"), r.field("value")?.toInt(), r.list("product"), r.list("quantity"))
                data(mapOf("code" to mapOf("attributes" to mapOf("value" to code.value)),
                    "status" to if (reused) "CodeReused" else "CodeGenerated",
                    "message" to "Code ${code.value} for ${code.keyword}"))
            }
            r.method == "POST" && p == "codes/validate" -> {
                val code = backend.validateCode(me, r.field("keyword"), r.field("code") ?: "",
                    r.list("propertyType").zip(r.list("value")).toMap())
                data(mapOf("status" to "CodeValidated", "message" to "Code ${code.value} validated for ${code.keyword}"))
            }
            r.method == "POST" && p == "tikoCards/validate/product/request" -> {
                val pending = backend.requestCardProduct(me, r.field("identifier") ?: "", r.field("keyword"), r.field("faceComparisonId")?.toLong())
                data(mapOf("status" to "PincodeRequired", "message" to "Enter the PIN of card ${pending.card.id}"))
            }
            r.method == "POST" && p == "tikoCards/validate/product/confirm" -> {
                val done = backend.confirmCardRequest(me, r.field("pincode") ?: "", payment = false)
                data(mapOf("status" to "Validated", "message" to "${done.keyword} registered for card ${done.card.id}"))
            }
            r.method == "POST" && p == "tikoCards/payment/request" -> {
                val pending = backend.requestCardPayment(me, r.field("identifier") ?: "", r.field("keyword"), r.field("amount")?.toLong() ?: 0)
                data(mapOf("status" to "PincodeRequired", "message" to "Enter the PIN of card ${pending.card.id} to pay ${pending.amount}"))
            }
            r.method == "POST" && p == "tikoCards/payment/confirm" -> {
                val done = backend.confirmCardRequest(me, r.field("pincode") ?: "", payment = true)
                data(mapOf("status" to "Paid", "message" to "${done.amount} received from card ${done.card.id}"))
            }
            r.method == "POST" && cardPath != null -> {
                val (cardId, action) = cardPath.destructured
                when (action) {
                    "activate" -> {
                        backend.activate(me, cardId, r.field("gender"), r.field("yob")?.toIntOrNull(),
                            r.parts["profile-pictures"]?.map { it.bytes } ?: emptyList(), r.field("token"))
                        mapOf("status" to "Activated", "message" to "Card $cardId activated")
                    }
                    "faceCompare" -> {
                        val picture = r.parts["comparePicture"]?.firstOrNull() ?: throw ApiException(400, "TikoCardFaceComparisonFailure", "No picture")
                        val (id, decision) = backend.compareFace(cardId, picture.bytes)
                        data(mapOf("id" to id, "attributes" to mapOf("decision" to decision)))
                    }
                    else -> {
                        backend.report(cardId, r.field("reason"))
                        mapOf("status" to "Reported", "message" to "Card $cardId reported")
                    }
                }
            }
            r.method == "GET" && p == "products" -> {
                val identifiers = r.list("filter[identifiers]")
                val ids = r.list("filter[ids]").map { it.toInt() }
                data(backend.products.filter { it.identifier in identifiers || it.id in ids }.map { productJson(it) })
            }
            r.method == "GET" && p == "productLocations" -> {
                val page = r.field("page")?.toInt() ?: 1
                val entries = backend.productLocations[r.field("filter[locationId]")?.toInt()] ?: emptyList()
                data(entries.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { (product, price) ->
                    mapOf("attributes" to mapOf("price" to price), "relationships" to mapOf("product" to mapOf("data" to mapOf("id" to product))))
                })
            }
            r.method == "GET" && p.matches(Regex("projects/[0-9]+/bundle")) -> {
                val bundle = backend.project(p.split('/')[1].toInt())
                data(r.list("key").filter { bundle.has(it) }.associateWith { bundle.get(it) as JsonElement })
            }
            else -> throw ApiException(404, "NotFound", "No endpoint ${r.method} $p")
        }
    }

    private fun data(value: Any?) = mapOf("data" to value)

    private fun business(person: Person) = person.businessAccount ?: throw ApiException(404, "NotFound", "No business account")

    private fun personJson(person: Person): Map<String, Any?> {
        val location = person.location?.let { (id, name) -> mapOf("data" to mapOf("id" to id, "attributes" to mapOf("name" to name))) }
        val business = person.businessName?.let {
            mapOf("data" to mapOf("attributes" to mapOf("name" to it), "relationships" to mapOf("location" to location)))
        }
        return mapOf("attributes" to mapOf("name" to person.name, "state" to mapOf("state" to person.state), "roles" to person.roles),
            "relationships" to mapOf("business" to business, "location" to location))
    }

    private fun accountJson(account: Account) = data(mapOf("id" to account.id, "meta" to mapOf("balance" to account.balance)))

    private fun transactionsJson(account: Account) = data(account.transactions.reversed().map { t ->
        fun side(a: Account?) = a?.let {
            mapOf("data" to mapOf("id" to it.id, "meta" to mapOf("ownerName" to if (it == it.owner.businessAccount) it.owner.businessName else it.owner.name)))
        }
        mapOf("id" to t.id, "attributes" to mapOf("amount" to t.amount, "createdAt" to t.createdAt, "type" to t.type, "reason" to t.reason),
            "relationships" to mapOf("origin" to side(t.origin), "destination" to side(t.destination)))
    })

    private fun productJson(product: Product) = mapOf("id" to product.id,
        "attributes" to mapOf("identifier" to product.identifier, "description" to product.description),
        "relationships" to mapOf("productCategories" to mapOf("data" to product.categories.map { mapOf("name" to it) })))

    private fun parse(exchange: HttpExchange): Request {
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.readBytes()
        val fields = LinkedHashMap<String, MutableList<String>>()
        fun addForm(text: String?) = text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val name = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            fields.getOrPut(name) { mutableListOf() }.add(URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
        }
        addForm(exchange.requestURI.rawQuery)
        val contentType = headers["content-type"] ?: ""
        val parts = LinkedHashMap<String, MutableList<Part>>()
        if (contentType.startsWith("application/x-www-form-urlencoded")) addForm(String(body, Charsets.UTF_8))
        if (contentType.startsWith("multipart/")) {
            // bytes kept one to one as ISO-8859-1 text, so that pictures survive the split
            val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
            String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).forEach { raw ->
                val head = raw.substringBefore("\r\n\r\n")
                val content = raw.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                val type = Regex("(?i)content-type: *([^\r\n]*)").find(head)?.groupValues?.get(1)
                parts.getOrPut(name) { mutableListOf() }.add(Part(type, content.toByteArray(Charsets.ISO_8859_1)))
            }
        }
        return Request(exchange.requestMethod, exchange.requestURI.path.removePrefix("/api/v1/"), headers, fields, parts)
    }

    companion object {
        const val PAGE_SIZE = 30

        /** The instance's seed from data.json (next to this file, on the test class path). */
        fun loadSeed(instance: String): JsonObject {
            val stream = StubServer::class.java.getResourceAsStream("/data.json") ?: error("data.json not on the class path")
            val all = JsonParser().parse(InputStreamReader(stream, Charsets.UTF_8)).asJsonObject
            return all.getAsJsonObject(instance) ?: error("no instance $instance in data.json")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.getOrElse(1) { "ke" }, args.getOrElse(0) { "8080" }.toInt()).start()
            println("stub server for instance ${server.instance} at ${server.url}")
        }
    }
}

// Stand-in for the cloud HTTPS API that ApiService declares (the real server is not available
// here): a JDK HttpsServer keeping its state in memory, seeded from seed.json beside this file.
// Every data/ call needs a bearer token issued by auth/login; unknown ids answer 404. Its
// certificate for dashboard.example is made once per JVM by the JDK's keytool, and the JVM's
// default trust store becomes a store holding only that certificate.
package br.com.fentador.appmesas.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.Base64
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ApiStub(seedFile: File, port: Int = 8000) : AutoCloseable {

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val seed = json(seedFile.readText()).asJsonObject
    private val tokens = mutableSetOf<String>()
    private val mesas = linkedMapOf<Int, JsonObject>()
    private val lancamentos = linkedMapOf<Int, JsonObject>()
    private var cfg: JsonObject = seed.getAsJsonObject("cfg").deepCopy()
    private var nextId = 1
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(load(keyStore), PASS)
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
    }

    /** Requests received, as "METHOD path", for tests that check what reached the server. */
    val received = mutableListOf<String>()

    /** Requests, as "METHOD path", that answer 500, for tests of a failed fetch. */
    val failing = mutableSetOf<String>()

    init {
        seed.getAsJsonArray("mesas").forEach { mesas[it.asJsonObject.get("CODIGO").asInt] = it.asJsonObject.deepCopy() }
        seed.getAsJsonArray("lancamentos").forEach { addLancamento(it.asJsonObject.deepCopy()) }
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        private val PASS = "stubpass".toCharArray()

        private fun load(file: File) = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASS) } }

        /** The certificate's key store; the first read also makes the JVM trust the certificate. */
        val keyStore: File by lazy {
            val dir = Files.createTempDirectory("apistub").toFile()
            val keys = File(dir, "server.p12")
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val gen = ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=dashboard.example", "-ext", "SAN=dns:dashboard.example",
                "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", String(PASS)).inheritIO().start()
            check(gen.waitFor() == 0) { "keytool failed" }
            val trust = File(dir, "trust.p12")
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("stub", load(keys).getCertificate("stub"))
                trust.outputStream().use { store(it, PASS) }
            }
            System.setProperty("javax.net.ssl.trustStore", trust.path)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty("javax.net.ssl.trustStorePassword", String(PASS))
            keys
        }
    }

    @Synchronized
    fun lancamentosAtivos(): List<JsonObject> = lancamentos.values.filter { it.get("SITUACAO").asString == "ATIVO" }

    @Synchronized
    fun mesa(codigo: Int): JsonObject? = mesas[codigo]

    private fun addLancamento(item: JsonObject): JsonObject {
        val id = nextId++
        item.addProperty("ID", id)
        lancamentos[id] = item
        return item
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        val request = "${ex.requestMethod} $path"
        received += request
        if (request in failing) return send(ex, 500, error("Falha simulada"))
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path == "/auth/login" && ex.requestMethod == "POST") return login(ex, json(body).asJsonObject)
        val auth = ex.requestHeaders.getFirst("Authorization")
        if (auth == null || auth.removePrefix("Bearer ") !in tokens) return send(ex, 401, error("Nao autenticado"))
        val parts = path.removePrefix("/data/").split('/')
        val id = parts.getOrNull(1)?.toIntOrNull()
        when ("${ex.requestMethod} ${parts[0]}${if (parts.size > 1) "/" else ""}") {
            "GET carga" -> send(ex, 200, JsonObject().apply {
                add("empresa", seed.get("empresa"))
                add("vendedores", seed.get("vendedores"))
                add("grupos", seed.get("grupos"))
                add("mesas", array(mesas.values))
                add("produtos", seed.get("produtos"))
            })
            "GET cfg" -> send(ex, 200, cfg)
            "PUT cfg" -> {
                json(body).asJsonObject.entrySet().forEach { (k, v) -> if (!v.isJsonNull) cfg.add(k, v) }
                send(ex, 200, cfg)
            }
            "GET vendedores" -> send(ex, 200, seed.get("vendedores"))
            "GET mesas" -> send(ex, 200, array(mesas.values))
            "PUT mesas/" -> {
                val mesa = mesas[id] ?: return send(ex, 404, error("Mesa $id nao encontrada"))
                json(body).asJsonObject.entrySet().forEach { (k, v) -> mesa.add(k, v) }
                send(ex, 200, mesa)
            }
            "GET mesas-controle" -> {
                val situacao = ex.requestURI.query?.substringAfter("situacao=", "")?.substringBefore('&')
                send(ex, 200, array(lancamentos.values.filter { situacao.isNullOrEmpty() || it.get("SITUACAO").asString == situacao }))
            }
            "POST mesas-controle" -> send(ex, 200, addLancamento(fromRequest(json(body).asJsonObject)))
            "POST mesas-controle/" -> if (parts[1] == "batch") {
                val ids = JsonArray()
                json(body).asJsonArray.forEach { ids.add(addLancamento(fromRequest(it.asJsonObject)).get("ID")) }
                send(ex, 200, ids)
            } else send(ex, 404, error("Rota desconhecida"))
            "PUT mesas-controle/" -> {
                if (lancamentos[id] == null) return send(ex, 404, error("Lancamento $id nao encontrado"))
                val item = fromRequest(json(body).asJsonObject).apply { addProperty("ID", id) }
                lancamentos[id!!] = item
                send(ex, 200, item)
            }
            "DELETE mesas-controle/" -> {
                lancamentos.remove(id) ?: return send(ex, 404, error("Lancamento $id nao encontrado"))
                send(ex, 200, JsonObject().apply { addProperty("ID", id) })
            }
            else -> send(ex, 404, error("Rota desconhecida"))
        }
    }

    private fun login(ex: HttpExchange, req: JsonObject) {
        val user = seed.getAsJsonArray("usuarios").map { it.asJsonObject }.firstOrNull {
            it.get("cnpj").asString == req.get("cnpj")?.asString && it.get("login").asString == req.get("login")?.asString &&
                it.get("senha").asString == req.get("senha")?.asString
        } ?: return send(ex, 401, error("Login ou senha invalidos"))
        val empresa = seed.getAsJsonObject("empresa")
        val payload = JsonObject().apply {
            addProperty("sub", user.get("codigo").asInt.toString())
            addProperty("login", user.get("login").asString)
            add("fantasia", empresa.get("FANTASIA"))
            add("razao", empresa.get("RAZAO"))
        }
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val token = "${b64.encodeToString("{\"alg\":\"none\"}".toByteArray())}." +
            "${b64.encodeToString(gson.toJson(payload).toByteArray())}.${UUID.randomUUID()}"
        tokens += token
        send(ex, 200, JsonObject().apply { addProperty("access_token", token); addProperty("token_type", "bearer") })
    }

    /** MesaControleRequest (lowercase fields) as the stored MesaControleDto (uppercase). */
    private fun fromRequest(req: JsonObject) = JsonObject().apply {
        req.entrySet().forEach { (k, v) -> add(k.uppercase(), v) }
    }

    private fun json(text: String): JsonElement = gson.fromJson(text, JsonElement::class.java)

    private fun array(items: Collection<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

    private fun error(msg: String) = JsonObject().apply { addProperty("detail", msg) }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement?) {
        val bytes = body?.let { gson.toJson(it).toByteArray() }
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }
}

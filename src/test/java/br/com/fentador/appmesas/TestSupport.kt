package br.com.fentador.appmesas

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.repository.AuthRepository
import br.com.fentador.appmesas.data.source.CloudSyncBackend
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.stub.ApiStub
import br.com.fentador.appmesas.util.SessionManager
import kotlinx.coroutines.runBlocking
import org.firebirdsql.management.FBManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.sql.Connection
import java.time.Duration
import java.sql.DriverManager
import java.util.Properties
import java.util.UUID

/** Helpers shared by the tests: the app's singletons, the stand-in hosts, waiting on coroutines. */
object TestSupport {

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper until [done] holds, letting Room and backend work finish meanwhile. */
    fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The main looper's clock moves with real time, so delays posted on Main run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun awaitNextActivity(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    fun awaitToast(text: String) = waitUntil { lastToast()?.contains(text) == true }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun <T> db(block: suspend AppDatabase.() -> T): T = runBlocking { app.database.block() }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** The texts of each row of a list, with the currency's no-break space as a space. */
    fun rows(activity: Activity, id: Int) = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(id)
        .itemViews().map { v -> v.texts().map { it.replace('\u00a0', ' ') } }

    /** The texts of each card on the Mesas grid. */
    fun cards(activity: Activity) = rows(activity, R.id.rvMesas)

    /**
     * The app's process-wide singletons outlive one test inside the same Robolectric sandbox;
     * each test's app starts from fresh ones.
     */
    fun resetSingletons() {
        // Work left queued by this test would otherwise run against the next test's hosts.
        runCatching { WorkManager.getInstance(app).cancelAllWork().result.get() }
        runBlocking { SyncBackendProvider.invalidate() }
        setStatic(AppDatabase::class.java, "INSTANCE", null)
        setStatic(RetrofitClient::class.java, "apiService", null)
        setStatic(SyncBackendProvider::class.java, "cloud\$delegate",
            lazy { CloudSyncBackend(RetrofitClient.getInstance(SessionManager(App.instance))) })
        setStatic(WorkManagerImpl::class.java, "sDefaultInstance", null)
        setStatic(WorkManagerImpl::class.java, "sDelegatedInstance", null)
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) {
        val field = type.getDeclaredField(name)
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").run {
            isAccessible = true
            get(null) as sun.misc.Unsafe
        }
        unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
    }

    // ---- the restaurant's Firebird (real server, stand-in database from stubs/firebird) ----

    private val fbProps = Properties().apply {
        setProperty("user", "SYSDBA"); setProperty("password", "masterkey"); setProperty("encoding", "UTF8")
    }

    /** A new database from stubs/firebird/schema.sql; returns its path on the server. */
    fun freshFirebird(): String {
        val dir = File("/tmp/appmesas-fb").apply { mkdirs() }
        val path = File(dir, "mesas-${UUID.randomUUID()}.fdb").path
        FBManager().apply {
            server = "127.0.0.1"; port = 3050; start()
            createDatabase(path, "SYSDBA", "masterkey")
            stop()
        }
        val script = File("stubs/firebird/schema.sql").readLines().filterNot { it.trim().startsWith("--") }
            .joinToString("\n")
        firebird(path) { conn ->
            conn.createStatement().use { st -> script.split(";").filter { it.isNotBlank() }.forEach { st.execute(it) } }
        }
        return path
    }

    fun <T> firebird(path: String, block: (Connection) -> T): T =
        DriverManager.getConnection("jdbc:firebirdsql:127.0.0.1/3050:$path", fbProps).use(block)

    fun firebirdRows(path: String, sql: String): List<List<Any?>> = firebird(path) { conn ->
        conn.createStatement().use { st ->
            st.executeQuery(sql).use { rs ->
                val rows = mutableListOf<List<Any?>>()
                while (rs.next()) rows += (1..rs.metaData.columnCount).map { rs.getObject(it) }
                rows
            }
        }
    }

    /** Saves the configuration that Configurações would save for this database (local mode). */
    fun configureLocal(path: String) = db {
        mesasCfgDao().upsert(MesasCfgEntity(LOCAL_DB_HOST = "127.0.0.1", LOCAL_DB_PORT = 3050,
            LOCAL_DB_PATH = path, LOCAL_DB_USER = "SYSDBA", LOCAL_DB_PASSWORD = "masterkey"))
    }

    fun session(): SessionManager = SessionManager(app)

    // ---- the cloud API stand-in (stubs/api) ----

    fun startApi(): ApiStub = ApiStub(File("stubs/api/seed.json"))

    /** Logs in on the API stand-in as the app's Login screen does in cloud mode. */
    fun loginCloud() = runBlocking { AuthRepository(session()).login("12345678000199", "garcom", "1234") }.getOrThrow()

    /** The device loses its network, as the system reports it. */
    fun goOffline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
    }

    // ---- the Bluetooth printer (Robolectric's shadows) ----

    /**
     * Turns Bluetooth on with one paired printer; returns the bytes it receives. Robolectric hands
     * out one socket per device, so each closed socket is replaced for the next print.
     */
    fun pairPrinter(mac: String = "00:11:22:33:44:55", name: String = "MHT-P29"): ByteArrayOutputStream {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device: BluetoothDevice = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(adapter).setBondedDevices(setOf(device))
        val spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        val received = ByteArrayOutputStream()
        Thread {
            val buf = ByteArray(4096)
            while (true) {
                setStatic(ShadowBluetoothDevice::class.java, "bluetoothSocket", null)
                val socket = device.createRfcommSocketToServiceRecord(spp)
                val shadow = shadowOf(socket)
                val sink = shadow.outputStreamSink
                while (true) {
                    val n = sink.available()
                    if (n > 0) synchronized(received) { received.write(buf, 0, sink.read(buf, 0, minOf(n, buf.size))) }
                    else if (ReflectionHelpers.getField<Any>(shadow, "state").toString() == "CLOSED") break
                    else Thread.sleep(5)
                }
            }
        }.apply { isDaemon = true }.start()
        return received
    }

    fun printed(out: ByteArrayOutputStream): String = synchronized(out) { out.toString(Charsets.ISO_8859_1) }
}

/** This view, after checking that a user sees it: typing into or tapping a hidden view proves nothing. */
fun <V : android.view.View> V.shown(): V = also { org.junit.Assert.assertTrue("not shown: $this", isShown) }

/** The item views a RecyclerView shows, laid out at a phone's size. */
fun androidx.recyclerview.widget.RecyclerView.itemViews(): List<android.view.View> {
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until (adapter?.itemCount ?: 0)).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
}

/** The texts of an item view's TextViews, in layout order. */
fun android.view.View.texts(): List<String> = when (this) {
    is android.widget.TextView -> listOf(text.toString())
    is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

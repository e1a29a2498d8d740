package br.com.fentador.appmesas.print

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log
import java.util.UUID

/**
 * Impressora Bluetooth pareada.
 * Comunicacao via SPP (Serial Port Profile) com socket RFCOMM.
 */
object SmartPosPrinter {

    private const val TAG = "SmartPosPrinter"
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // Padroes de nomes conhecidos de impressoras
    private val PRINTER_NAME_PATTERNS = listOf(
        "MHT", "PRINTER", "INNER", "THERMAL", "POS", "PT-", "RPP", "MILESTONE"
    )

    // Comandos ESC/POS basicos
    private val ESC_INIT = byteArrayOf(0x1B, 0x40)          // Inicializar impressora
    private val ESC_FEED = byteArrayOf(0x1B, 0x64, 0x04)    // Avancar 4 linhas

    /**
     * Matches by name or single-device fallback only, never by a configured MAC. True here does
     * not promise that print() with a preferredMac finds a device.
     */
    fun isAvailable(context: Context): Boolean {
        val adapter = getAdapter(context) ?: return false
        if (!adapter.isEnabled) return false
        return findPrinterDevice(adapter) != null
    }

    fun isBluetoothEnabled(context: Context): Boolean =
        getAdapter(context)?.isEnabled == true

    fun hasPairedPrinter(context: Context): Boolean {
        val adapter = getAdapter(context) ?: return false
        if (!adapter.isEnabled) return false
        return findPrinterDevice(adapter) != null
    }

    /**
     * Retorna todos os dispositivos Bluetooth pareados.
     */
    fun listPairedDevices(context: Context): List<BluetoothDevice> {
        val adapter = getAdapter(context) ?: return emptyList()
        if (!adapter.isEnabled) return emptyList()
        return try {
            adapter.bondedDevices?.toList() ?: emptyList()
        } catch (e: SecurityException) {
            Log.w(TAG, "Sem permissao para listar bondedDevices", e)
            emptyList()
        }
    }

    /**
     * Encontra o dispositivo alvo a partir de um MAC configurado. Se nao houver MAC
     * configurado, procura por nome entre os dispositivos pareados.
     */
    private fun findPrinterDevice(adapter: BluetoothAdapter, preferredMac: String? = null): BluetoothDevice? {
        val bonded = adapter.bondedDevices ?: return null

        // A configured MAC takes precedence. If it is not among bonded devices the result is null,
        // with no fallback to name matching.
        if (!preferredMac.isNullOrBlank()) {
            val target = bonded.firstOrNull {
                it.address.equals(preferredMac, ignoreCase = true)
            }
            if (target != null) {
                Log.d(TAG, "Using configured printer: ${target.name} [${target.address}]")
            } else {
                Log.w(TAG, "Configured printer MAC $preferredMac not found among bonded devices")
            }
            return target
        }

        // Procurar por nome contendo padroes de impressora
        val found = bonded.firstOrNull { device ->
            val name = device.name?.uppercase() ?: return@firstOrNull false
            PRINTER_NAME_PATTERNS.any { pattern -> name.contains(pattern) }
        }
        if (found != null) {
            Log.d(TAG, "Found printer: ${found.name} [${found.address}]")
        }

        // Fallback: se ha exatamente 1 dispositivo pareado, assume que e a impressora
        if (found == null && bonded.size == 1) {
            val only = bonded.first()
            Log.d(TAG, "Single bonded device, assuming printer: ${only.name} [${only.address}]")
            return only
        }

        return found
    }

    /**
     * Envia texto para a impressora Bluetooth.
     * Tenta SPP padrao, com fallback para createRfcommSocket.
     */
    fun print(context: Context, text: String, preferredMac: String? = null): PrintResult {
        val adapter = getAdapter(context)
            ?: return PrintResult.Error("Bluetooth nao disponivel")

        if (!adapter.isEnabled)
            return PrintResult.Error("Bluetooth desligado")

        val device = findPrinterDevice(adapter, preferredMac)
            ?: return PrintResult.Error(if (!preferredMac.isNullOrBlank()) "Impressora configurada nao pareada" else "Impressora nao encontrada")

        // Tentativa 1: SPP padrao
        return try {
            // printViaSocket catches its own errors and returns Error, so the fallback runs both
            // when creating this socket throws and when connect or write fails.
            val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            printViaSocket(socket, text).takeIf { it is PrintResult.Success } ?: tryFallbackPrint(device, text)
        } catch (e: Exception) {
            Log.w(TAG, "Standard SPP failed, trying fallback", e)
            // Tentativa 2: reflexao
            tryFallbackPrint(device, text)
        }
    }

    private fun tryFallbackPrint(device: BluetoothDevice, text: String): PrintResult {
        return try {
            // createRfcommSocket(int) is not public API and is reached by reflection, asking
            // directly for channel 1. Any reflection failure ends in the same generic error.
            val method = device.javaClass.getMethod("createRfcommSocket", Int::class.java)
            val socket = method.invoke(device, 1) as BluetoothSocket
            printViaSocket(socket, text)
        } catch (e: Exception) {
            Log.e(TAG, "Fallback connection failed", e)
            PrintResult.Error("Erro de conexao com impressora")
        }
    }

    private fun printViaSocket(socket: BluetoothSocket, text: String): PrintResult {
        return try {
            socket.connect()
            val out = socket.outputStream
            // ESC @ resets the printer before the text. The feed runs after it so the last line
            // clears the head.
            out.write(ESC_INIT)
            // Text is sent one byte per character. Accented Latin letters fit, while characters
            // outside ISO-8859-1 are replaced by '?'.
            out.write(text.toByteArray(Charsets.ISO_8859_1))
            out.write(ESC_FEED)
            out.flush()
            socket.close()
            Log.d(TAG, "Print successful")
            PrintResult.Success
        } catch (e: Exception) {
            Log.e(TAG, "Print via socket failed", e)
            // Close errors are ignored so the Error result is still returned.
            try { socket.close() } catch (_: Exception) {}
            PrintResult.Error("Erro de conexao com impressora")
        }
    }

    private fun getAdapter(context: Context): BluetoothAdapter? {
        // Null when the device has no Bluetooth service, which every caller treats as unavailable.
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter
    }

    sealed class PrintResult {
        data object Success : PrintResult()
        data class Error(val message: String) : PrintResult()
    }
}

package br.com.fentador.appmesas.util

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log

/**
 * Beep curto tipo "scanner ok" para confirmar audivelmente o lançamento
 * de item na comanda. Usa ToneGenerator + STREAM_NOTIFICATION para tocar
 * no canal de notificação (respeita o volume de notificação do usuário).
 *
 * Lazy/static: instanciado uma única vez.
 */
object SoundFeedback {

    private const val TAG = "SoundFeedback"
    private const val STREAM_VOLUME = 80 // 0..100
    private const val DURATION_MS = 300

    @Volatile
    private var generator: ToneGenerator? = null

    private fun obtain(): ToneGenerator? {
        var local = generator
        if (local == null) {
            synchronized(this) {
                local = generator
                if (local == null) {
                    local = try {
                        ToneGenerator(AudioManager.STREAM_NOTIFICATION, STREAM_VOLUME)
                    } catch (e: RuntimeException) {
                        Log.w(TAG, "Falha ao criar ToneGenerator: ${e.message}")
                        null
                    }
                    generator = local
                }
            }
        }
        return local
    }

    /** Beep curto de confirmação. Respeita o flag de preferência. */
    fun beepOk(context: Context) {
        if (!ComandaPrefs.somLancarAtivo(context)) return
        val g = obtain() ?: return
        g.startTone(ToneGenerator.TONE_PROP_ACK, DURATION_MS)
    }
}

/*
 * Plays game sounds through one shared SoundPool and keeps a mute flag persisted across launches.
 * init must run first: it reads muted from SharedPreferences, builds the pool and stores each
 * Sfx's load id in ids. play before init finds no id and does nothing. muted is Compose state, so
 * UI reading it recomposes when toggleMute flips it and saves it.
 */
package fr.evtevo.quiz.ui

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.SoundPool
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object Sounds {
    private var pool: SoundPool? = null
    private val ids = mutableMapOf<Sfx, Int>()
    private var prefs: SharedPreferences? = null
    var muted by mutableStateOf(false)
        private set

    /** Idempotent : ne recharge pas le pool s'il existe déjà. */
    fun init(context: Context) {
        // A later call keeps the existing pool and prefs, even if it passes another Context.
        if (pool != null) return
        prefs = context.getSharedPreferences("evtevo", Context.MODE_PRIVATE)
        muted = prefs?.getBoolean("muted", false) ?: false
        // At most four sounds play at once.
        val sp = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .build()
        Sfx.entries.forEach { ids[it] = sp.load(context, it.res, 1) }
        pool = sp
    }

    fun toggleMute() {
        muted = !muted
        // Before init, prefs is null, so the toggle changes state but is not saved.
        prefs?.edit()?.putBoolean("muted", muted)?.apply()
    }

    fun play(sfx: Sfx) {
        if (muted) return
        val id = ids[sfx] ?: return
        // Plays at full volume on both channels, priority 1, no loop (0), normal rate.
        pool?.play(id, 1f, 1f, 1, 0, 1f)
    }
}

package fr.evtevo.quiz.data

import android.content.Context
import android.content.SharedPreferences
import fr.evtevo.quiz.game.Level
import kotlin.math.abs

/**
 * Local storage backed by SharedPreferences only:
 * per-category/level bests, anti-repetition pool, sudden-death record, daily
 * grids + streak, game settings (level, players).
 */
class Store(context: Context) {
    private val prefs = context.getSharedPreferences("evtevo", Context.MODE_PRIVATE)

    /* ── Records (per category, per level track) ──────────────────────────── */

    // Progressive level uses the key without a level suffix.
    private fun bestKey(categoryId: String, level: Level) =
        if (level == Level.PROGRESSIVE) "best_$categoryId" else "best_${categoryId}_${level.name}"

    fun bestScore(categoryId: String, level: Level): Int =
        prefs.getInt(bestKey(categoryId, level), 0)

    /** Stores the score when it beats the current best. Returns true = new record. */
    fun submitScore(categoryId: String, level: Level, score: Int): Boolean {
        if (score <= bestScore(categoryId, level)) return false
        prefs.edit().putInt(bestKey(categoryId, level), score).apply()
        return true
    }

    /** Sudden-death questions record (streak), per category and level. */
    fun bestSudden(categoryId: String, level: Level): Int =
        prefs.getInt("sudden_${categoryId}_${level.name}", 0)

    fun submitSudden(categoryId: String, level: Level, streak: Int): Boolean {
        if (streak <= bestSudden(categoryId, level)) return false
        prefs.edit().putInt("sudden_${categoryId}_${level.name}", streak).apply()
        return true
    }

    /* ── Dailies ──────────────────────────────────────────────────────────── */

    fun dailyResult(day: String): DailyResult? {
        val parts = prefs.getString("daily_$day", null)?.split('|') ?: return null
        if (parts.size != 4) return null
        return DailyResult(day, parts[0].toInt(), parts[1].toInt(), parts[2].toInt(), parts[3])
    }

    /** Saves a daily grid and returns the updated streak. */
    fun saveDaily(result: DailyResult, yesterday: String): Int {
        val continues = prefs.getString("daily_last", null) == yesterday
        val streak = (if (continues) prefs.getInt("daily_streak", 0) else 0) + 1
        prefs.edit()
            .putString("daily_${result.day}", "${result.score}|${result.correct}|${result.answered}|${result.grid}")
            .putString("daily_last", result.day)
            .putInt("daily_streak", streak)
            .apply()
        return streak
    }

    fun dailyStreak(today: String, yesterday: String): Int {
        val last = prefs.getString("daily_last", null)
        return if (last == today || last == yesterday) prefs.getInt("daily_streak", 0) else 0
    }

    /* ── Game settings ────────────────────────────────────────────────────── */

    var level: Level
        get() = Level.entries.firstOrNull { it.name == prefs.getString("level", null) } ?: Level.PROGRESSIVE
        set(value) = prefs.edit().putString("level", value.name).apply()

    var playerNames: List<String>
        get() = prefs.getString("players", null)?.split('\n')?.filter { it.isNotBlank() } ?: emptyList()
        set(value) = prefs.edit().putString("players", value.joinToString("\n")).apply()

    var questionsPerPlayer: Int
        get() = prefs.getInt("per_player", 5)
        set(value) = prefs.edit().putInt("per_player", value).apply()

    /* ── Anti-repetition pool (avoid repeating questions) ─────────────────── */

    private var seen: Set<String>
        get() = prefs.getStringSet("seen", emptySet()) ?: emptySet()
        set(value) = prefs.edit().putStringSet("seen", value).apply()

    /** Draws [count] questions from [pool], preferring unseen ones; recycles when the well runs dry. */
    fun pick(pool: List<Question>, count: Int): List<Question> {
        val seen = this.seen
        val (fresh, stale) = pool.shuffled().partition { it.q !in seen }
        val picked = (fresh + stale).take(count)
        var newSeen = if (fresh.size < count) {
            // Pool exhausted: forget this pool's seen questions, keep only what this run picked.
            seen - pool.map { it.q }.toSet()
        } else {
            seen
        }
        newSeen = newSeen + picked.map { it.q }.toSet()
        this.seen = newSeen
        return picked
    }

    /**
     * Draws [count] questions around the [level] target difficulty, widening the
     * band (± 0, 1, 2) until [count] is reached.
     * Levels without a target difficulty use plain [pick].
     */
    fun pickForLevel(pool: List<Question>, level: Level, count: Int): List<Question> {
        val target = level.difficulty ?: return pick(pool, count)
        val picked = mutableListOf<Question>()
        for (distance in 0..2) {
            if (picked.size >= count) break
            val band = pool.filter { abs(it.d - target) == distance }
            picked += pick(band, minOf(count - picked.size, band.size))
        }
        return picked
    }
}

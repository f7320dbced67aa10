/*
 * Keeps lifetime quiz stats and unlocked badges in a private SharedPreferences file. record reads
 * the current stats, writes this run's totals, bests and per-category counters in one edit, then
 * re-reads them to test each badge not yet owned. Per-category keys exist only for ids in
 * categoryIds.
 */
package fr.evtevo.quiz.data

import android.content.Context
import androidx.core.content.edit

/**
 * Local, offline progress: lifetime stats and the badges unlocked so far,
 * stored in plain SharedPreferences.
 */
class Progress(context: Context, private val categoryIds: Set<String>) {

    private val prefs = context.getSharedPreferences("evtevo_stats", Context.MODE_PRIVATE)

    fun stats(): Stats = Stats(
        games = prefs.getInt("games", 0),
        answered = prefs.getInt("answered", 0),
        correct = prefs.getInt("correct", 0),
        bestStreak = prefs.getInt("best_streak", 0),
        bestSudden = prefs.getInt("best_sudden", 0),
        catAnswered = statsMap("cat_answered_"),
        catCorrect = statsMap("cat_correct_"),
        playedCats = prefs.getStringSet("played_cats", emptySet()) ?: emptySet(),
    )

    fun badges(): Set<Badge> {
        val names = prefs.getStringSet("badges", emptySet()) ?: emptySet()
        // Iterating the enum drops any stored name that no longer matches a Badge.
        return Badge.entries.filter { it.name in names }.toSet()
    }

    /**
     * Folds [r] into the stats and returns any badges it newly earned.
     */
    fun record(r: GameResult): List<Badge> {
        val before = stats()
        // Only known categories get their own counters.
        val cat = r.categoryId.takeIf { it in categoryIds }
        prefs.edit {
            putInt("games", before.games + 1)
            putInt("answered", before.answered + r.answered)
            putInt("correct", before.correct + r.correct)
            putInt("best_streak", maxOf(before.bestStreak, r.bestStreak))
            if (r.kind == GameKind.SUDDEN) {
                // Only SUDDEN runs touch this best; with 7 stored and 9 correct, 9 is kept.
                putInt("best_sudden", maxOf(before.bestSudden, r.correct))
            }
            if (cat != null) {
                putInt("cat_answered_$cat", (before.catAnswered[cat] ?: 0) + r.answered)
                putInt("cat_correct_$cat", (before.catCorrect[cat] ?: 0) + r.correct)
                // Adding to a Set ignores repeats, so replaying a category leaves played_cats
                // unchanged; plus builds a new set.
                putStringSet("played_cats", before.playedCats + cat)
            }
        }
        // Re-reading after the edit lets unlocked see totals that include this run.
        val after = stats()
        val owned = badges()
        // Skipping owned badges means each badge is returned once across all runs.
        val fresh = Badge.entries.filter { it !in owned && it.unlocked(after, r, categoryIds) }
        if (fresh.isNotEmpty()) {
            prefs.edit { putStringSet("badges", (owned + fresh).map(Badge::name).toSet()) }
        }
        return fresh
    }

    var introSeen: Boolean
        get() = prefs.getBoolean("intro_seen", false)
        set(value) {
            prefs.edit { putBoolean("intro_seen", value) }
        }

    /**
     * Categories never played read as 0, so every known id has an entry.
     */
    private fun statsMap(prefix: String): Map<String, Int> =
        categoryIds.associateWith { id -> prefs.getInt("$prefix$id", 0) }
}

/** On fire — 90%+ and at least 10 questions in one category this run. */
fun GameResult.onFire(categoryId: String): Boolean =
    this.categoryId == categoryId && answered >= 10 && correct * 10 >= answered * 9

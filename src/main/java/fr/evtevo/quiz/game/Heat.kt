/*
 * Grades a success ratio into five ranks by fixed thresholds.
 */
package fr.evtevo.quiz.game

enum class Heat(val emoji: String, val label: String) {
    ICE("🧊", "un glaçon"),
    LUKEWARM("😐", "tiède"),
    WARM("🔥", "chaud"),
    BOILING("🌶️", "bouillant"),
    ON_FIRE("☄️", "en feu");

    companion object {
        fun of(correct: Int, total: Int): Heat {
            // A zero total counts as ICE; 7 of 10 gives 0.7, which is BOILING.
            val ratio = if (total == 0) 0.0 else correct.toDouble() / total
            return when {
                ratio < 0.3 -> ICE
                ratio < 0.5 -> LUKEWARM
                ratio < 0.7 -> WARM
                ratio < 0.9 -> BOILING
                else -> ON_FIRE
            }
        }
    }
}

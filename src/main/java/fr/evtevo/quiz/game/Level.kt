/*
 * PROGRESSIVE has no difficulty number; the others map to 1 to 3.
 */
package fr.evtevo.quiz.game

enum class Level(val label: String, val emoji: String, val difficulty: Int?) {
    PROGRESSIVE("Progressif", "📈", null),
    EASY("Facile", "🙂", 1),
    MEDIUM("Moyen", "🔥", 2),
    HARD("Difficile", "🌶️", 3),
}

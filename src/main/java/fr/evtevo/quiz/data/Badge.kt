/*
 * Defines each achievement as display text plus a predicate over the running Stats, one GameResult
 * and the set of all category keys. Some predicates read only the totals, such as games, correct
 * and playedCats. Others read only the single result, so every entry can be tested against the
 * same three arguments.
 */
package fr.evtevo.quiz.data

import fr.evtevo.quiz.game.Level

/**
 * Each entry's lambda ignores the arguments it does not need by naming them with underscores.
 */
enum class Badge(
    val emoji: String, val title: String, val description: String,
    val unlocked: (Stats, GameResult, Set<String>) -> Boolean,
) {
    FIRST("🎉", "Première flamme", "Jouer ta première partie", { s, _, _ -> s.games >= 1 }),
    WARM("🔥", "Ça chauffe", "3 bonnes réponses d'affilée", { _, r, _ -> r.bestStreak >= 3 }),
    UNSTOPPABLE("☄️", "Inarrêtable", "10 bonnes réponses d'affilée", { _, r, _ -> r.bestStreak >= 10 }),
    /**
     * DAILY games count here as well as CLASSIC, and answered and correct must both equal exactly
     * 10.
     */
    PERFECT("💯", "Sans-faute", "10/10 dans une partie classique",
        { _, r, _ -> (r.kind == GameKind.CLASSIC || r.kind == GameKind.DAILY) && r.answered == 10 && r.correct == 10 }),
    /**
     * Only CLASSIC games played at the HARD level.
     */
    PERFECT_HARD("🌶️", "Bouillant", "Sans-faute au niveau Difficile",
        { _, r, _ -> r.kind == GameKind.CLASSIC && r.answered == 10 && r.correct == 10 && r.level == Level.HARD.name }),
    /**
     * A null fastestMs falls back to Long.MAX_VALUE and never unlocks; 1999 ms unlocks, 2000 ms
     * does not.
     */
    FLASH("⚡", "Éclair", "Bonne réponse en moins de 2 secondes", { _, r, _ -> (r.fastestMs ?: Long.MAX_VALUE) < 2000 }),
    JOKERS("🃏", "Joueur de cartes", "Utiliser les 3 jokers dans une partie", { _, r, _ -> r.jokersUsed >= 3 }),
    /**
     * Uses the result's correct count rather than bestStreak, and only for SUDDEN games.
     */
    SURVIVOR("💀", "Survivant", "20 d'affilée en mort subite", { _, r, _ -> r.kind == GameKind.SUDDEN && r.correct >= 20 }),
    DAILY_7("🎯", "Assidu", "Défi du jour 7 jours d'affilée", { _, r, _ -> r.dailyStreak >= 7 }),
    NETWORK_WIN("📡", "Roi du salon", "Gagner une partie en réseau", { _, r, _ -> r.wonNetwork }),
    CENTURY("🧠", "Tête bien faite", "100 bonnes réponses au total", { s, _, _ -> s.correct >= 100 }),
    THOUSAND("📚", "Encyclopédie", "1 000 bonnes réponses au total", { s, _, _ -> s.correct >= 1000 }),
    ADDICT("🎮", "Accro", "50 parties jouées", { s, _, _ -> s.games >= 50 }),
    /**
     * Unlocks once every key in the third argument appears in playedCats, so an empty key set
     * unlocks at once.
     */
    ALL_CATS("🌈", "Touche-à-tout", "Jouer dans toutes les catégories", { s, _, all -> s.playedCats.containsAll(all) }),
    /**
     * Each category badge passes its own fixed key to GameResult.onFire.
     */
    CULTURE("🎓", "Érudit", "En feu en culture G (9/10 ou mieux)", { _, r, _ -> r.onFire("culture") }),
    CINE("🎬", "Cinéphile", "En feu en ciné (9/10 ou mieux)", { _, r, _ -> r.onFire("cine") }),
    GEO("🌍", "Globe-trotter", "En feu en géo (9/10 ou mieux)", { _, r, _ -> r.onFire("geo") }),
    CUISINE("👨‍🍳", "Chef", "En feu en cuisine (9/10 ou mieux)", { _, r, _ -> r.onFire("cuisine") }),
    SPORT("🏅", "Champion", "En feu en sport (9/10 ou mieux)", { _, r, _ -> r.onFire("sport") }),
    MUSIQUE("🎸", "Mélomane", "En feu en musique (9/10 ou mieux)", { _, r, _ -> r.onFire("musique") }),
    SERIES("🛋️", "Binge-watcher", "En feu en séries (9/10 ou mieux)", { _, r, _ -> r.onFire("series") }),
}

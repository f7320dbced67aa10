/*
 * Lists each game sound with its raw resource id; Sounds loads every entry into its SoundPool.
 */
package fr.evtevo.quiz.ui

import fr.evtevo.quiz.R

/** Les sons du jeu. */
enum class Sfx(val res: Int) {
    TICK(R.raw.sfx_tick),
    CORRECT(R.raw.sfx_correct),
    WRONG(R.raw.sfx_wrong),
    TIMEOUT(R.raw.sfx_timeout),
    START(R.raw.sfx_start),
    JOKER(R.raw.sfx_joker),
    WIN(R.raw.sfx_win),
    LOSE(R.raw.sfx_lose),
}

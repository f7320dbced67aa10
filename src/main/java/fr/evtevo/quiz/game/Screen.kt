/*
 * Enumerates the screens the game can show, and being sealed lets a when over Screen cover every
 * case without an else branch.
 */
package fr.evtevo.quiz.game

sealed interface Screen {
    data object Home : Screen
    data object About : Screen
    /**
     * The only screen that carries data, the Mode it was opened for.
     */
    data class Categories(val mode: Mode) : Screen
    data object Playing : Screen
    data object PassPhone : Screen
    data object Results : Screen
    data object Review : Screen
    data object Daily : Screen
    data object Challenge : Screen
    data object Stats : Screen
    data object Intro : Screen
    data object MultiMenu : Screen
    data object MultiSetup : Screen
    data object Network : Screen
}

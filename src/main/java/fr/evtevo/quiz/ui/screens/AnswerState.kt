package fr.evtevo.quiz.ui.screens

/** État visuel d'une réponse : au repos, en attente, bonne, mauvaise, estompée. */
enum class AnswerState { Idle, Pending, Correct, Wrong, Dimmed }

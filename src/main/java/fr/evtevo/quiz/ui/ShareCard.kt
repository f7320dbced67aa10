package fr.evtevo.quiz.ui

/** Contenu de la carte partagée — rendu par [renderShareCard]. */
data class ShareCard(
    val emoji: String,       // émoji géant
    val headline: String,    // bandeau d'accroche
    val big: String,         // la ligne mise en avant
    val details: String,     // stats secondaires
    val grid: String = "",
)

package fr.evtevo.quiz.data

/** Virtual category: MIX draws from every category at once. */
val mixCategory = Category("mix", "Mélange", "tout", "")

package fr.evtevo.quiz.data

/** Virtual category: MIX draws from every category at once. */
val MixCategory = Category("mix", "Mélange", "tout", "")

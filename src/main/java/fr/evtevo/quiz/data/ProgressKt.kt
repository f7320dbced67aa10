@file:JvmName("ProgressKt")

package fr.evtevo.quiz.data

/** On fire — 90%+ and at least 10 questions in one category this run. */
fun GameResult.onFire(categoryId: String): Boolean =
    this.categoryId == categoryId && answered >= 10 && correct * 10 >= answered * 9

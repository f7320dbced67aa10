package fr.evtevo.quiz.data

import android.content.Context
import kotlinx.serialization.json.Json

/**
 * Parsed view of questions.json: categories and their questions.
 * Pool = questions with exactly the given category id; MIX pools every question
 * whose category belongs to the bank.
 */
class QuestionBank(
    val categories: List<Category>,
    val questions: List<Question>
) {
    fun pool(category: Category): List<Question> =
        if (category.id == mixCategory.id) {
            val pillarIds = categories.map { it.id }.toSet()
            questions.filter { it.c in pillarIds }
        } else {
            questions.filter { it.c == category.id }
        }

    companion object {
        /** Parse assets/questions.json. */
        fun load(context: Context): QuestionBank {
            val text = context.assets.open("questions.json").bufferedReader().use { it.readText() }
            val bank = Json { ignoreUnknownKeys = true }.decodeFromString<Bank>(text)
            return QuestionBank(bank.categories, bank.questions)
        }
    }
}

/*
 * Opens outside apps from the UI: a browser for a link, and the mail app for messages to
 * CONTACT_EMAIL. Each launch catches ActivityNotFoundException and shows a Toast instead of
 * crashing. reportQuestion builds a plain-text body about one question and passes it to sendEmail
 * with a fixed subject.
 */
package fr.evtevo.quiz.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import fr.evtevo.quiz.BuildConfig
import fr.evtevo.quiz.data.Question

/** Adresse de contact. */
const val CONTACT_EMAIL = "contact@quizmaker.example"

const val PRIVACY_URL = "https://quizmaker.example/fr/tes-chaud/privacy/"

const val SITE_URL = "https://quizmaker.example/fr/tes-chaud/"

/** Ouvre une URL dans le navigateur, sans jamais planter si aucun n'est installé. */
fun openUrl(context: Context, url: String) {
    try {
        // ACTION_VIEW lets the system choose any handler for the parsed URI. If none exists,
        // startActivity throws, and the catch below shows a short Toast.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Aucun navigateur trouvé", Toast.LENGTH_SHORT).show()
    }
}

/** Ouvre l'appli mail avec l'adresse et un objet pré‑remplis. */
fun sendEmail(context: Context, subject: String, body: String) {
    // ACTION_SENDTO with a bare "mailto:" URI resolves only to email apps. The recipient goes in
    // EXTRA_EMAIL as an array because that extra takes a String array.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(CONTACT_EMAIL))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Uses the long duration and includes the address, so the user can still write by hand.
        Toast.makeText(
            context,
            "Aucune appli e-mail. Écris-nous à $CONTACT_EMAIL",
            Toast.LENGTH_LONG,
        ).show()
    }
}

/** "Signaler une question" : pré-remplit l'e-mail avec la question en cause. */
fun reportQuestion(context: Context, q: Question, categoryName: String) {
    val body = buildString {
        appendLine("Bonjour,")
        appendLine()
        appendLine("Je pense que cette question contient une erreur :")
        appendLine()
        // The category name comes from the caller, not from q.
        appendLine("Catégorie : $categoryName (niveau ${q.d})")
        appendLine("Question : ${q.q}")
        // Needs q.a to hold at least one element, because a[0] throws otherwise. That first
        // element is printed as the expected answer.
        appendLine("Réponse attendue par le jeu : ${q.a[0]}")
        // Joins every element after the first with " · ". With a one-element list, the line ends
        // right after the label.
        appendLine("Autres choix : ${q.a.drop(1).joinToString(" · ")}")
        appendLine()
        appendLine("Ce qui ne va pas : ")
        appendLine()
        appendLine("---")
        // Adds the app's version name from BuildConfig, so the report shows which build was
        // played.
        appendLine("Version ${BuildConfig.VERSION_NAME}")
    }
    sendEmail(context, "T'es chaud en… ? · question à vérifier", body)
}

/*
 * Draws a fixed 1080×1350 result image from a ShareCard and hands it to the system share sheet.
 * renderShareCard paints a dark vertical gradient, then stacks text blocks from the top down. Each
 * renderShareCardText call returns the bottom y, which becomes the next block's start. The two
 * footer lines are placed at fixed heights. shareResult writes the bitmap as a PNG under the
 * cache's share folder and exposes it through a FileProvider URI. It then opens a chooser that
 * sends the image together with the message and SITE_URL.
 */
package fr.evtevo.quiz.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

private const val W = 1080
private const val H = 1350
/**
 * Opaque ARGB colours. toInt() is needed because these literals exceed Int's range.
 */
private const val MUTED = 0xFFC9A891.toInt()
private const val CREAM = 0xFFFFF4E0.toInt()

private fun renderShareCardText(
    bold: Typeface,
    c: Canvas,
    s: String,
    y: Float,
    size: Float,
    color: Int = CREAM,
    typeface: Typeface = bold,
    shader: Shader? = null,
): Float {
    val p = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size; this.typeface = typeface; this.color = color
        this.shader = shader
    }
    // Wraps text to W - 160 = 920 px. Combined with the 80 px translate below, this leaves an 80
    // px margin on each side, and lines are centred inside it.
    val layout = StaticLayout.Builder.obtain(s, 0, s.length, p, W - 160)
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1.05f).build()
    // save/restore keeps the translate from shifting later draws on the same canvas.
    c.save()
    c.translate(80f, y)
    layout.draw(c)
    c.restore()
    // Returns the bottom edge of the drawn block. The caller adds a gap to it, for example y +
    // 40f, before the next block.
    return y + layout.height
}

fun renderShareCard(card: ShareCard): Bitmap {
    val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawRect(
        0f, 0f, W.toFloat(), H.toFloat(),
        Paint().apply {
            // Runs top to bottom over the full height, so the first colour is at y = 0 and the
            // second at y = H.
            shader = LinearGradient(0f, 0f, 0f, H.toFloat(), intArrayOf(0xFF3B140A.toInt(), 0xFF1A0B07.toInt()), null, Shader.TileMode.CLAMP)
        },
    )
    // Horizontal gradient from x = 140 to 940. CLAMP repeats the end colours outside that span.
    val fire = LinearGradient(140f, 0f, 940f, 0f, intArrayOf(0xFFFFC23C.toInt(), 0xFFFF6A1A.toInt(), 0xFFE8361F.toInt()), null, Shader.TileMode.CLAMP)
    val bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

    var y = 90f
    y = renderShareCardText(bold, c, "T'es chaud en… ?", y, 64f, shader = fire)              // bandeau marque
    y = renderShareCardText(bold, c, card.emoji, y + 40f, 220f)
    y = renderShareCardText(bold, c, card.headline, y + 20f, 76f, shader = fire)
    y = renderShareCardText(bold, c, card.big, y + 30f, 170f)
    y = renderShareCardText(bold, c, card.details, y + 10f, 48f, MUTED, Typeface.DEFAULT)
    // grid defaults to an empty string, and the block is skipped when it is empty.
    if (card.grid.isNotEmpty()) y = renderShareCardText(bold, c, card.grid, y + 30f, 72f)

    // The footer uses fixed y values, not the running y, so it stays at the bottom whatever the
    // content height.
    renderShareCardText(bold, c, "Et toi, t'es chaud ?", 1120f, 60f)
    renderShareCardText(bold, c, "Gratuit sur Android · quizmaker.example", 1210f, 40f, MUTED, Typeface.DEFAULT)
    return bmp
}

/** Génère la carte en PNG puis ouvre le partage système. */
fun shareResult(context: Context, card: ShareCard, message: String) {
    try {
        // Always writes the same file name, so each share overwrites the previous image.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val file = File(dir, "resultat.png")
        FileOutputStream(file).use {
            renderShareCard(card).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The authority is the package name plus ".share". getUriForFile throws if no provider
        // matches it, and the generic catch handles that.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".share", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, "$message\n$SITE_URL")
            // Lets the receiving app read the content URI without file access of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "Partager ton résultat"))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "Aucune appli pour partager", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // Any other failure, such as file I/O, compression or URI creation, ends here with a
        // generic Toast.
        Toast.makeText(context, "Partage impossible", Toast.LENGTH_SHORT).show()
    }
}

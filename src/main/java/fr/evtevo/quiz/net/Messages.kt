/*
 * Turns messages into UTF-8 JSON tagged by a "t" field holding each type's serial name. Decoding
 * ignores unknown keys and returns null when anything fails.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.json.Json

/**
 * Sentinel answer value for a skipped question: it never matches a real answer index, and scoring
 * treats it separately from a wrong answer.
 */
const val SKIP_CHOICE = -2

val MsgJson = Json { classDiscriminator = "t"; ignoreUnknownKeys = true }
fun Msg.encode(): ByteArray = MsgJson.encodeToString(Msg.serializer(), this).toByteArray(Charsets.UTF_8)
fun decodeMsg(bytes: ByteArray): Msg? =
    runCatching { MsgJson.decodeFromString(Msg.serializer(), bytes.decodeToString()) }.getOrNull()

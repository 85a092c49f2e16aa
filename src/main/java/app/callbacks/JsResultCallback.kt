/*
 * Receives the results of WebView JavaScript calls and forwards each one to the owner's sender,
 * tagged with the request id. Kind 0 takes the evaluation path and reports event 10; any other
 * kind takes the add path and reports event 9. The evaluation path turns the quoted result back
 * into plain text by stripping the outer quotes and undoing backslash escapes. On both paths, the
 * literal text null becomes an empty payload with status "0".
 */
package app.callbacks

import android.webkit.ValueCallback
import java.util.regex.Pattern
import logging.AppLogger
import results.JsEvaluationResult

class JsResultCallback : ValueCallback<String> {

    val kind: Int
    val requestId: String?
    val owner: AdUnitInfo

    constructor(requestId: String?, owner: AdUnitInfo, kind: Int) {
        this.kind = kind
        this.requestId = requestId
        this.owner = owner
    }

    override fun onReceiveValue(result: String) {
        // Any kind other than 0 takes the add path, not only 1.
        when (kind) {
            0 -> jsEvalCallback(result)
            else -> jsAddCallback(result)
        }
    }

    private fun jsEvalCallback(result: String) {
        val adUnitId = owner.adUnitId
        val sender = owner.sender
        AppLogger.instance.debug("Receive callback of evaluating JavaScript: $result")

        // The text null is sent as an empty result and is not unescaped.
        if (result == "null") {
            sender.sendEvent(adUnitId, 10, JsEvaluationResult(requestId, "0", ""))
            return
        }

        // Strip the surrounding quotes and unescape the returned string literal
        val pattern = Pattern.compile("^\"|\"$")
        // Only one leading quote and one trailing quote are removed; escaped inner quotes are
        // handled by the loop.
        val cleaned = pattern.matcher(result).replaceAll("")
        val sb = StringBuilder(cleaned.length)
        var i = 0
        // Here i always points at the next unread character, and each branch moves it past
        // everything it consumed.
        while (i < cleaned.length) {
            val ch = cleaned[i]
            if (ch != '\\') {
                sb.append(ch)
                i++
                continue
            }
            // A lone backslash at the end is read as an escaped backslash, so one backslash is
            // kept and i moves past the end.
            val next = if (i != cleaned.length - 1) cleaned[i + 1] else '\\'
            // Up to three octal digits are read: for \101, skip becomes 2, the code is 65 ('A'),
            // and i advances by 4.
            if (next in '0'..'7') {
                val octal = StringBuilder(next.toString())
                var skip = 0
                // These checks keep i+2 and i+3 inside the string before those characters are
                // read.
                if (i + 1 < cleaned.length - 1 && cleaned[i + 2] >= '0' && cleaned[i + 2] <= '7') {
                    octal.append(cleaned[i + 2])
                    skip += 1
                    if (i + 2 < cleaned.length - 1 && cleaned[i + 3] >= '0' && cleaned[i + 3] <= '7') {
                        octal.append(cleaned[i + 3])
                        skip += 1
                    }
                }
                val num = octal.toString().toInt(8)
                sb.append(num.toChar())
                i += skip
                i += 2
                continue
            }
            when (next) {
                't' -> sb.append('\t')
                'b' -> sb.append('\b')
                'f' -> sb.append('\u000c')
                'n' -> sb.append('\n')
                'r' -> sb.append('\r')
                '"' -> sb.append('"')
                '\'' -> sb.append('\'')
                '\\' -> sb.append('\\')
                'u' -> {
                    if (i < cleaned.length - 5) {
                        val hex = StringBuilder()
                        hex.append(cleaned[i + 2])
                        hex.append(cleaned[i + 3])
                        hex.append(cleaned[i + 4])
                        hex.append(cleaned[i + 5])
                        val code = hex.toString().toInt(16)
                        sb.append(Character.toChars(code))
                        i += 6
                        continue
                    }
                    sb.append('u')
                }
                else -> sb.append('\\')
            }
            // Simple escapes consume the backslash and one character.
            i += 2
        }

        sender.sendEvent(adUnitId, 10, JsEvaluationResult(requestId, "0", sb.toString()))
    }

    private fun jsAddCallback(result: String) {
        val adUnitId = owner.adUnitId
        val sender = owner.sender
        AppLogger.instance.debug("Receive callback of adding JavaScript: $result")
        if (result == "null") {
            sender.sendEvent(adUnitId, 9, JsEvaluationResult(requestId, "0", ""))
        } else {
            // A result that is not null goes out raw with status "-1".
            sender.sendEvent(adUnitId, 9, JsEvaluationResult(requestId, "-1", result))
        }
    }
}

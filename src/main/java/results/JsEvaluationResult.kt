package results

import org.json.JSONObject

/** The result of a JavaScript call as the engine reads it: a JSON object. */
class JsEvaluationResult(val identifier: String?, val resultCode: String, val data: String) {
    override fun toString(): String =
        JSONObject().put("identifier", identifier).put("resultCode", resultCode).put("data", data).toString()
}

/*
 * Parses a response into its integer "res" field, or 0 for non-JSON-object data.
 */
package account.login

import org.json.JSONObject

internal object ResCodeParser : ApiClient.ResponseParser<Int> {
    override fun parse(data: Any): Int? {
        if (data !is JSONObject) {
            return 0
        }
        return data.getInt("res")
    }
}

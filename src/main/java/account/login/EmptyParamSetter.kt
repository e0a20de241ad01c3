/*
 * A parameter filler that leaves the request's JSON parameters unchanged.
 */
package account.login

import org.json.JSONObject

internal object EmptyParamSetter : ApiClient.ParamsFiller {

    override fun fill(paramJson: JSONObject) {

    }
}

/*
 * Calls the server's function endpoints and keeps a local copy of the function list.
 * fetchFunctionList parses the response's "functions" array into ShortcutEntry objects and passes
 * them to the caller. It also updates the stored function table on a background task. When the
 * request fails, it serves the stored table and reports the error only if that table is empty.
 * reportFunctionUsed sends one function id and returns the response's integer "res" code. Both
 * methods build their URL from GlobalProp's base URL.
 */
package account.login

import bolts.Task
import java.util.concurrent.Callable
import org.json.JSONObject

class FunctionRepo {

    companion object {

    }

    /**
     * Request errors are passed on unchanged. On success the callback gets the value ResCodeParser
     * reads from "res", or 0 when the response body is not a JSON object.
     */
    fun reportFunctionUsed(functionId: Int, callback: FunctionsCallback<Int>) {

        val globalProp = GlobalProp.getInstance(AppContextHolder.getApplicationContext())

        ApiClient.requestAsync(
            globalProp.getBaseUrl() + "/api/function/used",
            object : ApiClient.ParamsFiller {
                override fun fill(paramJson: JSONObject) {

                    paramJson.put("functionId", functionId)
                }
            },
            ResCodeParser,
            object : ApiClient.ResultCallback<Int> {
                override fun onSuccess(data: Int) {
                    callback.onSuccess(data)
                }

                override fun onError(code: Int, msg: String?) {
                    callback.onError(code, msg)
                }
            })
    }

    fun fetchFunctionList(callback: FunctionsCallback<List<ShortcutEntry>>) {

        val globalProp = GlobalProp.getInstance(AppContextHolder.getApplicationContext())

        ApiClient.requestAsync(
            globalProp.getBaseUrl() + "/api/function/list",
            EmptyParamSetter,
            object : ApiClient.ResponseParser<List<ShortcutEntry>> {
                // Only a JSON object body is parsed; any other body yields null.
                override fun parse(data: Any): List<ShortcutEntry>? {
                    if (data !is JSONObject) {
                        return null
                    }
                    return parseFunctions(data)
                }
            },
            object : ApiClient.ResultCallback<List<ShortcutEntry>> {
                override fun onSuccess(data: List<ShortcutEntry>) {

                    // The sync runs on Task.BACKGROUND_EXECUTOR. Exceptions are swallowed, so the stored
                    // table can stay out of date without any signal.
                    Task.call(Callable<Void?> {
                        try {
                            val appContext = AppContextHolder.getApplicationContext()
                            val functionDao = AppDatabaseProvider.getDatabase(appContext).functionDao()

                            val all = functionDao.getAll()

                            // Stored entries missing from the fresh list get deleted
                            val readyDeletedItems = ArrayList<ShortcutEntry>()
                            // Entries are matched by id only. For example, stored ids 1, 2, 3
                            // against fresh ids 2, 3, 4 mark only 1 for deletion.
                            for (function in all) {
                                var found = false
                                for (ee in data) {
                                    if (function.id == ee.id) {
                                        found = true
                                        break
                                    }
                                }

                                if (!found) {
                                    readyDeletedItems.add(function)
                                }
                            }

                            functionDao.insertAll(data)
                            functionDao.deleteAll(readyDeletedItems)
                        } catch (e: Exception) {

                        }
                        return@Callable null
                    }, Task.BACKGROUND_EXECUTOR)

                    // The caller is told at once, without waiting for the background sync, so
                    // reading the table right after this may still show the old entries.
                    callback.onSuccess(data)
                }

                // The stored table is read here, on whatever thread delivers the error. A
                // non-empty table is reported as a success, so the caller cannot tell stored data
                // from fresh data.
                override fun onError(code: Int, msg: String?) {
                    val appContext = AppContextHolder.getApplicationContext()
                    val functionDao = AppDatabaseProvider.getDatabase(appContext).functionDao()
                    val all = functionDao.getAll()
                    if (!all.isEmpty()) {
                        callback.onSuccess(all)
                    } else {
                        callback.onError(code, msg)
                    }
                }
            })
    }

    private fun parseFunctions(obj: JSONObject): List<ShortcutEntry> {
        // A missing "functions" array throws out of this method. So does an element that is not a
        // JSON object, because both calls sit outside the try.
        val functions = obj.getJSONArray("functions")
        val size = functions.length()
        val entries = ArrayList<ShortcutEntry>()
        for (i in 0..<size) {
            val jsonObject = functions.get(i) as JSONObject
            // An element missing any of id, title, iconUrl, picUrl or target is skipped. type and
            // bigPicUrl default to an empty string and group defaults to 0.
            try {
                val id = jsonObject.getInt("id")
                val title = jsonObject.getString("title")
                val iconUrl = jsonObject.getString("iconUrl")
                val picUrl = jsonObject.getString("picUrl")
                val type = jsonObject.optString("type")
                val group = jsonObject.optInt("group")
                val target = jsonObject.getString("target")

                val bigPicUrl = jsonObject.optString("bigPicUrl")

                // Any non-zero value counts as used; a missing field reads as 0, so it gives
                // false.
                val used = jsonObject.optInt("used") != 0
                entries.add(
                    ShortcutEntry(
                        id,
                        title,
                        iconUrl,
                        picUrl,
                        type,
                        group,
                        target,
                        bigPicUrl,
                        used
                    )
                )
            } catch (e: Exception) {

            }
        }
        return entries
    }
}

/*
 * Turns a JSON rule file into an array of Task objects. A subclass supplies the JSON through
 * loadJson and decides for each type through isEnabled. parse walks the "tasks" array and copies
 * the name and intent fields of each kept entry. Any JSONException is rethrown as a LoadException,
 * so one bad entry fails the whole parse; a missing "tasks" array or a kept entry without an
 * "intent" object both do this.
 */
package account.login;

import com.pribetix.lib.autoexe.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tasks of a permission rule file, {"tasks": [{"type": n, "intent": {...}}]}, keeping
 * those whose type is enabled, in file order.
 */
public abstract class TaskParser {

    public abstract JSONObject loadJson() throws JsonLoader.LoadException;

    public abstract boolean isEnabled(int type);

    public Task[] parse() throws JsonLoader.LoadException {
        try {
            JSONArray array = loadJson().getJSONArray("tasks");
            List<Task> tasks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing type reads as 0, which isEnabled then judges like any other type.
                int type = item.optInt("type", 0);
                if (!isEnabled(type)) {
                    continue;
                }
                Task task = new Task();
                task.type = type;
                task.name = item.optString("name", null);
                // Only kept entries need an "intent" object; a skipped entry without one does not
                // fail.
                task.intent = parseIntent(item.getJSONObject("intent"));
                tasks.add(task);
            }
            return tasks.toArray(new Task[0]);
        } catch (JSONException e) {
            throw new JsonLoader.LoadException(e);
        }
    }

    private static Task.IntentSpec parseIntent(JSONObject json) throws JSONException {
        Task.IntentSpec spec = new Task.IntentSpec();
        spec.action = json.optString("action", null);
        spec.data = json.optString("data", null);
        spec.packageName = json.optString("package", null);
        spec.className = json.optString("class", null);
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                spec.extras.put(key, extras.getString(key));
            }
        }
        return spec;
    }
}

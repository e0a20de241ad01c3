/*
 * Reads JSON configuration from a source that subclasses supply through openStream: a fixed ROM
 * file, or one file per permission under a matched ROM directory. Both public loads go through
 * readJson, which opens the path, decodes it as UTF-8 and parses a single JSON object.
 */
package account.login;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJsonLoader implements JsonLoader {
    
    protected abstract InputStream openStream(String pathname) throws IOException;

    protected String getJsonFileName() {
        return "roms.json";
    }
    
    /**
     * Keeps the text after the last dot; with no dot p is -1, so substring(0) keeps the whole
     * string.
     */
    private String lastSegment(String fullString) {
        int p = fullString.lastIndexOf('.');
        if (p < 0 && p + 1 >= fullString.length()) {
            throw new IndexOutOfBoundsException("The permission string is invalid: " + fullString);
        }
        return fullString.substring(p + 1);
    }

    /**
     * Example: dir "rom1" and id "a.b.camera" give "rom1/camera.json".
     */
    protected String buildPath(String matchedRomDir, String permId) {
        String filename = lastSegment(permId) + ".json";
        return matchedRomDir + '/' + filename;
    }

    /**
     * Both I/O and parse failures come out as LoadException, and the stream is closed either way.
     */
    private JSONObject readJson(String fileName) throws JsonLoader.LoadException {
        try (InputStream is = openStream(fileName)) {
            return new JSONObject(IOUtils.toString(is, StandardCharsets.UTF_8));
        } catch (IOException|JSONException e) {
            throw new JsonLoader.LoadException(e);
        }
    }

    @Override
    public JSONObject loadRomJson() throws JsonLoader.LoadException {
        return readJson(getJsonFileName());
    }

    @Override
    public JSONObject loadPermissionJson(String matchedRomDir, String permId) throws JsonLoader.LoadException {
        return readJson(buildPath(matchedRomDir, permId));
    }
}

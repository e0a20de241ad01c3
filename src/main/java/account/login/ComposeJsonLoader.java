/*
 * Combines the two loaders: each load asks the cloud copy first and falls back to the bundled
 * assets when that fails.
 */
package account.login;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

public class ComposeJsonLoader implements JsonLoader {
    private static final String TAG = "Perm.ComposeJsonLoader";

    private final CloudJsonLoader cloudLoader;
    private final AssetJsonLoader assetLoader;

    public ComposeJsonLoader(CloudJsonLoader cloudLoader, AssetJsonLoader assetLoader) {
        this.cloudLoader = cloudLoader;
        this.assetLoader = assetLoader;
    }

    @Override
    public JSONObject loadRomJson() throws LoadException {
        try {
            JSONObject jsonObject = cloudLoader.loadRomJson();
            Log.i(TAG, "loaded rom json by cloud");
            return jsonObject;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "loading rom json by assets");
            return assetLoader.loadRomJson();
        }
    }

    @Override
    public JSONObject loadPermissionJson(String matchedRomDir, String permId) throws LoadException {
        try {
            JSONObject jsonObject = cloudLoader.loadPermissionJson(matchedRomDir, permId);
            Log.i(TAG, "loaded permission json[" + matchedRomDir + "/"  + permId + "] by cloud");
            return jsonObject;
        } catch (IOException e) {
            Log.i(TAG, "loading permission json[" + matchedRomDir + "/"  + permId + "] by cloud");
            return assetLoader.loadPermissionJson(matchedRomDir, permId);
        }
    }
}

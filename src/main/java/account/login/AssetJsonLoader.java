/*
 * Loads the JSON files from the app's packaged assets and places every path under assetDir. For
 * assetDir "perm", the ROM file is "perm/roms.json", and permission "a.b.camera" under "rom1"
 * becomes "perm/rom1/camera.json".
 */
package account.login;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetJsonLoader extends AbstractJsonLoader {
    private final String assetDir;
    private final AssetManager assetManager;

    public AssetJsonLoader(Context context, String assetDir) {
        this.assetDir = assetDir;
        assetManager = context.getAssets();
    }

    @Override
    protected String buildPath(String matchedRomDir, String permId) {
        return assetDir + '/' + super.buildPath(matchedRomDir, permId);
    }

    @Override
    protected String getJsonFileName() {
        return assetDir + '/' + super.getJsonFileName();
    }

    @Override
    protected InputStream openStream(String pathname) throws IOException {
        return assetManager.open(pathname);
    }
}

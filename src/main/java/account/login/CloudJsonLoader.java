/*
 * Loads the JSON files from a zip that the cloud Config library delivers. On the first read the
 * zip is unpacked into a private app directory, and files are then opened from there. The
 * decompressed flag is static and shared by every instance; a Config update for the zip key clears
 * it, so the next read unpacks again. Extraction, the flag check and the reset are all static
 * synchronized on the class, so they never overlap.
 */
package account.login;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.cloud.library.Config;

public class CloudJsonLoader extends AbstractJsonLoader {
    private static final String TAG = "Perm.CloudJsonLoader";

    private static final String zipentry = "org.autoexe.configs.zip";
    private static final String configDirname = "autoexe_config";
    /**
     * Set only by ensureExtracted after a whole extraction succeeds, so a failed extraction is
     * retried on the next read.
     */
    private static volatile boolean decompressed = false;


    private final Context context;
    private final Config.Listener cloudListener = k -> CloudJsonLoader.onConfigUpdated(k);

    public CloudJsonLoader(Context context) {
        this.context = context;
        Config.registerListener(cloudListener, zipentry);
    }

    synchronized private static void extractConfigs(Context context) throws IOException {
        if (CloudJsonLoader.decompressed) {
            return;
        }

        File file = Config.getFile(zipentry);
        Log.i(TAG, "start decompressed config file " + file);
        if (file == null) {
            throw new FileNotFoundException("Cannot open latest " + zipentry + " file because it doesn't exist");
        }
        try (InputStream is = Config.openStream(zipentry);
             ZipInputStream zis = is != null ? new ZipInputStream(is) : null) {
            if (zis == null) {
                throw new FileNotFoundException("Cannot open latest " + zipentry + " file because it doesn't exist");
            }

            // The canonical form makes the prefix test below compare resolved paths.
            final String canonicalPath = context.getDir(configDirname, Context.MODE_PRIVATE).getCanonicalPath();

            ZipEntry entry;
            while((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;

                File newFile = new File(canonicalPath, entry.getName());

                // Rejects entries whose names, such as "../x", resolve outside the target
                // directory. The SecurityException becomes an IOException below, and decompressed
                // stays false.
                if (!newFile.getCanonicalPath().startsWith(canonicalPath + File.separator)) {
                    throw new SecurityException("Illegal Zip Entry Path: " + entry.getName());
                }

                File directory = newFile.getParentFile();
                if (directory.isFile()) {
                    //空文件导致创建目录失败
                    FileUtils.forceDelete(directory);
                }

                if (!directory.exists() && !directory.mkdirs()) {
                    throw new IOException("Failed to create directory " + directory);
                }

                // openOutputStream truncates an existing file, so a new extraction overwrites
                // earlier copies.
                try (FileOutputStream fos = FileUtils.openOutputStream(newFile)) {
                    IOUtils.copy(zis, fos);
                    zis.closeEntry();
                }
            }
        } catch (SecurityException e) {
            throw new IOException("Failed to extract zip because security issue", e);
        }

        Log.i(TAG, "finished decompressed config file " + file);
    }

    private static synchronized void onConfigUpdated(String k) {
        if(k.equals(zipentry)) {
            Log.i(TAG, "reset decompressed");
            CloudJsonLoader.decompressed = false;
        }
    }

    private static synchronized void ensureExtracted(Context context) throws IOException {
        if(decompressed) {
            Log.i(TAG, "skip decompressed because decompressed");
        } else {
            extractConfigs(context);
            decompressed = true;
        }
    }

    @Override
    protected InputStream openStream(String path) throws IOException {
        // The path is relative to the extraction directory, for example "roms.json" or
        // "rom1/camera.json" as AbstractJsonLoader builds them.
        ensureExtracted(context);
        File dir = context.getDir(configDirname, Context.MODE_PRIVATE);
        return new FileInputStream(new File(dir, path));
    }
}

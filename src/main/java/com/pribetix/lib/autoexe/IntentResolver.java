/*
 * Resolves a feature key to an Intent in three steps: it loads a ROM description JSON, reads its
 * version through AutoStartRules, then loads the permission JSON for that version and feature and
 * parses it into tasks. The loader is built from a cloud loader and an asset loader reading from
 * localDir. getIntent returns only the first parsed task's intent, so the order of tasks in the
 * JSON decides which screen opens.
 */
package com.pribetix.lib.autoexe;

import account.login.AssetJsonLoader;
import account.login.CloudJsonLoader;
import account.login.ComposeJsonLoader;
import account.login.JsonLoader;
import account.login.TaskParser;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class IntentResolver implements IntentProvider {
    private final JsonLoader loader;
    private final AutoStartRules rules;
    private final PermissionChecker permissions;
    private final ProviderHolder wrapper;

    public IntentResolver(Context context, final String localDir) {
        wrapper = new ProviderHolder(this);

        this.rules = new AutoStartRules();
        this.loader = new ComposeJsonLoader(
                new CloudJsonLoader(context),
                new AssetJsonLoader(context, localDir)
        );

        this.permissions = new PermissionChecker(context);
    }

    public String fetchVersion() throws JsonLoader.LoadException {
        JSONObject romJson = this.loader.loadRomJson();
        int version = rules.parseVersion(romJson);

        // A result of -1 from parseVersion is raised as RomNotFoundException instead of being
        // returned as a version string.
        if (version == -1) {
            throw new JsonLoader.RomNotFoundException();
        } else {
            return String.valueOf(version);
        }
    }


    @Override
    public Intent getIntent(String feature) throws IntentException {
        List<Task> items = queryItems(feature);
        // An empty task list means the loaded JSON has no entry for this feature on this device.
        if (items.size() > 0) {
            return items.get(0).intent.toIntent();
        } else {
            throw new UnsupportedDeviceException();
        }
    }

    public List<Task> queryItems(final String feature) throws IntentException {
        try {
            JSONObject jsonObject = this.loader.loadPermissionJson(this.fetchVersion(), feature);

            TaskParser resolver = new TaskParser() {
                @Override public JSONObject loadJson() {
                    return jsonObject;
                }

                @Override public boolean isEnabled(int type) {
                    return true;
                }
            };

            Task[] items = resolver.parse();
            List<Task> list = Arrays.asList(items);
            // Arrays.asList is backed by the parsed array, so setting each task's name to the
            // feature key changes the elements the returned list holds; the list itself is
            // fixed-size.
            for (Task item : list) {
                item.name = feature;
            }
            return list;
        } catch (JsonLoader.LoadException e) {
            throw new IntentException(e);
        }
    }
}

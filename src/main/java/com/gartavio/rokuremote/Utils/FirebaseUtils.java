package com.gartavio.rokuremote.Utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gartavio.rokuremote.R;

public class FirebaseUtils {
    /**
     * Starts a fetch on each call but returns without waiting for it. Values read right away come
     * from the last activated config or the XML defaults. A one-second minimum interval lets
     * nearly every call fetch again.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(1)
                        .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        remoteConfig.fetchAndActivate();

        return remoteConfig;

    }

    public static void initRemoteConfig(RemoteConfigCallback callback) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(1)
                        .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The callback always runs, whether the fetch succeeds or fails, so callers never wait on
        // the network. On failure the values are cached or default ones.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Utils", "Remote config fetch failed, using cached/default values", task.getException());
                        }
                        // Proceed with initialization regardless of fetch result
                        callback.onRemoteConfigReady(remoteConfig);
                    }
                });
    }

    /**
     * Check if Firebase Installation ID should be shown to users
     * Controlled by parameter: GPS135_show_fb_install_id
     */
    public static boolean shouldShowFirebaseInstallId() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        // Only the exact lowercase string "true" enables this, so "TRUE" or "1" do not.
        return remoteConfig.getString("GPS135_show_fb_install_id").equals("true");
    }
    public static String getTestingSignalsJson() {

        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        return remoteConfig.getString("GPS135_testing_signals");
    }

    /**
     * Check if Age Signal should be enabled for production
     * Controlled by parameter: GPS135_production_age_signal (boolean)
     *
     * @return true if Age Signal should be checked for all users, false otherwise
     */
    public static boolean isProductionAgeSignalEnabled() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        return remoteConfig.getBoolean("GPS135_production_age_signal");
    }

    /**
     * Get the JSON array of tester Firebase Installation IDs
     * Controlled by parameter: GPS135_tester_installs (JSON array string)
     *
     * @return JSON array string of Firebase Installation IDs
     */
    public static String getTesterInstallsJson() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        return remoteConfig.getString("GPS135_tester_installs");
    }

    /**
     * Check if a Firebase Installation ID is in the tester list
     * @param installId The Firebase Installation ID to check
     * @return true if the install ID is a tester, false otherwise
     */
    public static boolean isInstallIdInTesterList(String installId) {
        // A null or empty ID never matches.
        if (installId == null || installId.isEmpty()) return false;

        try {
            String testerJson = getTesterInstallsJson();
            // Parsing is skipped for a blank value or an empty array.
            if (testerJson == null || testerJson.isEmpty() || testerJson.equals("[]")) return false;

            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Malformed JSON, or a non-primitive element, throws an exception. It is logged and
            // the method returns false.
            com.google.gson.JsonArray jsonArray = gson.fromJson(testerJson, com.google.gson.JsonArray.class);

            if (jsonArray == null) return false;

            for (int i = 0; i < jsonArray.size(); i++) {
                if (installId.equals(jsonArray.get(i).getAsString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseUtils", "Error checking tester install list", e);
        }
        return false;
    }


    /**
     * Get Firebase Installation ID asynchronously
     *
     * @param context Context
     * @param callback Callback to receive the installation ID
     */
    public static void getFirebaseInstallationId(Context context, FirebaseInstallIdCallback callback) {
        FirebaseInstallations firebaseInstallations = FirebaseInstallations.getInstance();
        firebaseInstallations.getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A successful task with a null result counts as failure. A missing exception is
                // replaced, so onError never receives null.
                if (task.isSuccessful() && task.getResult() != null) {
                    callback.onInstallIdReceived(task.getResult());
                } else {
                    Exception e = task.getException();
                    if (e == null) {
                        e = new Exception("Failed to get Firebase Installation ID");
                    }
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Callback interface for Firebase Installation ID retrieval
     */
    public interface FirebaseInstallIdCallback {
        void onInstallIdReceived(String installationId);
        void onError(Exception exception);
    }

    public interface RemoteConfigCallback {
        void onRemoteConfigReady(FirebaseRemoteConfig config);
    }
}

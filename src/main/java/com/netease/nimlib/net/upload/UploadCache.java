/*
 * Persists per-upload resume state in SharedPreferences: a file context string and a serialized
 * UploadToken keyed by upload key, plus token strings keyed by scene and expiry. Every call
 * reopens the preferences file through getSp, whose name depends on the push id, device model and
 * config key, so entries are scoped to that combination. Writes use commit, so each save or remove
 * blocks until the outcome is known and returns it.
 */
package com.netease.nimlib.net.upload;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.SdkCore;
import com.netease.nimlib.log.core.common.NimLog;
import com.netease.nimlib.net.nos.upload.token.UploadToken;
import com.netease.nimlib.push.PushInfo;

import util.DataClassHelper;

public class UploadCache {

    private static final String TAG = "UploadCache";

    /**
     * These prefixes keep a file context and a break token for the same uploadKey in separate
     * entries, so the two entries for key k differ only by fc/ versus bo/.
     */
    private static final String PREFIX_FILE_CONTEXT = "fc/";

    private static final String PREFIX_BREAK_TOKEN = "bo/";

    private static final String SEPARATOR = "_";

    /**
     * Rebuilt on each call rather than cached, so a changed push id or config key switches to a
     * different file; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences getSp() {
        String pushId = PushInfo.getId();
        String model = Build.MODEL;
        String configKey = SdkCore.getConfigKey();
        String name = DataClassHelper.builderOf("NimSDK_NOS_", pushId, SEPARATOR, model, SEPARATOR).append(configKey).toString();
        NimLog.d(TAG, "getSp: " + name);
        return SdkCore.getContext().getSharedPreferences(name, 0);
    }

    public String queryFileContext(String uploadKey) {
        // Null or empty keys return null without opening preferences, the same result as a missing
        // entry.
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "queryFileContext: uploadKey is empty, skip operation");
            return null;
        }
        String key = DataClassHelper.concat(PREFIX_FILE_CONTEXT, uploadKey);
        String value = getSp().getString(key, null);
        NimLog.d(TAG, "queryFileContext: uploadKey=" + uploadKey + ", result=" + (value != null ? "found" : "not found"));
        return value;
    }

    public boolean saveFileContext(String uploadKey, String context) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "saveFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = DataClassHelper.concat(PREFIX_FILE_CONTEXT, uploadKey);
        NimLog.d(TAG, "saveFileContext: uploadKey=" + uploadKey + ", context=" + (context != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getSp().edit();
        // A null context acts as a removal, since SharedPreferences treats putString with null
        // like remove.
        editor.putString(key, context);
        // commit writes synchronously and returns false if the write fails; callers receive that
        // result.
        boolean committed = editor.commit();
        NimLog.d(TAG, "saveFileContext: commit result=" + committed);
        return committed;
    }

    public boolean removeFileContext(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "removeFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = DataClassHelper.concat(PREFIX_FILE_CONTEXT, uploadKey);
        NimLog.d(TAG, "removeFileContext: uploadKey=" + uploadKey);
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        boolean committed = editor.commit();
        NimLog.d(TAG, "removeFileContext: commit result=" + committed);
        return committed;
    }

    /**
     * Break tokens go through UploadToken.serialize so that queryBreakUploadToken can rebuild them
     * with deserialize.
     */
    public boolean saveBreakUploadToken(String uploadKey, UploadToken uploadToken) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "saveBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String key = DataClassHelper.concat(PREFIX_BREAK_TOKEN, uploadKey);
        String serialized = UploadToken.serialize(uploadToken);
        NimLog.d(TAG, "saveBreakUploadToken: uploadKey=" + uploadKey + ", token=" + (uploadToken != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, serialized);
        boolean committed = editor.commit();
        NimLog.d(TAG, "saveBreakUploadToken: commit result=" + committed);
        return committed;
    }

    public UploadToken queryBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "queryBreakUploadToken: uploadKey is empty, skip operation");
            return null;
        }
        String key = DataClassHelper.concat(PREFIX_BREAK_TOKEN, uploadKey);
        String value = getSp().getString(key, null);
        // Deserialization runs only when an entry exists; an absent key yields null.
        UploadToken token = value != null ? UploadToken.deserialize(value) : null;
        NimLog.d(TAG, "queryBreakUploadToken: uploadKey=" + uploadKey + ", token=" + (token != null ? "found" : "not found"));
        return token;
    }

    public boolean removeBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e(TAG, "removeBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String key = DataClassHelper.concat(PREFIX_BREAK_TOKEN, uploadKey);
        NimLog.d(TAG, "removeBreakUploadToken: uploadKey=" + uploadKey);
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        boolean committed = editor.commit();
        NimLog.d(TAG, "removeBreakUploadToken: commit result=" + committed);
        return committed;
    }

    /**
     * No empty check here: the key is plain concatenation, so sceneKey "chat" with expireTime 3600
     * gives chat_tokens_3600, and a null expireTime gives chat_tokens_null. It must match the key
     * built in saveTokens and queryTokens, or nothing is removed.
     */
    public boolean clearTokens(String sceneKey, Long expireTime) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(sceneKey + "_tokens_" + expireTime);
        boolean committed = editor.commit();
        NimLog.d(TAG, "clearTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", success=" + committed);
        return committed;
    }

    public boolean saveTokens(String sceneKey, Long expireTime, String tokens) {
        String key = sceneKey + "_tokens_" + expireTime;
        NimLog.d(TAG, "saveTokens: key=" + key + ", tokens=" + (tokens != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, tokens);
        boolean committed = editor.commit();
        NimLog.d(TAG, "saveTokens: commit result=" + committed);
        return committed;
    }

    /**
     * Returns the raw stored string, or null when nothing was saved under this scene and expiry
     * pair.
     */
    public String queryTokens(String sceneKey, Long expireTime) {
        String key = sceneKey + "_tokens_" + expireTime;
        String value = getSp().getString(key, null);
        NimLog.d(TAG, "queryTokens: key=" + key + ", result=" + (value != null ? "found" : "not found"));
        return value;
    }
}

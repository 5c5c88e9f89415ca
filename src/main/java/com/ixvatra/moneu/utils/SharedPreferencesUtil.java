/*
 * Persists app settings in one private SharedPreferences file through a lazily created singleton:
 * getInstance(Context) must run once before the no-argument getInstance works, after which every
 * caller shares one preferences object and one editor. Typed getters and putters catch null keys
 * with a log and a fallback so they never reach the store, and the named accessors map each
 * setting to a fixed key. saveCommonLinkData writes link strings and page authorization flags in
 * one pass that the matching getters read back, while voice settings and secret flags build keys
 * from an object or IM id.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvatra.moneu.data.PageIdentityAuthData;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

    private static final String TAG = "SPUtil";
    /**
     * File name passed to getSharedPreferences; every key used by this class lives in this one
     * file.
     */
    private static final String SP_NAME = "moneu_info";
    /**
     * Volatile so that the double-checked locking in getInstance(Context) publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SharedPreferencesUtil instance;

    private SharedPreferences sharedPreferences;
    /**
     * One editor is shared by all writers; the synchronized methods keep one thread at a time
     * adding to it before apply or commit.
     */
    private SharedPreferences.Editor editor;

    private static final String DEBUG_USER_ID_KEY = "debug_user_id";
    /**
     * Prefixed to an IM id by setSecretByImId and isSecret, e.g. id "abc" gives the key
     * "secret_im_abc".
     */
    private static final String SECRET_IM_KEY_PREFIX = "secret_im_";

    private SharedPreferencesUtil(Context context) {
        if (context == null) {
            Log.e(TAG, "Context 不能为 null！请传入有效 Application/Activity Context");
            throw new IllegalArgumentException("Context must not be null");
        }
        // Taking the application context means the singleton keeps no reference to an Activity
        // passed in; MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument, so a null context after initialization does not throw.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        // The unlocked check keeps later calls free of locking; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) instance = new SharedPreferencesUtil(context);
            }
        }
        return instance;
    }

    /**
     * Throws IllegalStateException until getInstance(Context) has run, so code that reaches this
     * before setup fails at once instead of reading from no store.
     */
    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            Log.e(TAG, "请先调用 getInstance(Context) 初始化！建议在 Application 中初始化");
            throw new IllegalStateException("SharedPreferencesUtil 未初始化，请先调用 getInstance(Context)");
        }
        return instance;
    }

    public synchronized boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (key == null) {
            Log.w(TAG, "获取Boolean失败：key为null");
            return defaultValue;
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        if (key == null) {
            Log.w(TAG, "存储String失败：key为null");
            return;
        }
        // A null value is stored as the empty string, so a later getString on this key returns ""
        // rather than the caller's default.
        editor.putString(key, value == null ? "" : value).apply();
    }

    /**
     * Reads the key that saveShowVerificationView writes and returns false when it was never
     * saved.
     */
    public boolean getShowVerificationView() {
        return getBoolean("saveShowVerificationView", false);
    }

    public synchronized String getString(String key, String defaultValue) {
        if (key == null) {
            Log.w(TAG, "获取String失败：key为null");
            return defaultValue == null ? "" : defaultValue;
        }
        // A null default is replaced with "", so a missing key yields "" rather than null.
        return sharedPreferences.getString(key, defaultValue == null ? "" : defaultValue);
    }

    public synchronized void removeKey(String key) {
        if (key == null) {
            Log.w(TAG, "删除失败：key为null");
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.remove(key).apply();
    }

    public synchronized boolean containsKey(String key) {
        if (key == null) {
            Log.w(TAG, "检查失败：key为null");
            return false;
        }
        return sharedPreferences.contains(key);
    }

    /**
     * Uses commit rather than apply, so the clear is written to disk before the method returns; an
     * exception thrown meanwhile is logged and reported as false.
     */
    public synchronized boolean clearAll() {
        try {
            editor.clear().commit();
            Log.d(TAG, "SP数据清除成功");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SP数据清除失败", e);
            return false;
        }
    }

    public synchronized void saveAccount(String account) {
        putString("account", account);
    }

    public synchronized String getAccount() {
        return getString("account", "");
    }

    public synchronized void saveUserAvatar(String userAvatar) {
        putString("saveUserAvatar", userAvatar);
    }

    public synchronized String getUserAvatar() {
        return getString("saveUserAvatar", "");
    }

    public synchronized String getUserGender() {
        return getString("userGender", "");
    }

    public synchronized void saveGender(String userGender) {
        putString("userGender", userGender);
    }

    public synchronized String getImAccount() {
        return getString("imAccountId", "");
    }

    public synchronized void saveImAccount(String imAccountId) {
        putString("imAccountId", imAccountId);
    }

    public synchronized void saveIdentityAuth(boolean needIdentityAuth) {
        putBoolean("saveIdentityAuth", needIdentityAuth);
    }

    public synchronized boolean getIdentityAuth() {
        return getBoolean("saveIdentityAuth", false);
    }

    public synchronized String getAboutUrl() {
        return getString("aboutUrl", "");
    }

    public synchronized String getVoicePurchaseAgreement() {
        return getString("voicePurchaseAgreement", "");
    }

    public synchronized String getUbServiceUrl() {
        return getString("ubServiceUrl", "");
    }

    public synchronized boolean getForceIdentityAuth() {
        return this.getBoolean("forceIdentityAuth", false);
    }

    public synchronized void saveShowVerificationView(boolean showVerificationView) {
        putBoolean("saveShowVerificationView", showVerificationView);
    }

    public synchronized String getVoiceDemo() {
        return getString("voiceDemo", "");
    }

    public synchronized String getUserPrivacyUrl() {
        return getString("userPrivacyUrl", "");
    }

    public synchronized String getRedeemUrl() {
        return getString("redeemUrl", "");
    }

    public synchronized String getDownloadUrl() {
        return getString("downloadUrl", "");
    }

    public synchronized boolean getAuthAiTab() {
        return getBoolean("auth_ai_tab", false);
    }

    public synchronized boolean getAuthHomePage() {
        return getBoolean("auth_main_page", false);
    }

    // 首页专属剧本
    public synchronized boolean getAuthHomeExclusiveScript() {
        return getBoolean("auth_home_exclusive_script", false);
    }

    // 个人中心创建的AI
    public synchronized boolean getAuthMeCreateAi() {
        return getBoolean("auth_me_create_ai", false);
    }
    // 个人中心专属AI
    public synchronized boolean getAuthMeExclusiveAi() {
        return getBoolean("auth_me_exclusive_ai", false);
    }
    // 个人中心我的AI的导航
    public synchronized boolean getAuthMeMyAiClick() {
        return getBoolean("auth_me_my_ai_click", false);
    }

    // 消息导航
    public synchronized boolean getAuthMsgAiSessionClick() {
        return getBoolean("auth_msg_ai_session_click", false);
    }

    /**
     * Writes each link string through putString, so null arguments are stored as "", then stores
     * the force flag and the seven page flags; each put calls apply on its own rather than sharing
     * one commit.
     */
    public synchronized void saveCommonLinkData(String aboutUrl,
                                                String customerServiceUrl,
                                                String feedbackUrl,
                                                String cloneVoiceAgreement,
                                                String voicePurchaseAgreement,
                                                String voiceRuleDesc,
                                                String memoryRuleDesc,
                                                String voiceDemo,
                                                String userPrivacyUrl,
                                                String redeemUrl,
                                                String downloadUrl,
                                                String ubServiceUrl,
                                                boolean forceIdentityAuth,
                                                PageIdentityAuthData pageIdentityAuthData) {
        putString("aboutUrl", aboutUrl);
        putString("customerServiceUrl", customerServiceUrl);
        putString("feedbackUrl", feedbackUrl);
        putString("cloneVoiceAgreement", cloneVoiceAgreement);
        putString("voicePurchaseAgreement", voicePurchaseAgreement);
        putString("voiceRuleDesc", voiceRuleDesc);
        putString("memoryRuleDesc", memoryRuleDesc);
        putString("voiceDemo", voiceDemo);
        putString("userPrivacyUrl", userPrivacyUrl);

        putString("redeemUrl", redeemUrl);
        putString("downloadUrl", downloadUrl);
        putString("ubServiceUrl", ubServiceUrl);
        putBoolean("forceIdentityAuth", forceIdentityAuth);
        // A null page data object is replaced with all-false flags, so every auth_ page key is
        // overwritten with false instead of keeping its earlier value.
        if (pageIdentityAuthData == null) {
            pageIdentityAuthData = new PageIdentityAuthData(false,false,false,false,false,false,false);
        }
        putBoolean("auth_main_page", pageIdentityAuthData.getMain_page());
        putBoolean("auth_ai_tab", pageIdentityAuthData.getAi_tab());
        putBoolean("auth_home_exclusive_script", pageIdentityAuthData.getHome_exclusive_script());
        putBoolean("auth_me_create_ai", pageIdentityAuthData.getMe_create_ai());
        putBoolean("auth_me_exclusive_ai", pageIdentityAuthData.getMe_exclusive_ai());
        putBoolean("auth_me_my_ai_click", pageIdentityAuthData.getMe_my_ai_click());
        putBoolean("auth_msg_ai_session_click", pageIdentityAuthData.getMsg_ai_session_click());
    }

    public synchronized String getCustomerServiceUrl() {
        return getString("customerServiceUrl", "");
    }

    public synchronized String getCloneVoiceAgreement() {
        return getString("cloneVoiceAgreement", "");
    }

    public synchronized String getFeedbackUrl() {
        return getString("feedbackUrl", "");
    }

    public synchronized String getVoiceRuleDesc() {
        return getString("voiceRuleDesc", "");
    }

    public synchronized String getMemoryRuleDesc() {
        return getString("memoryRuleDesc", "");
    }

    /**
     * 保存音色设置（音量、语速、音调），按objId区分
     */
    public synchronized void saveVoiceSettings(String objId, String voiceVol, String voiceSpeed, String voicePitch) {
        // Without an object id the three keys would be bare suffixes such as "_voice_vol", so null
        // or empty ids are rejected.
        if (objId == null || objId.isEmpty()) {
            Log.w(TAG, "保存音色设置失败：objId 为空");
            return;
        }
        // 音色设置补全默认值，避免空值存储
        putString(objId + "_voice_vol", voiceVol == null ? "1.0" : voiceVol);
        // Example: objId "42" with a null speed stores "1.0" under "42_voice_speed".
        putString(objId + "_voice_speed", voiceSpeed == null ? "1.0" : voiceSpeed);
        putString(objId + "_voice_pitch", voicePitch == null ? "0" : voicePitch);
    }

    public synchronized String getVoiceVol(String objId) {
        // A missing id gets the same "1.0" that saveVoiceSettings substitutes for a null volume,
        // so unsaved and defaulted objects read the same.
        return (objId == null || objId.isEmpty()) ? "1.0" : getString(objId + "_voice_vol", "1.0");
    }

    public synchronized String getVoiceSpeed(String objId) {
        return (objId == null || objId.isEmpty()) ? "1.0" : getString(objId + "_voice_speed", "1.0");
    }

    public synchronized String getVoicePitch(String objId) {
        // Pitch defaults to "0", unlike volume and speed at "1.0", matching the default used in
        // saveVoiceSettings.
        return (objId == null || objId.isEmpty()) ? "0" : getString(objId + "_voice_pitch", "0");
    }

    /**
     * trim is used only for the blank check; a non-blank id is stored untrimmed, so " abc" and
     * "abc" map to different keys.
     */
    public synchronized void setSecretByImId(boolean secret, String imId) {
        // 空安全：避免空指针
        if (imId == null || imId.trim().isEmpty()) {
            Log.w(TAG, "Save secret flag failed: imId is empty");
            return;
        }
        // 统一key前缀
        putBoolean(SECRET_IM_KEY_PREFIX + imId, secret);
    }

    /**
     * 获取对象保密状态
     */
    public synchronized boolean isSecret(String imId) {
        // Blank ids read as not secret without touching storage, matching setSecretByImId, which
        // refuses to store them.
        if (imId == null || imId.trim().isEmpty()) {
            return false;
        }
        return getBoolean(SECRET_IM_KEY_PREFIX + imId, false);
    }

    /**
     * 保存SP通用Boolean值（统一封装，空安全）
     */
    public synchronized void putBoolean(String key, boolean value) {
        if (key == null) {
            Log.w(TAG, "存储Boolean失败：key为null");
            return;
        }
        // As with the other putters, each call applies on its own, giving a separate asynchronous
        // write through the shared editor.
        editor.putBoolean(key, value).apply();
    }

    public synchronized String getDebugUserId() {
        // Returns "" when no debug user id has been saved, or when it was saved as null.
        return getString(DEBUG_USER_ID_KEY, "");
    }

    /**
     * 保存调试用户ID
     */
    public synchronized void saveDebugUserId(String userId) {
        putString(DEBUG_USER_ID_KEY, userId);
    }
}

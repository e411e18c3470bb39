/*
 * Keeps the signed-in user, the SDK config and several login flags in a private SharedPreferences
 * file opened by the constructor. The user and the config are serialized with Gson and encrypted
 * with HashUtilsSDK before they are stored, and decrypted before parsing on read. The flags, the
 * fail count and the last username are stored as plain values. Logout ties this class to
 * SessionManagerSDK: it clears the user and marks the session as not a first login.
 */
package online.drasavel.sdk.data.manager;

import com.facebook.login.LoginManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Iterator;

import online.drasavel.sdk.data.model.ConfigModel;
import online.drasavel.sdk.data.model.InputRegisterModel;
import online.drasavel.sdk.data.model.UserModel;
import online.drasavel.sdk.utils.AppFuncSDKKt;
import online.drasavel.sdk.utils.HashUtilsSDK;

public final class UserManagerSDK {
    private static final String KEY_SHARED_PREFERENCES_SDK = "user-manager-sdk";
    private static final String KEY_SHARED_PREFERENCES_CONFIG = "config-sdk";
    private static final String KEY_SHARED_PREFERENCES_USER = "user-sdk";
    private static final String KEY_SHARED_PREFERENCES_LOGIN_PLAY_NOW = "login-play-now";
    private static final String KEY_SHARED_PREFERENCES_NEED_SYNC_ACCOUNT_STATUS = "need-sync-account-status";
    private static final String KEY_SHARED_PREFERENCES_LOG_DEBUG = "log-debug";
    private static final String KEY_SHARED_PREFERENCES_LOGIN_FAIL = "login-fail";

    private static final String KEY_USERNAME_LOGIN_LAST = "user-login_last";

    public static final Companion Companion = new Companion();

    public UserManagerSDK(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES_SDK, Context.MODE_PRIVATE);
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Opened once in the constructor. Every instance built from a Context uses the same named
     * file.
     */
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public final boolean isLogged() {
        try {
            // Any exception from decrypting or parsing is caught and reported as not logged in,
            // and a null parse result also counts as logged out.
            return gson.fromJson(HashUtilsSDK.INSTANCE.decryptAES(this.sharedPreferences.getString(KEY_SHARED_PREFERENCES_USER, null)), UserModel.class) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public final void storeUserNameLoginLast(String userName) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        this.sharedPreferences.edit().putString(KEY_USERNAME_LOGIN_LAST, userName).apply();
    }

    public final String getUserNameLoginLast() {
        return AppFuncSDKKt.checkNull(this.sharedPreferences.getString(KEY_USERNAME_LOGIN_LAST, ""));
    }

    public final void storeUser(UserModel userModel) {
        String json = gson.toJson(userModel);
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(KEY_SHARED_PREFERENCES_USER, HashUtilsSDK.INSTANCE.encryptAES(json)).apply();
    }

    public final UserModel getUser() {
        // Unlike isLogged, nothing here catches exceptions from decrypting or parsing.
        return gson.fromJson(HashUtilsSDK.INSTANCE.decryptAES(this.sharedPreferences.getString(KEY_SHARED_PREFERENCES_USER, null)), UserModel.class);
    }

    public final void storeConfig(ConfigModel configModel) {
        // Keep the raw JSON element only as its string form before storing.
        Iterator<InputRegisterModel> it = configModel.getInputRegister().iterator();
        while (it.hasNext()) {
            InputRegisterModel inputRegisterModel = it.next();
            if (inputRegisterModel.getDataJsElement() != null) {
                inputRegisterModel.setData(String.valueOf(inputRegisterModel.getDataJsElement()));
            }
            inputRegisterModel.setDataJsElement(null);
        }
        String json = gson.toJson(configModel);
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(KEY_SHARED_PREFERENCES_CONFIG, HashUtilsSDK.INSTANCE.encryptAES(json)).apply();
    }

    public final ConfigModel getConfig() {
        return gson.fromJson(HashUtilsSDK.INSTANCE.decryptAES(this.sharedPreferences.getString(KEY_SHARED_PREFERENCES_CONFIG, null)), ConfigModel.class);
    }

    public final void storeLoginPlayNowStatus(boolean isLoginPlayNow) {
        this.sharedPreferences.edit().putBoolean(KEY_SHARED_PREFERENCES_LOGIN_PLAY_NOW, isLoginPlayNow).apply();
    }

    public final boolean getLoginPlayNowStatus() {
        return this.sharedPreferences.getBoolean(KEY_SHARED_PREFERENCES_LOGIN_PLAY_NOW, false);
    }

    public final void storeLoginFailStatus(int loginFailCount) {
        this.sharedPreferences.edit().putInt(KEY_SHARED_PREFERENCES_LOGIN_FAIL, loginFailCount).apply();
    }

    public final int getLoginFailStatus() {
        // Holds a count rather than a flag. It returns 0 when the key was never written.
        return this.sharedPreferences.getInt(KEY_SHARED_PREFERENCES_LOGIN_FAIL, 0);
    }

    public final void storeNeedSyncAccountStatus(boolean needSyncAccount) {
        this.sharedPreferences.edit().putBoolean(KEY_SHARED_PREFERENCES_NEED_SYNC_ACCOUNT_STATUS, needSyncAccount).apply();
    }

    public final boolean getNeedSyncAccountStatus() {
        // Returns true when the key was never written, so a fresh install reads as needing sync.
        return this.sharedPreferences.getBoolean(KEY_SHARED_PREFERENCES_NEED_SYNC_ACCOUNT_STATUS, true);
    }

    public final void logout() {
        try {
            // Order matters here: if the Facebook logout throws, clearUser and the session update
            // are skipped and only the message is logged. The session update also needs
            // SessionManagerSDK.init to have run, or its exception lands in the same catch.
            LoginManager.getInstance().logOut();
            clearUser();
            SessionManagerSDK.Companion.getInstance().setSessionIsFirstLogin(false);
        } catch (Exception e) {
            Log.d("[SDK_LOG_ERROR]", AppFuncSDKKt.checkNull(e.getMessage()));
        }
    }

    public final void clearConfig() {
        // Putting null removes the key, so this works like remove.
        this.sharedPreferences.edit().putString(KEY_SHARED_PREFERENCES_CONFIG, null).apply();
    }

    public final void clearUser() {
        // commit finishes the disk write before it returns, unlike the apply used by the other
        // setters here.
        this.sharedPreferences.edit().remove(KEY_SHARED_PREFERENCES_USER).commit();
    }

    public static final class Companion {
        private Companion() {}
    }
}

/*
 * Persists SDK session state in a private SharedPreferences file: debug-API and first-login flags,
 * referrer and CP code strings, a verify record stored as plain Gson JSON, and a list of charge
 * records stored as AES-encrypted Gson JSON. The static getInstance returns one shared instance.
 * Call init on it before any getter or setter, because the preferences, the reused editor and the
 * Gson are only created there. The handle methods read the whole charge list, change it in memory
 * and write it all back.
 */
package online.drasavel.sdk.data.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import online.drasavel.sdk.data.model.ChargeToGameModel;
import online.drasavel.sdk.data.model.DataVerifyModel;
import online.drasavel.sdk.utils.AppFuncSDKKt;
import online.drasavel.sdk.utils.HashUtilsSDK;

public final class SessionManagerSDK {
    private SharedPreferences mPref;
    /**
     * One editor is created in init and reused by every setter. Each setter puts its value and
     * then commits, so every call writes the file by itself.
     */
    private SharedPreferences.Editor mEditor;
    private Gson mGson;

    /**
     * The file name and keys are fixed in the constructor, so any instance reads and writes the
     * same keys.
     */
    private final String PREF_NAME;
    private final String dataIsDebugAPI;
    private final String dataIsFirstLogin;
    private final String dataReferrer;
    private final String dataCPCode;
    private final String chargeToGame;
    private final String dataVerify;

    public static final Companion Companion = new Companion();

    // Holds the single shared instance.
    private static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
        /**
         * The JVM builds this when the holder class is first initialized, which happens on the
         * first getInstance call, so it is created lazily and once.
         */
        private static final SessionManagerSDK instance = new SessionManagerSDK();

        public final SessionManagerSDK getInstance() {
            return instance;
        }
    }

    public SessionManagerSDK() {
        this.PREF_NAME = "SessionManager";
        this.dataIsDebugAPI = "SessionIsDebugAPI";
        this.dataIsFirstLogin = "SessionIsFirstLogin";
        this.dataReferrer = "SessionDataReferrer";
        this.dataCPCode = "SessionDataCPCode";
        this.chargeToGame = "SessionChargeToGame";
        this.dataVerify = "SessionDataVerify";
    }

    @SuppressLint("CommitPrefEdits")
    public final void init(Context context) {
        // Calling init again replaces the preferences, the editor and the Gson.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.PREF_NAME, Context.MODE_PRIVATE);
        this.mPref = sharedPreferences;
        this.mEditor = sharedPreferences.edit();
        this.mGson = new Gson();
    }

    public final boolean getSessionIsDebugAPI() {
        // Returns false when the key was never written.
        return this.mPref.getBoolean(this.dataIsDebugAPI, false);
    }

    public final void setSessionIsFirstLogin(boolean isFirstLogin) {
        this.mEditor.putBoolean(this.dataIsFirstLogin, isFirstLogin);
        this.mEditor.commit();
    }

    public final void setSessionIsDebugAPI(boolean isDebugAPI) {
        this.mEditor.putBoolean(this.dataIsDebugAPI, isDebugAPI);
        this.mEditor.commit();
    }

    public final boolean getSessionIsFirstLogin() {
        // Returns true when the key was never written, so a fresh install reads as a first login.
        // UserManagerSDK.logout sets it to false.
        return this.mPref.getBoolean(this.dataIsFirstLogin, true);
    }

    public final String getSessionDataReferrer() {
        return AppFuncSDKKt.checkNull(this.mPref.getString(this.dataReferrer, ""));
    }

    public final void setSessionDataReferrer(String value) {
        this.mEditor.putString(this.dataReferrer, value);
        this.mEditor.commit();
    }

    public final String getSessionDataCPCode() {
        return AppFuncSDKKt.checkNull(this.mPref.getString(this.dataCPCode, ""));
    }

    public final void setSessionDataCPCode(String value) {
        this.mEditor.putString(this.dataCPCode, value);
        this.mEditor.commit();
    }

    public final List<ChargeToGameModel> getSessionChargeToGame() {
        String stored = this.mPref.getString(this.chargeToGame, "");
        // A missing key reads as the empty default, and a fresh empty list is returned rather than
        // null, so callers can add to it.
        if (stored == null || stored.length() == 0) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds ChargeToGameModel objects after the
        // stored text is decrypted.
        Type type = new TypeToken<List<ChargeToGameModel>>() {}.getType();
        return this.mGson.fromJson(HashUtilsSDK.INSTANCE.decryptAES(stored), type);
    }

    public final void setSessionChargeToGame(List<ChargeToGameModel> list) {
        String json = this.mGson.toJson(list);
        if (json == null || json.length() == 0) {
            // Putting null for a key removes it, so the next read returns an empty list.
            this.mEditor.putString(this.chargeToGame, null);
        } else {
            this.mEditor.putString(this.chargeToGame, HashUtilsSDK.INSTANCE.encryptAES(json));
        }
        this.mEditor.commit();
    }

    public final DataVerifyModel getSessionDataVerify() {
        String stored = this.mPref.getString(this.dataVerify, "");
        if (stored == null || stored.length() == 0) {
            return new DataVerifyModel();
        }
        // Unlike the charge list, this value has no AES step.
        return this.mGson.fromJson(stored, DataVerifyModel.class);
    }

    public final void setSessionDataVerify(DataVerifyModel value) {
        String json = this.mGson.toJson(value);
        this.mEditor.putString(this.dataVerify, json);
        this.mEditor.commit();
    }

    public final void clearSessionVerify() {
        this.mEditor.remove(this.dataVerify);
        // apply queues the disk write and returns at once, unlike the commit used by the setters.
        this.mEditor.apply();
    }

    public final void handleAddItemChargeToGame(ChargeToGameModel chargeToGameModel) {
        // Upserts by order ID: the first entry with an equal ID is replaced in place, otherwise
        // the model is appended. Example: for stored IDs [A, B], adding B replaces index 1, and
        // adding C gives [A, B, C].
        List<ChargeToGameModel> sessionChargeToGame = getSessionChargeToGame();
        Iterator<ChargeToGameModel> it = sessionChargeToGame.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                sessionChargeToGame.add(chargeToGameModel);
                break;
            } else {
                // index is that of the element the upcoming next() returns, so set(index) targets
                // the matched item.
                int nextIndex = index + 1;
                if (java.util.Objects.equals(it.next().getOrderID(), chargeToGameModel.getOrderID())) {
                    sessionChargeToGame.set(index, chargeToGameModel);
                    break;
                }
                index = nextIndex;
            }
        }
        setSessionChargeToGame(sessionChargeToGame);
    }

    /**
     * Removes only the first entry whose order ID equals orderId. A null orderId empties the whole
     * list.
     */
    public final void handleDeleteItemChargeToGame(String orderId) {
        List<ChargeToGameModel> sessionChargeToGame = getSessionChargeToGame();
        if (orderId != null) {
            Iterator<ChargeToGameModel> it = sessionChargeToGame.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                int nextIndex = index + 1;
                if (java.util.Objects.equals(orderId, it.next().getOrderID())) {
                    // Removing by index changes the list under the iterator, so the loop must
                    // break at once.
                    sessionChargeToGame.remove(index);
                    break;
                }
                index = nextIndex;
            }
        } else {
            sessionChargeToGame.clear();
        }
        setSessionChargeToGame(sessionChargeToGame);
    }

    public final void handleClearAllItemChargeToGame() {
        getSessionChargeToGame().clear();
        // This stores the encrypted form of an empty JSON array rather than removing the key, and
        // reads still give an empty list.
        setSessionChargeToGame(new ArrayList<>());
    }

    public static final SessionManagerSDK getInstance() {
        // Goes through Companion to the holder, so both access paths return the same object.
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {}

        public final SessionManagerSDK getInstance() {
            return InstanceHolder.INSTANCE.getInstance();
        }
    }
}

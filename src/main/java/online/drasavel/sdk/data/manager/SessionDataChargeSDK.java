/*
 * Keeps a single SessionChargeModel as a JSON string in a private SharedPreferences file and
 * returns it as an object. The shared instance comes from getInstance. init must run before
 * getSessionDataCharge or setSessionDataCharge, because both read fields that only init sets and
 * they throw otherwise. Writes go through one editor created in init and are committed
 * synchronously.
 */
package online.drasavel.sdk.data.manager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import online.drasavel.sdk.data.model.SessionChargeModel;

public final class SessionDataChargeSDK {

    private final String PREF_NAME = "SessionDataCharge";
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    private Gson mGson;

    /**
     * The preferences file name and the key inside it hold the same text.
     */
    private final String dataCharge = "SessionDataCharge";

    public static final Companion Companion = new Companion(null);

    public SessionDataChargeSDK() {
    }

    public final SessionChargeModel getSessionDataCharge() {
        SharedPreferences prefs = this.mPref;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPref");
        }

        // A missing key and a stored empty string both lead to the default model below. A
        // malformed stored string makes Gson throw, and nothing here catches it.
        String value = prefs.getString(this.dataCharge, "");
        if (value != null && value.length() != 0) {
            Gson gson = this.mGson;
            if (gson == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mGson");
            }

            SessionChargeModel result = gson.fromJson(value, SessionChargeModel.class);
            Intrinsics.checkNotNullExpressionValue(result, "fromJson(...)");
            return result;
        }
        // All seven fields take their declared defaults. Nothing is written back to preferences.
        return new SessionChargeModel();
    }

    @SuppressLint({"CommitPrefEdits"})
    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.PREF_NAME, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.mPref = sharedPreferences;
        if (this.mPref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPref");
        }

        SharedPreferences.Editor editor = this.mPref.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "edit(...)");
        this.mEditor = editor;
        this.mGson = new Gson();
    }

    public final void setSessionDataCharge(SessionChargeModel value) {
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor;
        Gson gson = this.mGson;
        if (gson == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGson");
        }
        // A non-empty JSON string is written under the key. Otherwise null is put, which
        // SharedPreferences treats as removing the key.
        String dataString = gson.toJson(value);

        if (dataString != null && dataString.length() != 0) {
            editor = this.mEditor;
            if (editor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEditor");
            }

            editor.putString(this.dataCharge, dataString);
        } else {
            editor = this.mEditor;
            if (editor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEditor");
            }

            editor.putString(this.dataCharge, null);
        }
        editor = this.mEditor;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
        }

        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

    public static final SessionDataChargeSDK getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final SessionDataChargeSDK getInstance() {
            return SingletonHolder.INSTANCE.getInstance();
        }
    }

    /**
     * ==========================================================
     * ===                Generate Singleton                  ===
     * ==========================================================
     */

    private static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        /**
         * Created when SingletonHolder is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static final SessionDataChargeSDK instance = new SessionDataChargeSDK();

        public final SessionDataChargeSDK getInstance() {
            return instance;
        }
    }
}

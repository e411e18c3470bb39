/*
 * Lazily created singleton that initializes an external SDK from any Context it can resolve to an
 * Application. After initSDK it applies a fixed set of popup and logout flags. The initialized
 * flag becomes true only after initSDK and all five setters succeed, so a failed attempt can be
 * retried by a later call. Exceptions are logged and printed, not rethrown.
 */
package com.cocos.game;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import online.drasavel.sdk.ui.SDKManager;

public class SDKWrapper {
    private static SDKWrapper instance;
    /**
     * Once true, both initialize and initializeWithApplication return early.
     */
    private boolean isInitialized = false;

    private SDKWrapper() {}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * 初始化SDK，使用Context参数，内部获取Application
     */
    public void initialize(Context context) {
        if (isInitialized) {
            return;
        }

        try {
            Application application = null;
            
            // 如果Context已经是Application实例
            if (context instanceof Application) {
                application = (Application) context;
            } 
            // 如果Context是Activity或Service，获取其Application
            else if (context != null) {
                // If the application context is not an Application, application stays null and
                // only an error is logged. A null context takes the same path.
                Context appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                    application = (Application) appContext;
                }
            }
            
            if (application != null) {
                initializeWithApplication(application);
            } else {
                Log.e("SDKWrapper", "无法获取Application实例");
            }
        } catch (Exception e) {
            Log.e("SDKWrapper", "初始化失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 使用Application初始化SDK
     */
    public void initializeWithApplication(Application application) {
        if (isInitialized) {
            Log.d("SDKWrapper", "SDK已初始化");
            return;
        }

        try {
            // initSDK runs before the setters. If it or any setter throws, the flag stays false
            // and the next call repeats the whole sequence.
            SDKManager.INSTANCE.initSDK(application);

            // Only the login-success popup flag is on; the other three popup flags and the
            // call-login-on-logout flag are off.
            SDKManager.INSTANCE.setShowPopupLoginSuccess(true);
            SDKManager.INSTANCE.setShowPopupRegisterSuccess(false);
            SDKManager.INSTANCE.setShowPopupSyncAccountSuccess(false);
            SDKManager.INSTANCE.setShowPopupPaymentSuccess(false);
            SDKManager.INSTANCE.setCallLoginWhenLogout(false);

            
            isInitialized = true;
            Log.d("SDKWrapper", "SDK初始化成功");
        } catch (Exception e) {
            Log.e("SDKWrapper", "初始化失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }
}

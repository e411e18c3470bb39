/*
 * Drives Facebook and Google sign-in for an activity and reports each outcome to one CallBackLogin
 * listener. Construction registers a Facebook callback on the LoginManager singleton with a new
 * CallbackManager, then builds a Google sign-in client and signs it out. The host activity starts
 * a login with handleLoginFb or handleLoginGoogle. It must then forward its activity results to
 * getCallbackManager for Facebook and to handleResultGoogle for Google, because both flows finish
 * there.
 */
package online.drasavel.sdk.data.manager;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import online.drasavel.sdk.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginFbGoogleManagerSDK {
    /**
     * Request code passed to startActivityForResult; handleResultGoogle ignores any result whose
     * code differs.
     */
    private final static int RC_SIGN_IN = 12345;

    private CallBackLogin listener;
    private CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;

    public LoginFbGoogleManagerSDK(Activity context, CallBackLogin listener) {
        this.listener = listener;
        init(context);
    }

    private void init(Activity context) {
        callbackManager = CallbackManager.Factory.create();

        // Facebook results arrive here only after the host passes them through this
        // callbackManager. Success, error and cancel each map to one listener method, and onCancel
        // is only called from this Facebook callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onError(FacebookException error) {
                listener.onLoginFacebookFailed(error);
            }

            @Override
            public void onSuccess(Object loginResult) {
                handleSuccess((LoginResult) loginResult);
            }

            public void handleSuccess(LoginResult loginResult) {
                listener.onLoginFacebookSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });

        // The same GOOGLE_API_KEY string resource is passed to both requestServerAuthCode and
        // requestIdToken.
        String sAPIKey = context.getString(R.string.GOOGLE_API_KEY);

        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestId()
                        .requestServerAuthCode(sAPIKey)
                        .requestIdToken(sAPIKey)
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        // Signs the new client out each time an instance is built, so the next handleLoginGoogle
        // starts from a signed-out client.
        mGoogleSignInClient.signOut();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void handleLoginFb(Activity activity) {
        // Asks only for the public_profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void handleLoginGoogle(Activity activity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void handleResultGoogle(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the
            // failure callback instead of the success one.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, notify the listener.
            listener.onLoginGoogleSuccess(account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("LoginFbGoogleManager", "signInResult:failed code=" + e.getStatusCode());
            listener.onLoginGoogleFailed();
        }
    }

    /**
     * Signs out of both providers and logs any exception. If Facebook's logout throws, the Google
     * sign-out is skipped.
     */
    public void logout() {
        try {
            LoginManager.getInstance().logOut();
            mGoogleSignInClient.signOut();
        } catch(Exception ex) {
            Log.d("[SDK_LOG_ERROR]", ex.getMessage());
        }
    }

    public interface CallBackLogin {
        void onLoginFacebookSuccess(LoginResult result);

        void onLoginFacebookFailed(FacebookException error);

        void onLoginGoogleSuccess(GoogleSignInAccount account);

        void onLoginGoogleFailed();

        void onCancel();
    }

    /**
     * True only when a current Facebook token exists and has not expired; Google state is not
     * checked.
     */
    public boolean isFBLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null && !accessToken.isExpired());
    }
}

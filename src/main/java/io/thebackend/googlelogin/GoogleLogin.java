/*
 * Starts and ends Google sign-in for a caller that receives results through a callback interface.
 * StartGoogleLogin stores the callback and client id on the shared instance and launches
 * BackendGoogleLoginProcessClass from the static mainActivity, which must be set first.
 * GoogleSignOut depends on mGoogleSignInClient, which nothing in this class assigns, and reports
 * the sign-out result through the same callback.
 */
package io.thebackend.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

public class GoogleLogin extends Activity {
    public static final String LOGTAG = "BACKEND_GOOGLE_LOG";
    public static final int GOOGLE_SIGN_IN_CALLBACK = 9009;

    // 전달 받은 유티 액티비티
    public static Activity mainActivity = null;

    // 유니티 콜백 인터페이스
    public BackendOnUnityCallback unityCallback;

    // 구글 로그인 클라이언트
    public GoogleSignInClient mGoogleSignInClient;

    // 초기화시 유니티로 부터 전달 받은 웹 클라이언트 아이디
    public String clientID;

    /**
     * Created with new rather than by the system, so it serves as a holder of shared state and
     * methods rather than as a started activity.
     */
    public static GoogleLogin ourInstance = new GoogleLogin();

    public static GoogleLogin getInstance() {
        return ourInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 구글 로그인 실행
    public void StartGoogleLogin(String clientId, BackendOnUnityCallback UnityCallBack)
    {
        // Any failure while starting the activity, such as mainActivity not yet set, is reported
        // through onGoogleLogin with false, the message and an empty third argument instead of
        // being thrown.
        try{
            unityCallback = UnityCallBack;
            clientID = clientId;

            Intent sign_in_intent = new Intent(mainActivity, BackendGoogleLoginProcessClass.class);
            safedk_Activity_startActivity(mainActivity, sign_in_intent);
        } catch(Exception ex) {
            String errorMsg = "StartGoogleLogin Failed. Exception Reason : " + ex.getMessage();
            Log.e(LOGTAG, errorMsg);
            unityCallback.onGoogleLogin(false, errorMsg, "");
        }
    }

    // 구글 로그 아웃 실행 함수
    public void GoogleSignOut(BackendOnUnityCallback UnityCallBack)
    {
        try{
            unityCallback = UnityCallBack;

            // Without a client there is nothing to sign out of, so the callback gets false and the
            // method returns.
            if(mGoogleSignInClient == null)
            {
                Log.e(LOGTAG, "GoogleSignOut Failed. Please GoogleSignIn first");
                unityCallback.onGoogleSignOut(false, "GoogleSignOut Failed. Please GoogleSignIn first");
                return;
            }
            // The result arrives later on this listener. Success sends true with an empty message.
            // Failure sends false with the task's exception message, or "Unknown error" when the
            // task has none.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Both the listener and the outer call catch exceptions, so each failure still
                    // reaches onGoogleSignOut.
                    try{
                        if(task.isSuccessful()) {
                            unityCallback.onGoogleSignOut(true, "");
                        }else{
                            String errorMsg = "Unknown error";
                            if(task.getException()!=null) errorMsg = task.getException().getMessage();
                            unityCallback.onGoogleSignOut(false,"GoogleSignOut Failed. Reason : " + errorMsg);
                        }
                    } catch (Exception ex) {
                        String errorMsg = "GoogleSignOut Failed. Exception Reason : " + ex.getMessage();
                        Log.e(LOGTAG, errorMsg);
                        unityCallback.onGoogleSignOut(false, errorMsg);
                    }
                }
            });
        } catch (Exception ex) {
            String errorMsg = "GoogleSignOut Failed. Exception Reason : " + ex.getMessage();
            Log.e(LOGTAG, errorMsg);
            unityCallback.onGoogleSignOut(false, errorMsg);
        }
    }

    /**
     * Logs the call first, then starts the activity unless the intent is null.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;

        activity.startActivity(intent);
    }
}

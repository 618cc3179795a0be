/*
 * Holds the shared state for one Apple sign-in request and launches BackendAppleLoginActivity to
 * carry it out. The static mainActivity must be set before OpenWebView is called. OpenWebView
 * records the callback, client id and margins on the single shared instance, then starts the
 * activity on the UI thread. The activity reads those fields back in its onCreate.
 */
package io.thebackend.applelogin;

import android.app.Activity;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class AppleLoginWebView {
    // singletone
    public static AppleLoginWebView ourInstance = new AppleLoginWebView();
    public static AppleLoginWebView getInstance() {
        return ourInstance;
    }

    // 전달 받은 유티 액티비티
    public static Activity mainActivity = null;
    // 유니티 콜백 인터페이스
    public BackendOnUnityCallback unityCallback;

    // 유니티에게 전달 받은 클라이언트 아이디
    public String mClientId = "";

    /**
     * Margins in pixels that the activity applies around its whole layout.
     */
    public int mLeft, mTop, mRight, mBottom;

    public void OpenWebView(String clientId, BackendOnUnityCallback UnityCallBack, int left, int top, int right, int bottom) {
        unityCallback = UnityCallBack;
        mClientId = clientId;

        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mainActivity, BackendAppleLoginActivity.class);
                safedk_Activity_startActivity(mainActivity, intent);
            }
        });
    }

    /**
     * Logs the call first, then starts the activity unless the intent is null.
     */
    private static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;

        activity.startActivity(intent);
    }

}

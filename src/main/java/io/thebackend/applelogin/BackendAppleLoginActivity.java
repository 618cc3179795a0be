/*
 * Shows Apple's sign-in page in a WebView inside a full-screen activity and reports the outcome
 * through the callback held by AppleLoginWebView. onCreate reads the margins and client id from
 * that shared instance, builds a black bar with a close button above the WebView, and loads the
 * authorize URL. When a page finishes loading at the redirect address, its body text is passed to
 * SetAppleToken. Any other address outside the authorize endpoint yields an error string instead.
 * Each way out (the close button, the back key, the redirect page or an unexpected page) ends in
 * closeWebView, which tears down the layout and finishes the activity.
 */
package io.thebackend.applelogin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class BackendAppleLoginActivity  extends Activity {

    private WebView webView;
    private LinearLayout mainLayout;
    private LinearLayout.LayoutParams  mainLayoutParam;
    private final String mAuthEndpoint;
    private final String mResponseType;
    private final String mResponseMode;
    private final String mScope;
    private final String mRedirectUrl;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public String appleToken;

    /**
     * Android creates activities through this no-argument constructor, so the fixed request
     * parameters are set here. The response type and scope are already percent-encoded, with %20
     * standing for a space.
     */
    public BackendAppleLoginActivity()
    {
        mAuthEndpoint = "https://appleid.apple.com/auth/authorize";
        mResponseType = "code%20id_token";
        mResponseMode = "form_post";
        mScope = "name%20email";
        mRedirectUrl = "https://redirect.login-service.example";
        appleToken = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Copies the margins stored by OpenWebView; they are applied to the whole layout at the
        // end of onCreate.
        left = AppleLoginWebView.getInstance().mLeft;
        top = AppleLoginWebView.getInstance().mTop;
        right = AppleLoginWebView.getInstance().mRight;
        bottom = AppleLoginWebView.getInstance().mBottom;

        // layout 을 linearlayout 으로
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setBackgroundColor(Color.BLACK);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 gives the bar 1 of the 11 weight units it shares with the web
        // area (weight 10), so an 1100 px tall layout yields a 100 px bar.
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 1));

        LinearLayout buttonInnerLayout = new LinearLayout(this);

        final Button closeButton = new Button(this);

        // Posted so the sizing runs after the bar has been laid out; before that, getHeight()
        // would return 0. The inner layout becomes a square as tall as the bar and the button half
        // that size, so a 100 px bar gives a 100 by 100 cell and a 50 by 50 button.
        buttonLayout.post(new Runnable() {
            public void run() {
                int buttonLayoutHeight = buttonLayout.getHeight();
                buttonLayout.setGravity(Gravity.RIGHT);
                buttonInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(buttonLayoutHeight, LinearLayout.LayoutParams.MATCH_PARENT));
                buttonInnerLayout.setGravity(Gravity.CENTER);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int buttonHeight = (int)(buttonLayoutHeight * 0.5d);
                    closeButton.setLayoutParams(new LinearLayout.LayoutParams(buttonHeight, buttonHeight));
                }
            }
        });
        buttonLayout.addView(buttonInnerLayout);

        closeButton.setBackgroundColor(Color.TRANSPARENT);

        // From API 16 the button shows the x_button drawable; older versions fall back to a white
        // text X, and the posted block above leaves its size unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            closeButton.setBackgroundResource(R.drawable.x_button);
        } else {
            closeButton.setText("X");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setTextSize(closeButton.getTextSize() * 1.5f);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports onClickCloseButton before closing; no token is sent on this path.
                AppleLoginWebView.getInstance().unityCallback.onClickCloseButton();
                closeWebView();
            }
        });
        buttonInnerLayout.addView(closeButton);

        LinearLayout webLayout = new LinearLayout(this); // 이거를 만드는 코드를 추가
        webLayout.setOrientation(LinearLayout.VERTICAL);
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));

        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webView.setKeepScreenOn(true);
        webView.setVisibility(View.VISIBLE);

        // WebView.onResume exists only from API 11, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }

        // JavaScript is enabled so the redirect branch below can read the page body with
        // evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Pages under the authorize endpoint are left open so the user can sign in. A page
                // under the redirect address ends the flow with its body text. Any other address
                // produces invalid_url_ followed by that URL.
                if (url.startsWith(mAuthEndpoint)) {
                    // still on the Apple sign-in page
                } else if (url.startsWith(mRedirectUrl)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The script returns the body's text content, and the WebView delivers it
                        // asynchronously as a JSON-encoded string that is passed to SetAppleToken
                        // unchanged.
                        webView.evaluateJavascript(
                                "(function() { return document.body.textContent; })();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        SetAppleToken(s);
                                    }
                                });
                    }else{
                        SetAppleToken("not_available_android_version");
                    }
                    closeWebView();
                } else {
                    SetAppleToken("invalid_url_" + url);
                    closeWebView();
                }
            }
        });

        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(createUrl());

        webLayout.addView(webView);

        mainLayout.addView(buttonLayout);
        mainLayout.addView(webLayout);
        mainLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParam.setMargins(left, top, right, bottom);
        addContentView(mainLayout, mainLayoutParam);
    }

    /**
     * Receives the body text, not_available_android_version below API 19, or invalid_url_ plus the
     * URL. It stores the value and forwards it to the callback set by OpenWebView.
     */
    public void SetAppleToken(String s)
    {
        appleToken = s;

        AppleLoginWebView.getInstance().unityCallback.onGetAccessToken(appleToken);
    }

    // 접속 url 반환
    private String createUrl() {
        // Reads mClientId from the shared instance, so OpenWebView must set it before this
        // activity starts. The id is appended as given; with client id abc, the query holds
        // client_id=abc between response_type and redirect_uri.
        String url = mAuthEndpoint + "?" +
                "response_type=" + mResponseType + "&" +
                "client_id=" + AppleLoginWebView.getInstance().mClientId + "&" +
                "redirect_uri=" + mRedirectUrl + "&" +
                "scope=" + mScope + "&" +
                "response_mode=" + mResponseMode;

        return url;
    }

    // The back key cancels like the close button, so Unity is told before the activity finishes.
    @Override
    public void onBackPressed()
    {
        AppleLoginWebView.getInstance().unityCallback.onClickCloseButton();
        closeWebView();
    }

    public void closeWebView()
    {
        // The null check makes the teardown run only once, while finish() still runs on every
        // call. Any exception is printed rather than thrown.
        try{
            if(mainLayout != null){
                mainLayout.removeAllViews();
                mainLayout.setVisibility(View.GONE);
                mainLayout = null;
                webView = null;
                mainLayoutParam = null;
            }
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Builds a customer-service web page for a host dialog to display. getprogressWebView creates a
 * back icon and a ProgressWebView, configures WebSettings, and loads the API base URL plus
 * /extra/kf_qq when the network is up, or an inline error message when it is not. The
 * WebViewClient records each starting page URL, starts an ACTION_VIEW intent for tel: links, lets
 * http and https load in the view, and drops other schemes. A JavaScript object named KKKSDK
 * exposes getUserInfo, which returns role data plus the session id and user name only when the
 * current page shares its host and scheme with the API base URL.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.futils.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView客服页面
 */
public class CustomerServiceView extends BaseAccountView{

    /**
     * Public so that the caller of getprogressWebView can place and wire these views itself; both
     * stay null until that call.
     */
    public ImageView backImgView;
    public ProgressWebView progressWebView;
    private LinearLayout.LayoutParams lp;
    /**
     * Read from the session when the object is built, so GowanService.mSession must be non-null by
     * then.
     */
    private String url = GowanService.mSession.gmUrl;
    private int screenWidth;
    private int screenHeight;
    private boolean isLanscp;
    /**
     * Marked volatile because the JavaScript bridge reads these on a WebView background thread,
     * while the UI thread writes them.
     */
    private volatile String apiBaseUrl;
    private volatile String currentPageUrl;

    public void setLanscp(boolean lanscp) {
        isLanscp = lanscp;
    }

    public void setWidth(int screenWidth){
        this.screenWidth = screenWidth;
    }

    public void setHeight(int screenHeight){
        this.screenHeight = screenHeight;
    }

    public CustomerServiceView(Context context) {
        super(context);
    }

    /**
     * Builds fresh views on every call and replaces backImgView and progressWebView each time.
     */
    public View getprogressWebView(){
       return  initProgressWebView(getContext());
    }

    private View initProgressWebView(final Context context){
        // 返回按钮：由承载页面的对话框放在网页上方
        backImgView = new ImageView(context);
        backImgView.setImageResource(getResources().getIdentifier("gowan_back", "drawable", context.getPackageName()));
        // Converts 24 dp to pixels; for example, a density of 3.0 gives 72 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        lp = new LinearLayout.LayoutParams(size, size);
        backImgView.setLayoutParams(lp);

        progressWebView = new ProgressWebView(context, null);

        progressWebView.setBackground(getResources()
                .getDrawable(getResources().getIdentifier("gowan_account_border", "drawable", context.getPackageName())));
        progressWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressWebView.setAlpha(0.95f);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(false);
        // A bridge added with addJavascriptInterface applies to pages loaded after the call, so it
        // is registered before loadUrl runs.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "KKKSDK");
        progressWebView.requestFocus();
        WebSettings settings = progressWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // CookieSyncManager.getInstance needs createInstance to have run first, so the two calls
        // must stay in this order.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
        if(ApiClient.isNetworkConnected(getContext())){
            // apiBaseUrl is stored as well as used because isApiPage later compares page origins
            // against it. When offline it stays null and isApiPage returns false.
            apiBaseUrl = ApiClient.getInstance(accountActivity).getApiUrl();
            progressWebView.loadUrl(apiBaseUrl+"/extra/kf_qq");
        }else{
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

        progressWebView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Remembered so that getUserInfo can check which origin is asking.
                currentPageUrl = url;
                LoggerUtil.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.d("hitTestResult = " + view.getHitTestResult());
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    getContext().startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });
        return progressWebView;
    }

    /**
     * Compares only scheme and host, ignoring case, port and path. For example, a page on the same
     * host over https matches an https base even with a different path or letter case, but the
     * http version of that host does not. A null page or base URL gives false.
     */
    private boolean isApiPage(String pageUrl) {
        String base = apiBaseUrl;
        if (pageUrl == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri api = Uri.parse(base);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(api.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(api.getScheme());
    }

    public class JavaScriptImp {

        public JavaScriptImp() {

        }

        public void copy() {

        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns an empty string unless role data exists and the page that most recently
            // started loading has the API origin. In that case it copies roleData's JSON text into
            // a new object, adds userId from sessionId and userName when a session exists, and
            // returns the result as text. If roleData's text fails to parse, the empty string is
            // returned.
            String userInfo = "";
            if (GowanService.roleData != null && isApiPage(currentPageUrl)) {
                try {
                    JSONObject object = new JSONObject(
                            GowanService.roleData.toString());
                    if (GowanService.mSession != null) {
                        object.put("userId", GowanService.mSession.sessionId);
                        object.put("userName", GowanService.mSession.userName);
                    }
                    userInfo = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LoggerUtil.d("android to js value :" + userInfo);
            return userInfo;
        }
    }
}

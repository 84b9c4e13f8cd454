/*
 * A full-screen WebView for an in-app web panel that is set up in its constructor and then drives
 * navigation, page dialogs, file picking, a loading spinner and a close button. The constructor
 * checks the four size percentages, reads the main activity's display size, creates the shared
 * JavaScript bridge objects and then applies all settings; only after that does m_bInitialized
 * become true, and most public methods do nothing but log until it is. Each URL is routed to a
 * registered scheme command, to the notice listener for the vigor scheme, or back into this view.
 * File chooser results only arrive if the hosting activity forwards its onActivityResult here.
 */
package com.fensaria.vigorwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensaria.vigor.General;
import com.fensaria.vigorwebview.command.Command;
import com.fensaria.vigorwebview.command.IntentCommand;
import com.fensaria.vigorwebview.command.SMSCommand;

import java.util.HashMap;
import java.util.Map;

public class WebViewElement extends WebView {

    private String strTAG = "WebViewElement";
    private Context csContext = null;
    /**
     * Screen size in pixels, read once in the constructor; the close button's width and height are
     * both derived from fWidth_px.
     */
    float fWidth_px = 0;
    float fHeight_px = 0;

    /**
     * The defaults stay in effect only when the constructor rejects its percentages; otherwise
     * they are overwritten.
     */
    float fWidthPercent = 0.8f;
    float fHeightPercent = 0.8f;
    float fCloseBtnWidthPercent = 1f;
    float fCloseBtnHeightPercent = 1f;

    private Activity csMainActivity = null;
    private Button csCloseBtn = null;
    protected RelativeLayout csCloseBtnLayout = null;

    protected View csLoadingView = null;

    private IWebViewButtonListener csWebViewButtonListener = null;
    private IWebViewNotice csWebViewNoticeListener = null;
    /**
     * Callback from the legacy openFileChooser overloads; onActivityResult only delivers to
     * uploadMessage, the Uri[] callback stored by onShowFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    public  ValueCallback<Uri[]> uploadMessage;

    /**
     * Static, so every new WebViewElement replaces the bridge objects for all instances; they must
     * exist before initDefaultSettings registers them.
     */
    protected static JSInterface csSDKInterface = null;
    protected static GTW_JSInterface csGTWInterface = null;

    protected CookieManager cookieManager = null;

    /**
     * Keys are URL schemes, matched case-sensitively against the parsed scheme in
     * shouldOverrideUrlLoading; filled by registerCommand.
     */
    private Map<String, Command> cocsRegisteredCommand = new HashMap<String, Command>();

    /**
     * Container that is hidden on close and whose VigorWebViewDialog is dismissed when a button
     * listener is set.
     */
    protected VigorWebView csRelativeLayout;

    /**
     * Set last in the constructor, so it is false for a null context or any non-positive
     * percentage, and every guarded method then logs a warning and returns its default.
     */
    boolean m_bInitialized = false;

    public WebViewElement(Context f_csContext, VigorWebView f_csRelativeLayout,
                          float f_fWidthPercent, float f_fHeightPercent,
                          float f_fCloseBtnWidthPercent, float f_fCloseBtnHeightPercent)
    {
        super(f_csContext);
        if (f_csContext != null)
        {
            // Every percentage must be strictly positive; zero or negative values leave the view
            // unconfigured, with no settings, bridges or cookie manager.
            if (!(f_fWidthPercent <= 0)
                    && !(f_fHeightPercent <= 0)
                    && !(f_fCloseBtnWidthPercent <= 0)
                    && !(f_fCloseBtnHeightPercent <= 0))
            {
                csContext = f_csContext;
                csRelativeLayout = f_csRelativeLayout;

                csMainActivity = General.getMainActivity();

                // 設定 Web 視窗寬、高
                fWidthPercent = f_fWidthPercent;
                fHeightPercent = f_fHeightPercent;

                // 設定關閉按鈕之寬、高
                fCloseBtnWidthPercent = f_fCloseBtnWidthPercent;
                fCloseBtnHeightPercent = f_fCloseBtnHeightPercent;

                DisplayMetrics dm = new DisplayMetrics();
                // Uses the main activity's window rather than the passed context, so
                // General.getMainActivity() must already be set when this runs.
                csMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                fWidth_px = dm.widthPixels;
                fHeight_px = dm.heightPixels;

                // 起始化 WebViewElement 需要使用的相關設定
                csSDKInterface = new JSInterface();
                csGTWInterface = new GTW_JSInterface();
                initDefaultSettings();
                // Cookies are enabled after the client setup; ClearAllCookie relies on this field
                // being non-null.
                cookieManager =  CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                m_bInitialized = true;
            }
            else
            {
                General.log(strTAG, "[WebViewElement] Web視窗或Web上的關閉紐長寬設定有誤(小於或等於0)", General.LOG_TYPE.WARN);
            }
        }
    }

    /**
     * Applies look, scrolling, JavaScript and focus settings, installs the URL-routing client and
     * the dialog and file chooser client, and fills the view's parent. It calls registerCommand,
     * so calling it again only re-puts the same two schemes.
     */
    public void initDefaultSettings() {
        setBackgroundColor(Color.parseColor(General.g_strWebViewBackGroundColor));

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//android:scrollbarStyle

        setVerticalScrollbarOverlay(true);
        setHorizontalScrollbarOverlay(true);

        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);

        //### 以下進行  javascript 的特性設定
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);                             //啟用或停止WebView 支援JavaScript 的功能
        webSettings.setDefaultTextEncodingName("utf-8");                    //預設編碼utf-8，確保window.alert()不會出現中文問題
        webSettings.setSupportZoom(false);                                  //不讓 WebView 支援縮放
        webSettings.setBuiltInZoomControls(false);                          //將WebView 中的頁面縮放調小、拉大控制列顯示為 off
        // Page scripts reach the bridge objects as window.VigorWebView and
        // window.GTW_VigorWebView.
        addJavascriptInterface(csSDKInterface, "VigorWebView");             //新增js與java互動元件，發現的話可自動介入
        addJavascriptInterface(csGTWInterface, "GTW_VigorWebView");         //新增js與java互動元件，發現的話可自動介入

        webSettings.setDomStorageEnabled(true);//Sets whether the DOM storage API is enabled.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//Lets JavaScript open windows automatically

        setFocusable(true);//需要此設定 LinearLayout 的 focusableInTouchMode 屬性才會設定成 true
        setFocusableInTouchMode(true);

        bringToFront();	//如果同一 layout 中有其他 view 存在時，需要利用此函數提至面至，以免 view 被蓋住
        requestFocus();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);     // 不允許混合內容

        // The override routes each navigation in priority order: registered commands first, then
        // the vigor scheme, then a load in this view. Every branch returns true, so the WebView
        // never performs the default load itself.
        VigorWebViewClient csVigorWebViewClient = new VigorWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView f_csView, final String f_strUrl) {
                General.log(WebViewElement.this.strTAG, "[Override - shouldOverrideUrlLoading] url = " + f_strUrl, General.LOG_TYPE.INFO);

                // Parse the url into pieces
                Uri csUri = Uri.parse(f_strUrl);
                String strScheme = csUri.getScheme();
                //Set all commands here
                if (cocsRegisteredCommand.containsKey(strScheme)) {
                    cocsRegisteredCommand.get(strScheme).execute(csUri);
                    return true;
                }

                if (strScheme.equalsIgnoreCase("vigor")) {
                    String strContent_View = csUri.getHost();
                    csWebViewNoticeListener.onWebViewNotice(strContent_View, f_strUrl);
                    return true;
                }
                // 若不符合處理的協定，使用 WebView 執行這個 URL
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        f_csView.loadUrl(f_strUrl);
                    }
                };

                General.runOnUiThread(run);

                // The loadUrl above is the only load; true keeps the WebView from loading it again.
                return true;
            }
        };

        registerCommand();

        setWebViewClient(csVigorWebViewClient);

        // 因為 Android 系統 js Alert 呼叫設定
        setWebChromeClient(new WebChromeClient() {

            // Keeps the callback until onActivityResult answers it. If no activity can handle the
            // chooser intent, the callback is cleared and false is returned, telling the WebView
            // the request was not handled.
            @Override
            public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try{
                    // The same request code is checked in onActivityResult to recognise this
                    // result.
                    General.getMainActivity().startActivityForResult(intent,1030915797);
                } catch(ActivityNotFoundException e) {
                    uploadMessage = null;
                    return false;
                }
                return true;
            }

            // 隱藏的 API，不能加 @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                General.getMainActivity().startActivityForResult( Intent.createChooser(i,"File Chooser"),1030915797);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                General.getMainActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),1030915797);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                General.getMainActivity().startActivityForResult( Intent.createChooser(i,"File Chooser"),1030915797);
            }

            @Override
            public boolean onJsAlert( WebView view, String url, String message, final JsResult f_csResult) {
                try {
                    new AlertDialog.Builder(General.getMainActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            f_csResult.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                }catch (WindowManager.BadTokenException e){
                    f_csResult.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm( WebView view, String url, String message, final JsResult f_csResult) {
                new AlertDialog.Builder(General.getMainActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        f_csResult.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        f_csResult.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

        });

        // Fills the parent; the loading view and close button are laid out on top of it by the
        // container.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a 100x100 px image centred in its parent, with the vigorloading drawable as
     * background, and starts it spinning. Returns null when the element is not initialized, so
     * callers must check before adding it.
     */
    public View initLoadingView() {

        General.log(strTAG, "[initLoadingView]", General.LOG_TYPE.INFO);

        if (!m_bInitialized) {

            General.log("WebViewElement", "[initLoadingView] 元件未被初始化", General.LOG_TYPE.WARN);
        } else {

            RelativeLayout.LayoutParams params;
            csLoadingView = new ImageView(csContext);
            params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            csLoadingView.setLayoutParams(params);
            // getResourceId returns 0 when the drawable is not found.
            csLoadingView.setBackgroundResource(getResourceId(csContext, "vigorloading", "drawable"));

            if (csLoadingView != null) {

                RotateView(csLoadingView);
            }
        }

        return csLoadingView;
    }

    /**
     * Rotates the view a full turn around its own centre every 500 ms, repeating forever at
     * constant speed because of the linear interpolator. StopRotateView clears it.
     */
    public void RotateView(View f_csView) {

        if (!m_bInitialized) {

            General.log(strTAG, "[RotateView] 元件未被初始化", General.LOG_TYPE.WARN);
        } else {

            if (f_csView == null) {

                General.log(strTAG, "[RotateView] 要選轉的 View 為空", General.LOG_TYPE.WARN);
            } else {

                Animation rotateAnimation = new RotateAnimation(0, 360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setDuration(500);        //設置動畫的持續時間，可回調AnimationListener來排程結束時間
                rotateAnimation.setStartOffset(0);          //設置動畫的開始時間，從上一個動畫結束到此動畫開始時的間隔時間。如果repeated的話，每次都會有一個間隔時間。
                rotateAnimation.setRepeatCount(Animation.INFINITE); //無限重複
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // Attached with setAnimation, so StopRotateView can remove it with clearAnimation.
                f_csView.setAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Only acts on csLoadingView, the view created by initLoadingView; the view is made invisible,
     * not removed, so it still takes its place in the layout.
     */
    public void StopRotateView() {

        if (!m_bInitialized) {

            General.log(strTAG, "[StopRotateView] 元件未被初始化", General.LOG_TYPE.WARN);
        } else {

            if(csLoadingView == null)
            {
                General.log(strTAG, "[StopRotateView] LoadingView 為空", General.LOG_TYPE.WARN);
            }
            else {

                //設定停止旋轉
                csLoadingView.clearAnimation();

                //把 imageview 藏起來
                csLoadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks up a resource by name and type in the context's own package. Returns 0 if the context
     * is null, either string is null or empty, or getIdentifier finds no match.
     */
    public static int getResourceId(Context f_csContext, String f_strRd_name, String f_strDef_type) {

        int iRd_id = 0;

        if (f_csContext == null) {

            General.log("WebViewElement", "[getResourceId] Context 為空", General.LOG_TYPE.WARN);
        } else {

            if (General.isNullOrEmpty(f_strRd_name)) {

                General.log("WebViewElement", "[getResourceId] 檔案名稱為空", General.LOG_TYPE.WARN);
            } else {

                if (General.isNullOrEmpty(f_strDef_type)) {

                    General.log("WebViewElement", "[getResourceId] 資料型態為空", General.LOG_TYPE.WARN);
                } else {

                    iRd_id = f_csContext.getResources().getIdentifier(f_strRd_name, f_strDef_type, f_csContext.getPackageName());
                }
            }
        }

        return iRd_id;
    }

    /**
     * True for LARGE and XLARGE screen size classes, because the masked size bits are compared
     * with >=. A null context gives false.
     */
    public static boolean isTablet(Context f_csContext) {

        boolean bRet = false;

        if (f_csContext == null) {

            General.log("WebViewElement", "[isTablet] Context 為空", General.LOG_TYPE.WARN);
        } else {

            bRet = (f_csContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        return bRet;
    }

    /**
     * Reports true only when the decor view's system UI visibility has
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY set; other ways of hiding the bar are not detected.
     */
    public boolean isHideNavicationBar(Activity f_activity) {

        boolean bHide = false;
        if (!m_bInitialized) {

            General.log(strTAG, "[isHideNavicationBar] 元件未被初始化", General.LOG_TYPE.WARN);
        } else {

            if (f_activity == null) {

                General.log(strTAG, "[isHideNavicationBar] Activity 為空", General.LOG_TYPE.WARN);
            } else {
                View csLayout = f_activity.getWindow().getDecorView(); //過得當前畫面物件
                int iSystemUiVisibility = csLayout.getSystemUiVisibility();

                if ((iSystemUiVisibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0) {

                    General.log(strTAG, "[isHideNavicationBar] 當前含有 SYSTEM_UI_FLAG_IMMERSIVE_STICKY", General.LOG_TYPE.INFO);
                    bHide = true;
                } else {

                    General.log(strTAG, "[isHideNavicationBar] 當前不含有 SYSTEM_UI_FLAG_IMMERSIVE_STICKY", General.LOG_TYPE.INFO);
                }
            }
        }

        return bHide;
    }

    /**
     * Reads the platform's navigation_bar_height dimension from the android package and converts
     * it to pixels. Returns 0 if uninitialized, if csContext is null, or if the identifier lookup
     * returns 0.
     */
    public int getNavigationBarHeight() {

        int iNavigation_bar_height = 0;
        if(!m_bInitialized)
        {
            General.log(strTAG, "[getNavigationBarHeight]無法拿到 navigationbar 因為 WebViewElement 未被初始化", General.LOG_TYPE.WARN);
        }
        else {

            if (csContext == null)
            {
                General.log(strTAG, "[getNavigationBarHeight]無法拿到 navigationbar 因為 csContext 等於 null", General.LOG_TYPE.WARN);
            }
            else
            {
                Resources resources = csContext.getResources();
                int iResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                if (iResourceId > 0) {

                    iNavigation_bar_height = resources.getDimensionPixelSize(iResourceId);
                    General.log(strTAG, "[getNavigationBarHeight]取得 navigationbar 高度 = " + resources.getDimensionPixelSize(iResourceId), General.LOG_TYPE.INFO);
                }
                else
                {
                    General.log(strTAG, "[getNavigationBarHeight]無法拿到 navigationbar", General.LOG_TYPE.INFO);
                }
            }
        }

        return iNavigation_bar_height;
    }

    /**
     * Builds a square close button in the top-right corner, wrapped in a slightly larger
     * transparent layout so taps near the button also close. Returns the previous csCloseBtnLayout
     * (null on first call) if not initialized.
     */
    public RelativeLayout initCloseButton() {

        if (!m_bInitialized)
        {
            return csCloseBtnLayout;
        }

        if(csContext == null)
        {
            return csCloseBtnLayout;
        }

        csCloseBtn = new Button(csContext);

        //圖片隨狀態改變而改變
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed},csContext.getResources().getDrawable(getResourceId(csContext, "vigor_close_selected", "drawable")));
        drawable.addState(new int[]{},csContext.getResources().getDrawable(getResourceId(csContext, "vigor_close_normal", "drawable")));
        csCloseBtn.setBackgroundDrawable(drawable);

        // 寬、高乘上百分比放大縮小
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (fWidth_px * 0.1 * fCloseBtnWidthPercent),
                                                                             (int) (fWidth_px * 0.1 * fCloseBtnHeightPercent));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        csCloseBtn.setLayoutParams(params);

        csCloseBtnLayout = new RelativeLayout(csContext);
        csCloseBtnLayout.setBackgroundColor(Color.parseColor("#00000000"));

        // Same close sequence as the button: blank the page, hide the container, and only when a
        // button listener is set dismiss the dialog and notify it.
        csCloseBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            General.log(strTAG, "[initCloseButton]觸發關閉按鈕背景的 layout ，進行關閉動作", General.LOG_TYPE.INFO);
            loadUrl("about:blank"); //清空 content_view
            csRelativeLayout.setVisibility(View.INVISIBLE); //清空HomeWeb
            if (csWebViewButtonListener != null) {
                csRelativeLayout.VigorWebViewDialog.dismiss();
                csWebViewButtonListener.onButtonClick();
            }
            }
            });

        // Swaps the button image on press and release. Returning false lets the layout's click
        // listener still receive the tap.
        csCloseBtnLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    General.log(strTAG, "ACTION_DOWN", General.LOG_TYPE.INFO);
                    csCloseBtn.setBackgroundResource(getResourceId(csContext, "vigor_close_selected", "drawable"));
                    break;
                case MotionEvent.ACTION_UP:

                    General.log(strTAG, "ACTION_UP", General.LOG_TYPE.INFO);
                    csCloseBtn.setBackgroundResource(getResourceId(csContext, "vigor_close_normal", "drawable"));
                    break;
                // MOVE, CANCEL and OUTSIDE fall through to one break, so they are not logged as
                // unknown.
                case MotionEvent.ACTION_MOVE:

                case MotionEvent.ACTION_CANCEL:

                case MotionEvent.ACTION_OUTSIDE:
                    break;

                default:
                    General.log(strTAG, "Unknown Action", General.LOG_TYPE.ERROR);
                    break;
            }
            return false;
            }
            });

        // Loading about:blank drops the current page before the container is hidden. Without a
        // button listener the dialog is not dismissed.
        csCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            General.log(strTAG, "[initCloseButton] 已按下關閉按鈕", General.LOG_TYPE.INFO);
            // Close Content View
                loadUrl("about:blank");        // clear content_view
                csRelativeLayout.setVisibility(View.INVISIBLE);// clear HomeWeb
                if (csWebViewButtonListener != null) {
                    csRelativeLayout.VigorWebViewDialog.dismiss();
                    csWebViewButtonListener.onButtonClick();
                }
            }
        });

        // The wrapper is 0.1 of the percentage larger on each side. Example: width 1080 px and
        // percentage 1 gives 1080 * 0.1 * 1.1 = 118.8, truncated to 118 px, around a 108 px
        // button.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( (int) (fWidth_px * 0.1 * (fCloseBtnWidthPercent + 0.1 )),
                                                                                      (int) (fWidth_px * 0.1 * (fCloseBtnHeightPercent + 0.1))  );

        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        csCloseBtnLayout.setLayoutParams(params2);

        // The button is added last, after both views have their layout parameters and listeners.
        csCloseBtnLayout.addView(csCloseBtn);

        return csCloseBtnLayout;
    }

    public void setWebViewButtonListener(IWebViewButtonListener f_csEventListener) {

        csWebViewButtonListener = f_csEventListener;
    }

    /**
     * Answers the pending onShowFileChooser callback only for the matching request code. A
     * cancelled pick, a missing intent or a null data string delivers null, which still ends the
     * request; the callback is then cleared so a later chooser can be opened.
     */
    public void onActivityResult ( int requestCode, int resultCode, Intent imagereturnintent)
    {

        if(requestCode==1030915797 && uploadMessage!=null)
        {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK)
            {
                if(imagereturnintent != null)
                {
                    String dataString = imagereturnintent.getDataString();
                    if (dataString != null)
                    {
                        results = new Uri[]{ Uri.parse(dataString) };
                    }
                }
            }
            uploadMessage.onReceiveValue(results);

            uploadMessage = null;
        }
    }

    @Override
    protected void onDraw ( Canvas canvas)
    {
        invalidate();
        super.onDraw(canvas);
    }

    /**
     * Removes all cookies and starts a cookie sync. Returns true only when the element is
     * initialized and the cookie manager exists.
     */
    public boolean ClearAllCookie() {

        boolean bStatus = false;
        if (!m_bInitialized) {

            General.log(strTAG, "[ClearAllCookie] 元件未被初始化", General.LOG_TYPE.WARN);
        } else {

            if (cookieManager != null) {
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().startSync();
                bStatus = true;
            } else {

                General.log(strTAG, "[ClearAllCookie] cookieManager 元件未被初始化", General.LOG_TYPE.WARN);
            }
        }

        return bStatus;
    }

    public void setWebViewNoticeListener(IWebViewNotice f_csEventListener) {

        csWebViewNoticeListener = f_csEventListener;
    }

    /**
     * Puts replace earlier entries for the same scheme, so repeated calls leave exactly these two
     * commands.
     */
    public void registerCommand(){
        cocsRegisteredCommand.put("sms", new SMSCommand());
        cocsRegisteredCommand.put("intent", new IntentCommand());
    }

    /**
     * Called after the close sequence, once the dialog has been dismissed.
     */
    public interface IWebViewButtonListener {

        //這邊設計有點類似 Handler ，只是再更上一層
        void onButtonClick();
    }

    /**
     * Receives vigor-scheme navigations: the URL host as the event and the full URL string.
     */
    public interface IWebViewNotice {

        void onWebViewNotice(String f_strEvent, String f_strUrl);
    }

}

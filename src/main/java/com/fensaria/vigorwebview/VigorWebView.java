/*
 * Shows a web page in a non-cancelable Dialog sized as a fraction of the screen, with a
 * close-button layout and a loading view stacked over the page, plus a load timer whose expiry
 * shows an alert. The constructor reads settings from General, builds the WebViewElement and its
 * views, then seDialogViewSize creates the Dialog through addView and sets this layout as its
 * content. loadUrl and postUrl first call RegenerateVigorWebView, which rebuilds the Dialog after
 * a rotation, then check the URL for the current environment and load on the UI thread. The timer
 * is static, so all instances share it.
 */
package com.fensaria.vigorwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorTimer;

import java.io.UnsupportedEncodingException;

/**
 * <h1>VigorWebView</h1> 包裝 WebView + Close Button + Timer 以及呈現到螢幕上
 */

public class VigorWebView extends RelativeLayout
{
  private static String TAG = "VigorWebActivity";
  // 預設的WebView 要顯示到螢幕的百分比與關閉按鈕縮放大小
  float fWidth_px = 0.0f;
  /**
   * Screen size in pixels from the default display of the main activity; seDialogViewSize reads it
   * again every time it runs, so the constructor's first read only matters until then.
   */
  float fHeight_px = 0.0f;
  /**
   * Dialog size as a fraction of the screen. It stays 0.8 unless all four General percentages are
   * positive, in which case the constructor copies General's width and height values here; on a
   * 1080-pixel-wide screen the default gives 864 pixels.
   */
  float fWidthPercent = 0.8f;
  float fHeightPercent = 0.8f;
  /**
   * Close-button scale defaults, passed to WebViewElement only when the constructor falls back to
   * defaults and not read again in this class.
   */
  float fCloseBtnWidthPercent = 1f;
  float fCloseBtnHeightPercent = 1f;
  /**
   * Navigation bar height reported by WebViewElement; seDialogViewSize adds it to one side of the
   * dialog size when isHideNavicationBar returns true.
   */
  int nNavigationHeight = 0;
  /**
   * Replaced by a new Dialog on every addView call, so after RegenerateVigorWebView any earlier
   * reference points at a dismissed dialog.
   */
  protected Dialog VigorWebViewDialog;
  /** 網頁逾時計時器 */
  protected static VigorTimer csWebTimer;
  /** WebView 物件 */
  public WebViewElement csWeb;

  /**
   * Main activity from General; its WindowManager supplies the display metrics, and it is passed
   * to WebViewElement and to isHideNavicationBar.
   */
  private Activity csActivity = null;
  /**
   * Application context, used only for the WebViewElement.isTablet check.
   */
  private Context csContext = null;
  private VigorWebView csVigorWebActivity = null;

  /** 使用者自訂按鈕事件 */
  private WebViewElement.IWebViewButtonListener csWebViewButtonListener = null;
  /** 關閉按鈕Layout */
  private RelativeLayout csCloseButtonLayout;
  /** 預設載入時的網頁元件，這個元件可能是正方型 */
  private View csLoadingView;
  /** 第一次的顯示方向 */
  private int InitViewOrientation = Configuration.ORIENTATION_UNDEFINED;
  /**
   * Set true only as the constructor's last step, so an early return leaves it false and every
   * guarded method then reports error code 15 and does nothing.
   */
  boolean m_bInitialized = false;

  // constructor
  // ==========================================================================
  /**
   * 建構子
   * 
   * @param f_context
   *          Context
   */
  public VigorWebView(Context f_context)
  {
    // The layout itself is built on the application context, while the Dialog and WebViewElement
    // are built from the main activity taken from General.
    super(f_context.getApplicationContext());
    if (null == f_context)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - VigorWebView] 傳入的 Context 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "VigorWebView - VigorWebView 傳入的 Context 為 null");
      return;
    }
    this.csActivity = General.getMainActivity();
    this.csContext = f_context.getApplicationContext();
    // 儲存第一次初始化的視窗方向
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      // Recorded so RegenerateVigorWebView can tell when the orientation has changed since the
      // layout was last built; any orientation other than landscape is stored as portrait.
      InitViewOrientation = Configuration.ORIENTATION_LANDSCAPE;
    }
    else {
      InitViewOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    // The timer this view replaces is released, so its thread ends.
    if (this.csWebTimer != null) this.csWebTimer.Release();
    // A WEBVIEW_LOAD_TIMEOUT_TIME of 0 selects the default of 10f, otherwise the configured value
    // is used; because csWebTimer is set here, setWebTimerListener below only attaches the timeout
    // alert instead of building a second timer.
    if (General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME") == 0)
    // 建立預設網頁逾時設定
    {
      this.csWebTimer = new VigorTimer(10f, 1f);
    }
    else {
      this.csWebTimer = new VigorTimer(General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME"), 1f);
    }
    // 將IWebTimerListener 傳遞給 timer
    setWebTimerListener();

    // Read here so fWidth_px and fHeight_px hold real sizes before WebViewElement and
    // seDialogViewSize need them.
    DisplayMetrics outMetrics = new DisplayMetrics();
    this.csActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    this.fWidth_px = outMetrics.widthPixels;
    this.fHeight_px = outMetrics.heightPixels;

    // 檢查WebView 設定是否有被設定
    if ((General.g_fWebWidthPercent <= 0f) || (General.g_fWebHeightPercent <= 0f) || (General.g_fCloseBtnWidthPercent <= 0f)
        || (General.g_fCloseBtnHeightPercent <= 0f))
    {
      // All four defaults are used together when any one setting is zero or negative, so a
      // close-button width of 0 also discards a configured page width such as 0.9.
      Log.i(TAG, "因為有參數為 0 ，因此使用預設值");
      // 假如傳遞的參數有=0 ，使用預設值
      this.csWeb = new WebViewElement(this.csActivity, this, this.fWidthPercent, this.fHeightPercent, this.fCloseBtnWidthPercent,
          this.fCloseBtnHeightPercent);
    }
    else {
      // 將設定的變數賦值給WebView 的屬性
      this.csWeb = new WebViewElement(this.csActivity, this, General.g_fWebWidthPercent, General.g_fWebHeightPercent,
          General.g_fCloseBtnWidthPercent, General.g_fCloseBtnHeightPercent);
      // Only the page percentages are copied into fields; the close-button percentages are used
      // only by WebViewElement.
      this.fWidthPercent = General.g_fWebWidthPercent;
      this.fHeightPercent = General.g_fWebHeightPercent;
    }

    /** 設定網頁打開之後的背景色 */
    this.setBackgroundColor(Color.parseColor(General.g_strWebViewBackGroundColor));
    // These three must run after csWeb exists and before seDialogViewSize, because addView adds
    // csWeb, csCloseButtonLayout and csLoadingView as children and would get nulls otherwise.
    this.nNavigationHeight = this.csWeb.getNavigationBarHeight();
    this.csCloseButtonLayout = this.csWeb.initCloseButton();
    this.csLoadingView = this.csWeb.initLoadingView();
    this.csVigorWebActivity = this;
    // Builds and sizes the Dialog now, which makes VigorWebViewDialog non-null for hideView,
    // removeView and RegenerateVigorWebView; the layout is then left invisible.
    this.seDialogViewSize();
    this.setVisibility(View.INVISIBLE);
    this.m_bInitialized = true;
  }

  /**
   * 加入WebView、LoadingView、CloseBtn
   */
  protected void addView()
  {
    // A fresh Dialog on each call, with no title bar; neither the back key nor a touch outside
    // closes it, so closing goes through calls such as hideView or removeView.
    this.VigorWebViewDialog = new Dialog(General.getMainActivity());
    this.VigorWebViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.VigorWebViewDialog.setCanceledOnTouchOutside(false);
    this.VigorWebViewDialog.setCancelable(false);
    // Child order sets the stacking: the loading view is added last and draws over the page and
    // close button. Each child must be free of any parent here, which is why
    // RegenerateVigorWebView calls removeAllViews before the rebuild.
    this.addView(this.csWeb);
    this.addView(this.csCloseButtonLayout);
    this.addView(this.csLoadingView);
  }

  /**
   * 隱藏網頁
   */
  public void hideView()
  {
    // Sets INVISIBLE before dismissing, returning the layout to the state the constructor leaves
    // it in.
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - hideView] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - hideView] 元件未被初始化");
      return;
    }
    if (this.VigorWebViewDialog == null)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - hideView] VigorWebViewDialog 物件為空", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - hideView] VigorWebViewDialog 物件為空");
      return;
    }
    this.setVisibility(View.INVISIBLE);
    this.VigorWebViewDialog.dismiss();
  }

  /**
   * 計算網頁大小
   */
  public void seDialogViewSize()
  {
    // Each of the four orientation and device branches calls addView and then sets this layout as
    // the dialog content; they differ only in which side gains nNavigationHeight.
    Configuration cfg = this.getResources().getConfiguration();

    DisplayMetrics outMetrics = new DisplayMetrics();
    // Refreshed on every call so that a rebuild after rotation uses the new width and height
    // instead of the swapped old ones.
    this.csActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    this.fWidth_px = outMetrics.widthPixels;
    this.fHeight_px = outMetrics.heightPixels;

    // 橫屏
    if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 現在是橫屏", General.LOG_TYPE.INFO);
      // 是平板
      if (WebViewElement.isTablet(csContext))
      {
        General.log(VigorWebView.TAG, "平板", General.LOG_TYPE.INFO);
        this.addView();
        // 檢查 是否有浮動虛擬鍵盤
        if (this.csWeb.isHideNavicationBar(this.csActivity))
        // 有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
          // Tablet with a hidden bar adds it to the height: a 2560x1600 landscape screen with a
          // 96-pixel bar at 0.8 gives 2048 by (1600+96)*0.8 = 1356.
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) ((this.fHeight_px + this.nNavigationHeight) * this.fHeightPercent)));
        }
        else
        // 沒有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) (this.fHeight_px * this.fHeightPercent)));
        }
      }
      else
      // 是手機
      {
        General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 手機", General.LOG_TYPE.INFO);
        // 檢查 是否有浮動虛擬鍵盤
        if (this.csWeb.isHideNavicationBar(this.csActivity))
        // 有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.addView();
          // Landscape phone adds the bar to the width instead: 1920x1080 with a 144-pixel bar at
          // 0.8 gives (1920+144)*0.8 = 1651 by 864.
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) ((this.fWidth_px + this.nNavigationHeight) * this.fWidthPercent),
              (int) (this.fHeight_px * this.fHeightPercent)));
        }
        else
        // 沒有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.addView();
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) (this.fHeight_px * this.fHeightPercent)));
        }
      }
    }
    else
    // 直屏
    {
      General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 現在是豎屏", General.LOG_TYPE.INFO);
      // 是平板
      if (WebViewElement.isTablet(csContext))
      {
        General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 平板", General.LOG_TYPE.INFO);
        this.addView();
        // 檢查 是否有浮動虛擬鍵盤
        if (this.csWeb.isHideNavicationBar(this.csActivity))
        // 有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) ((this.fHeight_px + this.nNavigationHeight) * this.fHeightPercent)));
        }
        else
        // 沒有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) (this.fHeight_px * this.fHeightPercent)));
        }
      }
      else
      // 是手機
      {
        General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 手機", General.LOG_TYPE.INFO);
        // 檢查 是否有浮動虛擬鍵盤
        if (this.csWeb.isHideNavicationBar(this.csActivity))
        // 有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.addView();
          // Portrait phone adds the bar to the height: 1080x1920 with a 144-pixel bar at 0.8 gives
          // 864 by (1920+144)*0.8 = 1651.2, which the int cast truncates to 1651.
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) ((this.fHeight_px + this.nNavigationHeight) * this.fHeightPercent)));
        }
        else
        // 沒有浮動虛擬鍵盤
        {
          General.log(VigorWebView.TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
          this.addView();
          this.VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (this.fWidth_px * this.fWidthPercent),
              (int) (this.fHeight_px * this.fHeightPercent)));
        }
      }
    }

  }

  /**
   * 讀取網頁
   * 
   * @param f_strUrl
   *          網址，不允許為null 或 空字串
   */
  public void loadUrl(final String f_strUrl)
  {
    Log.i(TAG, "loadUrl");
    CommonResult<Boolean> m_csResult = new CommonResult<Boolean>();
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - loadUrl] 元件未被初始化");
      return;
    }
    if (General.isNullOrEmpty(f_strUrl))
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] 網址為空或 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - loadUrl] 網址為空或 null");
      return;
    }
    if (null == this.csWeb)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - loadUrl] WebView 為 null");
      return;
    }
    // Runs before the environment check, so a pending rotation is applied even when the check then
    // aborts the load.
    RegenerateVigorWebView();
    // CheckUrlByEnvironment fills m_csResult. A false tResult stops the load only in the VERIFY
    // and NORMAL environments, after an alert; in any other environment the alert shows the error
    // and the page still loads.
    General.CheckUrlByEnvironment(f_strUrl, m_csResult);
    // 加入網址環境檢查
    if (!m_csResult.tResult)
    {
      if (General.g_strEnvironment.equalsIgnoreCase("VERIFY") || General.g_strEnvironment.equalsIgnoreCase("NORMAL"))
      {
        General.showAlert("", "載入時發生異常，請稍後再試" + m_csResult.ErrorMessage + " ErrorCode = " + m_csResult.ErrorCode);
        return;
      }
      else if (m_csResult.tResult == false)
      {
        General.showAlert("", "[WebView loadUrl] 時 ，" + m_csResult.ErrorMessage + " ErrorCode = " + m_csResult.ErrorCode);
      }

    }

    // The load is posted to the UI thread through General, so this method can be called from
    // another thread; f_strUrl is final so the Runnable can capture it.
    General.runOnUiThread(new Runnable()
    {
      public void run()
      {
        csWeb.loadUrl(f_strUrl);
      }
    });
  }

  /**
   * POST 網頁
   * 
   * @param f_strUrl
   *          網址，不允許為null 或 空字串
   * @param f_strData
   *          POST 內容
   */
  public void postUrl(final String f_strUrl, final String f_strData)
  {
    Log.i(TAG, "postUrl");
    CommonResult<Boolean> m_csResult = new CommonResult<Boolean>();
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - postUrl] 元件未被初始化");
      return;
    }
    if (null == this.csWeb)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] WebView 為 null");
      return;
    }
    // Same guards as loadUrl but in a different order: when the WebView and the URL are both
    // missing, the code 10 report names the WebView.
    if (General.isNullOrEmpty(f_strUrl))
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] 網址為空或 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] 網址為空或 null");
      return;
    }
    RegenerateVigorWebView();
    try
    {
      // Same environment rule as loadUrl: a failed check aborts only in VERIFY and NORMAL, and
      // elsewhere the POST is still sent after the alert.
      General.CheckUrlByEnvironment(f_strUrl, m_csResult);
      // 加入網址環境檢查
      if (!m_csResult.tResult)
      {
        if (General.g_strEnvironment.equalsIgnoreCase("VERIFY") || General.g_strEnvironment.equalsIgnoreCase("NORMAL"))
        {
          General.showAlert("", "載入時發生異常，請稍後再試" + m_csResult.ErrorMessage + " ErrorCode = " + m_csResult.ErrorCode);
          return;
        }
        else if (m_csResult.tResult == false)
        {
          General.showAlert("", "[WebView postUrl] 時 ，" + m_csResult.ErrorMessage + " ErrorCode = " + m_csResult.ErrorCode);
        }
      }
      // The body is converted to bytes here, so a conversion failure reaches the catch below
      // instead of the UI thread.
      final byte[] rgbData = getBytes(f_strData, "BASE64");
      General.runOnUiThread(new Runnable()
      {
        public void run()
        {
          csWeb.postUrl(f_strUrl, rgbData);
        }
      });
    }
    catch (IllegalArgumentException e)
    {
      // Reached when getBytes rejects its input, for example a null f_strData; the failure is
      // logged and reported with code 10, and nothing is posted.
      General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] POST 內容時轉換異常\n額外訊息:" + e.getMessage(), null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] POST 內容時轉換異常\n額外訊息:" + e.getMessage());
    }
  }

  /**
   * 轉換成byte[] 格式
   * 
   * @param data
   *          要轉換的字串
   * @param charset
   *          編碼格式，不允許為null 或 空字串
   * @return 轉換後的 byte[]，編碼不支援時使用預設編碼
   */
  public byte[] getBytes(String data, String charset)
  {
    // Every precondition failure throws IllegalArgumentException, which postUrl catches and
    // reports.
    if (this.m_bInitialized == false)
    {
      throw new IllegalArgumentException("VigorWebView is not initial");
    }
    if (data == null)
    {
      throw new IllegalArgumentException("data may not be null");
    }
    if (charset == null || charset.length() == 0)
    {
      throw new IllegalArgumentException("charset may not be null or empty");
    }
    try
    {
      return data.getBytes(charset);
    }
    catch (UnsupportedEncodingException e)
    {
      // An unsupported charset name falls back to the platform default charset instead of failing,
      // so any non-null data still yields bytes.
      return data.getBytes();
    }
  }

  /**
   * 將IWebTimerListener 傳入Timer
   */
  protected void setWebTimerListener()
  {
    // Creates the shared timer only when none exists, using the same 0-means-10f rule as the
    // constructor.
    if (VigorWebView.csWebTimer == null) // 建立預設網頁逾時設定
    {
      if (General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME") == 0)
      {
        VigorWebView.csWebTimer = new VigorTimer(10f, 1f);
      }
      else {
        VigorWebView.csWebTimer = new VigorTimer(General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME"), 1f);
      }
    }
    // Replaces any earlier listener on the shared timer; on timeout it only shows a fixed alert,
    // without dismissing the dialog or stopping the load.
    VigorWebView.csWebTimer.setOnTimerListener(new VigorTimer.IOnTimerListener()
    {
      @Override
      public void onTimerListener()
      {
        General.showAlert("網頁逾時", "網頁逾時");
      }
    });
  }

  /**
   * 設定網頁內部事件監聽器
   * 
   * @param client
   *          WebViewClient
   */
  public void setWebViewClient(WebViewClient client)
  {
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewClient] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - setWebViewClient] 元件未被初始化");
      return;
    }
    if (null == this.csWeb)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewClient] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewClient] WebView 為 null");
      return;
    }
    // Forwarded to csWeb; this class keeps no reference to the client.
    this.csWeb.setWebViewClient(client);

  }

  /**
   * 移除網頁
   */
  public void removeView()
  {
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - removeView] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - removeView] 元件未被初始化");
      return;
    }
    if (this.VigorWebViewDialog == null)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - removeView] VigorWebViewDialog 物件為空", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - removeView] VigorWebViewDialog 物件為空");
      return;
    }
    // Unlike hideView, this leaves visibility unchanged, and it keeps the Dialog reference, so a
    // later RegenerateVigorWebView can still read and replace it.
    this.VigorWebViewDialog.dismiss();
  }

  /**
   * 停止timer
   */
  public void timerStop()
  {
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - timerStop] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - timerStop] 元件未被初始化");
      return;
    }
    if (null == VigorWebView.csWebTimer)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - timerStop] Timer 物件為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - timerStop] Timer 物件為 null");
      return;
    }
    // The timer is static, so stopping it here stops it for every instance, not just this one.
    VigorWebView.csWebTimer.Stop();
  }

  /**
   * 設定WebView 按鈕監聽器
   * 
   * @param csWebViewButtonListener
   *          按鈕事件的監聽器實體
   */
  public void setWebViewButtonListener(WebViewElement.IWebViewButtonListener csWebViewButtonListener)
  {
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - setWebViewButtonListener] 元件未被初始化");
      return;
    }
    if (null == this.csWeb)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener]  WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewButtonListener]  WebView 為 null");
      return;
    }
    if (null == csWebViewButtonListener)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener]  監聽事件為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewButtonListener]  監聽事件為 null");
      return;
    }
    // Kept so getWebViewButtonListener can return it; the null check above means this method never
    // stores null, and the field is null only before its first successful call.
    this.csWebViewButtonListener = csWebViewButtonListener;
    this.csWeb.setWebViewButtonListener(this.csWebViewButtonListener);
  }

  /**
   * 清除所有網頁Cookie
   * 
   * @return 狀態
   */
  public boolean ClearAllCookie()
  {
    if (this.m_bInitialized == false)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - ClearAllCookie] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - ClearAllCookie] 元件未被初始化");
      return false;
    }
    if (null == this.csWeb)
    {
      General.checkLogger(new LoggerMessage("[VigorWebView - ClearAllCookie]  WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
      General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - ClearAllCookie]  WebView 為 null");
      return false;
    }
    // Returns false on either guard failure; otherwise the result comes straight from csWeb.
    return this.csWeb.ClearAllCookie();
  }

  /**
   * 取得自訂的監聽器
   * 
   * @return IWebViewButtonListener 返回自訂的監聽事件
   */
  public WebViewElement.IWebViewButtonListener getWebViewButtonListener()
  {
    return this.csWebViewButtonListener;
  }

  /**
   * Forwards activity results to csWeb directly, without the initialization and null guards that
   * the other public methods use.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    this.csWeb.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Hands the notice listener straight to csWeb, also without the guards used elsewhere.
   */
  public void setWebViewListener(WebViewElement.IWebViewNotice listener)
  {
    this.csWeb.setWebViewNoticeListener(listener);
  }

  /**
   * 顯示方向改變時重新生成元件
   */
  public void RegenerateVigorWebView()
  {
    Log.i(TAG, "RegenerateVigorWebView");
    // Compares against the orientation recorded at construction or at the last rebuild; rotating
    // away and back between two calls leaves them equal and skips the rebuild.
    Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
    // 顯示方向與第一次顯示方向不相等時，才需要重新計算
    if (mConfiguration.orientation != InitViewOrientation)
    {
      // 更新儲存目前的顯示方向
      InitViewOrientation = mConfiguration.orientation;
      // The old dialog is closed here, and the new one is shown again if the old one was showing.
      boolean bShowing = this.VigorWebViewDialog.isShowing();
      this.VigorWebViewDialog.dismiss();
      // 將元件內的view 清除
      this.removeAllViews();
      // 將自己從他的父容器ViewGroup當中移除
      ViewGroup parent = (ViewGroup) this.getParent();
      // A View can have only one parent, so Android throws if addContentView in seDialogViewSize
      // gets this layout while it is still inside the old dialog's content.
      if (null != parent)
      {
        parent.removeView(this);
      }
      // A new loading view replaces the old one, while csWeb and csCloseButtonLayout are reused
      // and re-added by seDialogViewSize through addView.
      this.csLoadingView = this.csWeb.initLoadingView();
      this.seDialogViewSize();
      if (bShowing)
      {
        this.VigorWebViewDialog.show();
      }
    }

  }

}

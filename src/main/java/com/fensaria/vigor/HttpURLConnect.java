/*
 * Runs HTTP GET, JSON PUT, JSON POST and form POST requests on a new worker thread and reports
 * each outcome through one onComplete callback. Each request method validates the URL and
 * callback, checks connectivity, then either refuses the call because the instance is busy or
 * copies its arguments into instance fields that the worker thread reads. The worker opens the
 * connection, writes any body, reads the reply from the error stream or the input stream, and
 * calls back with SUCCESS and the HTTP status. Any exception is appended to a shared error buffer,
 * which the finally block turns into an ERROR callback. Timeouts, redirect following and whether
 * the caller waits for the worker are per-instance settings that later requests pick up.
 */
package com.fensaria.vigor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * HttpURLConnection 包裝，於背景執行緒送出 GET / PUT / POST 請求
 */
public class HttpURLConnect {


    /**
     * Receives one request's outcome: SUCCESS with the HTTP status, the body text and a null
     * message, or ERROR with null data, a method-specific code and the collected message. Network
     * outcomes arrive on the worker thread; validation, offline and busy refusals arrive
     * synchronously on the caller's thread.
     */
    public interface IHttpUrlRequestCallback {
        void onComplete(General.CancelableResult cancelable, int nCode, String strData , String strMsg);
    }
    private final String DEBUG_TAG = "Vigor.HttpURLConnect";
    /**
     * Arguments of the running request are copied into fields like this one because the worker's
     * run method reads them through HttpURLConnect.this. A new call writes them only after it has
     * claimed the busy flag.
     */
    private String strHttpUrl = null;
    private JSONObject csstrPostData = null;
    private Map<String,String> costrPostData = null;
    private IHttpUrlRequestCallback HttpUrlRequestCallback = null;
    /**
     * Holds the callback of the most recent call refused because a request was already running; it
     * is set only in the busy branches.
     */
    private IHttpUrlRequestCallback DuplicateHttpUrlRequestCallback = null;
    /**
     * Connection objects of the current request, assigned by the worker and released in its
     * finally block.
     */
    private URL csUrl = null;
    private HttpURLConnection csUrlConn = null;
    private Map<String, String> costrHeader = null;
    private BufferedReader csReader;
    private OutputStream csOut;
    /**
     * Form body built fresh by each PostForm run.
     */
    private StringBuilder strEncodeData = null;
    /**
     * Both values are in milliseconds (5000 and 3000 by default) and are read by the worker when
     * it configures its connection.
     */
    private int nConnectTimeout = 5000;
    private int nReadTimeout = 3000;
    /**
     * Shared between the caller's thread and the worker. An empty buffer at the start of a finally
     * block means the try finished without an exception; every path that reports it replaces it
     * with a new empty builder.
     */
    private StringBuilder strErrorMessage = new StringBuilder();
    /**
     * Only one request runs per instance at a time. It is set before the worker thread starts and
     * cleared at the end of finally, when the worker no longer uses the shared fields.
     */
    private boolean bIsUse =false;
    /**
     * With the default false, a 3xx reply is not followed; its status and body go to the callback
     * as they are.
     */
    private boolean bIsInstanceFollowRedirects = false;
    /**
     * When true, the request methods block until the worker ends, so the callback has already run
     * when they return.
     */
    private boolean bIsThreadJoin = false;
    /**
     * Each catch in the worker replaces this with the value General.setLoggerMessage returns when
     * given the previous value.
     */
    public LoggerMessage m_csErrorLogger = null;

    /**
     * 建構式初始化
     */
    public HttpURLConnect(){
        super();
        // Reset leaves an empty error buffer and a cleared busy flag, so the first request can
        // start.
        Reset();
    }

    /**
     * 用來設定 部分參數 他的作用是 讓PUT POST 前可以設定 Read  or Connect Timeout
     * @param nConnectTimeout 連接逾時時間
     * @param nReadTimeout  讀取逾時時間
     */
    public HttpURLConnect(int nConnectTimeout , int nReadTimeout){
        super();
        Reset();
        // Reset does not touch the timeouts, so these assignments stand. Passing 0 disables that
        // timeout; a negative value makes the HttpURLConnection setter throw inside the worker,
        // and the request ends as an ERROR.
        this.nConnectTimeout = nConnectTimeout;
        this.nReadTimeout = nReadTimeout;
    }

    /**
     * 重置動作
     */
    public void Reset() {
        // Clears the request state and the busy flag. Timeouts, the redirect and join flags,
        // costrPostData and the logger keep their values. Because it clears bIsUse, calling it
        // while a worker runs lets a second request start and overwrite fields the first worker is
        // still reading.
        strHttpUrl = null;
        csstrPostData = null;
        HttpUrlRequestCallback = null;
        csUrl = null;
        csUrlConn = null;
        costrHeader = null;
        strEncodeData =  null;
        strErrorMessage = null;
        bIsUse = false;
        // The finally blocks test this buffer for emptiness, so it must start empty.
        strErrorMessage = new StringBuilder();
    }

    /**
     * 檢查參數是否正確
     */
    private boolean checkParameter(String strHttpUrl, IHttpUrlRequestCallback callback) {
        // Both checks always run, so both messages can be appended with no separator. For example,
        // an empty URL and a null callback give false and one buffer holding both messages.
        boolean bCheck = true;
        if (General.isNullOrEmpty(strHttpUrl)) {
            addErrorMessage("strHttpUrl 不得為空字串或者是 null");
            bCheck = false;

        }
        if (callback == null) {
            addErrorMessage("IHttpUrlRequestCallback 不得為 null");
            bCheck = false;
        }
        return bCheck;
    }

    /**
     * Get Request
     * @param strHttpUrl       連線網址參數
     * @param costrHeader      表頭參數
     * @param callback         Callback Method
     */
    public void Get(final String strHttpUrl, final Map<String, String> costrHeader, IHttpUrlRequestCallback callback){

        // On a failed check, the caller gets code 104001 if a callback exists; otherwise the
        // message is only logged.
        if (checkParameter(strHttpUrl, callback)) {

            // Connectivity is checked before the busy flag, so an offline device answers code 13
            // even while a request is running. The message is passed directly rather than through
            // the buffer, and the buffer is then reset, which discards anything collected earlier.
            if (!NetworkMonitor.hasNetwork()) {  //斷線狀態
                if (callback != null) {
                    callback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                } else {
                    General.log(DEBUG_TAG, "錯誤訊息 = "+"連接"+strHttpUrl+"時，網路連線異常" , General.LOG_TYPE.ERROR);
                }
                return;
            }

            // Claims the instance before storing any arguments, so a worker that is already
            // running never sees its fields replaced.
            if (!bIsUse) {
                bIsUse = true;
                this.strHttpUrl = strHttpUrl;
                this.HttpUrlRequestCallback = callback;
                this.costrHeader = costrHeader;

                // Everything in run executes on the new thread, including the success and error
                // callbacks, so callers must switch threads themselves before touching UI.
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        try {

                            csUrl = new URL(HttpURLConnect.this.strHttpUrl);
                            if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")){
                                csUrlConn = (HttpURLConnection) csUrl.openConnection();
                                csUrlConn.setRequestMethod("GET");
                                csUrlConn.setReadTimeout(nReadTimeout);
                                csUrlConn.setConnectTimeout(nConnectTimeout);
                                csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);

                                // Caller headers are applied after the method and timeouts; a null
                                // or empty map adds none.
                                if(HttpURLConnect.this.costrHeader != null && !HttpURLConnect.this.costrHeader.isEmpty()) {
                                    for (Map.Entry<String, String> entry : HttpURLConnect.this.costrHeader.entrySet()) {
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }

                                // getResponseCode sends the request and waits for the status line,
                                // so connect and read timeouts surface here as
                                // SocketTimeoutException, which is an IOException.
                                int nResponseCode = csUrlConn.getResponseCode();
                                Log.i(DEBUG_TAG, "Status code = "+nResponseCode);

                                csReader = null;
                                // The error stream is non-null when the server answered with an
                                // error status and a body, so a 4xx or 5xx body still reaches the
                                // callback as SUCCESS. For example, 404 with body "{\"e\":1}"
                                // gives onComplete(SUCCESS, 404, "{\"e\":1}", null). An error
                                // status with no error stream makes getInputStream throw, which
                                // ends in the ERROR path.
                                InputStream iIn = (csUrlConn.getErrorStream()!=null)? csUrlConn.getErrorStream() : csUrlConn.getInputStream();

                                csReader = null;
                                csReader = new BufferedReader(new InputStreamReader(iIn, "UTF-8"));
                                // Only the first line of the body is read; an empty body yields
                                // null data.
                                String StrDataLine = csReader.readLine();
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS,nResponseCode, StrDataLine , null);
                            }
                            else{
                                throw new MalformedURLException();
                            }

                        }
                        catch (MalformedURLException ex){
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 協定");
                            ex.printStackTrace();
                        }
                        catch (IOException ex){
                            // ex.toString() starts with the exception's class name, and that is
                            // the text the SocketTimeoutException check in finally matches.
                            addErrorMessage("發生 IOException :"+ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("Get發生 IOException :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        catch (Exception ex){
                            addErrorMessage("發生 Exception :" + ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        finally {
                            if (!General.isNullOrEmpty(strErrorMessage.toString())) {
                                // A read timeout appends "發生 IOException
                                // :java.net.SocketTimeoutException: ...", which selects code
                                // 104004. Other failures, such as an unknown host or a bad URL,
                                // select 104003.
                                if(strErrorMessage.toString().contains("SocketTimeoutException")) {

                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 104004, null, strErrorMessage.toString());
                                }else {

                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 104003, null, strErrorMessage.toString());
                                }
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            // Disconnect runs whether the request succeeded or failed; the reader
                            // is closed afterwards, and a failure there is logged without reaching
                            // the callback.
                            if(csUrlConn != null)csUrlConn.disconnect();
                            if (csReader != null){
                                try {
                                    csReader.close();
                                }
                                catch (IOException ex){
                                    ex.printStackTrace();
                                    m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :",ex , m_csErrorLogger);
                                }
                            }
                            // The flag is cleared only after the callbacks above, so a new request
                            // started from inside onComplete on the worker thread finds the
                            // instance busy and is refused.
                            bIsUse = false;
                        }
                    }
                };
                thread.start();
                // Without join the method returns right after start. With join, an
                // InterruptedException is only printed, and the method returns while the worker
                // may still be running.
                if (bIsThreadJoin) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The refusal message goes through the shared buffer with code 0, and the buffer
                // is reset afterwards.
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");
                // HttpUrlRequestCallback still holds the running request's callback, so the
                // refused caller's own callback receives the ERROR and is remembered in
                // DuplicateHttpUrlRequestCallback.
                if (HttpUrlRequestCallback != null) {
                    DuplicateHttpUrlRequestCallback = callback;
                    callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                } else {
                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                }
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
        } else {
            if (callback != null) {
                callback.onComplete(General.CancelableResult.ERROR, 104001, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            } else {
                // With no callback, the failure can only be logged.
                General.log(DEBUG_TAG, "[Get]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }

    /**
     * Put JSON Data
     * @param strHttpUrl      連線網址參數
     * @param costrHeader     表頭參數
     * @param csstrPostData   JSONObject Data
     * @param callback         Callback Method
     */
    public void PutJSON(final String strHttpUrl, final Map<String, String> costrHeader, final JSONObject csstrPostData, IHttpUrlRequestCallback callback){

        // Follows the same steps as Get, but it writes a JSON body, reads the whole reply and
        // reports every failure with code 0.
        if (checkParameter(strHttpUrl , callback)) {


            if(!NetworkMonitor.hasNetwork()) {  //斷線狀態
                if (callback != null){
                    callback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" +strHttpUrl+"時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }
                else
                    General.log(DEBUG_TAG,"錯誤訊息 = "+"連接"+strHttpUrl+"時，網路連線異常" , General.LOG_TYPE.ERROR);
                return ;
            }

            if (!bIsUse) {
                bIsUse = true;
                this.strHttpUrl = strHttpUrl;
                this.HttpUrlRequestCallback = callback;
                this.costrHeader = costrHeader;
                this.csstrPostData = csstrPostData;


                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            csUrl = new URL(HttpURLConnect.this.strHttpUrl);
                            if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")){
                                csUrlConn = (HttpURLConnection) csUrl.openConnection();
                                csUrlConn.setReadTimeout(nReadTimeout);
                                csUrlConn.setConnectTimeout(nConnectTimeout);
                                // setDoOutput must be true before getOutputStream can be used to
                                // send a body.
                                csUrlConn.setDoOutput(true);
                                csUrlConn.setDoInput(true);
                                csUrlConn.setRequestMethod("PUT");
                                csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                                // The JSON content type is set before the caller's headers, so a
                                // caller header with the same name replaces it.
                                csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");


                                if(HttpURLConnect.this.costrHeader != null && !HttpURLConnect.this.costrHeader.isEmpty()) {

                                    for (Map.Entry<String, String> entry : HttpURLConnect.this.costrHeader.entrySet())
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                }

                                // The whole body must be written and the stream closed before
                                // getResponseCode, which sends the request and waits for the
                                // reply.
                                csOut = csUrlConn.getOutputStream();
                                // The body is the JSONObject's text in UTF-8. A null csstrPostData
                                // makes this call throw, which lands in the generic catch and
                                // becomes an ERROR with code 0.
                                csOut.write(HttpURLConnect.this.csstrPostData.toString().getBytes("UTF-8"));
                                csOut.flush();
                                csOut.close();
                                int nResponseCode = csUrlConn.getResponseCode();
                                General.log(DEBUG_TAG, "PostJSON responseCode = " + nResponseCode, General.LOG_TYPE.INFO);
                                InputStream inputSteam = (csUrlConn.getErrorStream() != null) ? csUrlConn.getErrorStream() : csUrlConn.getInputStream(); //失敗也要解檔
                                String line;
                                csReader = null;
                                StringBuilder StrReadLine = new StringBuilder();
                                csReader = new BufferedReader(new InputStreamReader(inputSteam, "UTF-8"));
                                // Lines are joined without separators, so a reply "a\nb" arrives
                                // as "ab".
                                while ((line = csReader.readLine()) != null) {
                                    StrReadLine.append(line);
                                }
                                General.log(DEBUG_TAG, "PutJSON data = " + StrReadLine, General.LOG_TYPE.INFO);
                                // If the callback itself throws, the catches below record it and
                                // finally calls the same callback again with ERROR.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nResponseCode, StrReadLine.toString(), null);
                            }
                            else{
                                throw new MalformedURLException();
                            }
                        }
                        catch (MalformedURLException ex){
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException ex){
                            addErrorMessage("發生 IOException :"+ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 IOException :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        catch (Exception ex){
                            addErrorMessage("發生 Exception :" + ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 Exception :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        finally {
                            if (!General.isNullOrEmpty(strErrorMessage.toString())) {
                                // Unlike Get, timeouts and other failures are not told apart here;
                                // every failure uses code 0.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            if(csUrlConn != null)csUrlConn.disconnect();
                            if (csReader != null){
                                try {
                                    csReader.close();
                                }
                                catch (IOException ex){
                                    m_csErrorLogger = General.setLoggerMessage("put發生 Exception :",ex , m_csErrorLogger);
                                    ex.printStackTrace();
                                }
                            }
                            // Cleared after the callbacks, as in Get.
                            bIsUse = false;
                        }
                    }
                };
                thread.start();
                if (bIsThreadJoin) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");
                // As in Get, the refused caller's callback gets code 0.
                if (HttpUrlRequestCallback != null) {
                    DuplicateHttpUrlRequestCallback = callback;
                    callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                } else {
                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                }
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
        } else {
            if (callback != null) {
                // Parameter failures use code 0 here, while Get uses 104001.
                callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            } else {
                General.log(DEBUG_TAG, "[PutJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }


    /**
     * Post JSON
     * @param strHttpUrl 連線網址參數
     * @param costrHeader 表頭參數
     * @param csstrPostData JSONObject Data
     * @param callback Callback Method
     */
    public void PostJSON(final String strHttpUrl,  final Map<String, String> costrHeader, final JSONObject csstrPostData, IHttpUrlRequestCallback callback){

        // Same sequence as PutJSON, differing only in the POST method.
        if (checkParameter(strHttpUrl , callback)) {

            if(!NetworkMonitor.hasNetwork()) {  //斷線狀態
                if (callback != null) {
                    callback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }
                else
                    General.log(DEBUG_TAG,"錯誤訊息 = "+"連接"+strHttpUrl+"時，網路連線異常" , General.LOG_TYPE.ERROR);
                return;
            }

            if (!bIsUse) {
                bIsUse = true;
                this.strHttpUrl = strHttpUrl;
                this.HttpUrlRequestCallback = callback;
                this.costrHeader = costrHeader;
                this.csstrPostData =csstrPostData;

                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        try {
                            csUrl = new URL(HttpURLConnect.this.strHttpUrl);
                            if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")){
                                csUrlConn = (HttpURLConnection) csUrl.openConnection();
                                csUrlConn.setReadTimeout(nReadTimeout);
                                csUrlConn.setConnectTimeout(nConnectTimeout);
                                csUrlConn.setDoOutput(true);
                                csUrlConn.setDoInput(true);
                                // The request method is set after setDoOutput. On
                                // HttpURLConnection, setDoOutput(true) alone would change a
                                // default GET into POST.
                                csUrlConn.setRequestMethod("POST");
                                csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                                csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                                if(HttpURLConnect.this.costrHeader != null && !HttpURLConnect.this.costrHeader.isEmpty()) {

                                    for (Map.Entry<String, String> entry : HttpURLConnect.this.costrHeader.entrySet()) {
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }

                                csOut = csUrlConn.getOutputStream();
                                // A null JSON body makes this call throw and is reported as an
                                // ERROR with code 0, as in PutJSON.
                                csOut.write(HttpURLConnect.this.csstrPostData.toString().getBytes("UTF-8"));
                                csOut.flush();
                                csOut.close();

                                int nResponseCode = csUrlConn.getResponseCode();
                                General.log(DEBUG_TAG,"PostJSON responseCode = "+nResponseCode , General.LOG_TYPE.INFO);
                                // As in the other methods, an error body is delivered as SUCCESS
                                // with the HTTP status.
                                InputStream inputSteam = (csUrlConn.getErrorStream()!=null)? csUrlConn.getErrorStream() : csUrlConn.getInputStream(); //失敗也要解檔
                                String line;
                                csReader = null;
                                StringBuilder StrReadLine = new StringBuilder();
                                csReader = new BufferedReader(new InputStreamReader(inputSteam, "UTF-8"));
                                while ((line = csReader.readLine()) != null) {
                                    StrReadLine.append(line);
                                }
                                General.log(DEBUG_TAG,"PostJSON data = " +StrReadLine,General.LOG_TYPE.INFO);
                                // Data is the reply text with its line breaks removed.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nResponseCode , StrReadLine.toString(), null);
                            }
                            else{
                                throw new MalformedURLException();
                            }

                        }
                        catch (MalformedURLException ex){
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException ex){
                            addErrorMessage("發生 IOException :"+ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("post發生 IOException :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        catch (Exception ex){
                            addErrorMessage("發生 Exception :" + ex.toString());
                            m_csErrorLogger = General.setLoggerMessage("post發生 Exception :",ex , m_csErrorLogger);
                            ex.printStackTrace();
                        }
                        finally {
                            if (!General.isNullOrEmpty(strErrorMessage.toString())) {
                                // All failures report code 0 with the collected message.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            if(csUrlConn != null)csUrlConn.disconnect();
                            if (csReader != null){
                                try {
                                    csReader.close();
                                }
                                catch (IOException ex){
                                    m_csErrorLogger = General.setLoggerMessage("post發生 Exception :",ex , m_csErrorLogger);
                                    ex.printStackTrace();
                                }
                            }
                            // Cleared only after the callbacks have run.
                            bIsUse = false;
                        }
                    }
                };
                thread.start();
                if (bIsThreadJoin) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");
                // The busy refusal answers the new caller's callback, not the running one.
                if (HttpUrlRequestCallback != null) {
                    DuplicateHttpUrlRequestCallback = callback;
                    callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                } else {
                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                }
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }

        } else {
            // With no callback, the message is only logged.
            if (callback != null) {
                callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"錯誤訊息 = "+strErrorMessage.toString() , General.LOG_TYPE.ERROR);
        }
    }

    /**
     * Post Data
     * @param strHttpUrl 連線網址參數
     * @param strPostFunction 未使用
     * @param costrHeader   表頭參數
     * @param costrPostData Data
     * @param callback Callback Method
     */
    public void PostForm(final String  strHttpUrl, final  String strPostFunction, final Map<String, String> costrHeader, final Map<String,String> costrPostData, IHttpUrlRequestCallback callback){

        // Sends costrPostData as a URL-encoded form body. No Content-Type is set here, so any
        // needed type must come in costrHeader.
        if (checkParameter(strHttpUrl , callback)) {

            if(!NetworkMonitor.hasNetwork()) {  //斷線狀態
                if (callback != null) {
                    callback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }
                else
                    General.log(DEBUG_TAG,"錯誤訊息 = "+"連接"+strHttpUrl+"時，網路連線異常" , General.LOG_TYPE.ERROR);
                return;
            }

            if (!bIsUse) {

                bIsUse = true;
                this.strHttpUrl = strHttpUrl;
                this.HttpUrlRequestCallback = callback;
                this.costrHeader = costrHeader;
                this.costrPostData =costrPostData;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // A new builder for each run keeps an earlier request's form body out
                            // of this one.
                            strEncodeData = new StringBuilder();
                            csUrl = new URL(HttpURLConnect.this.strHttpUrl);
                            if (csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")) {
                                csUrlConn = (HttpURLConnection) csUrl.openConnection();
                                csUrlConn.setReadTimeout(nReadTimeout);
                                csUrlConn.setConnectTimeout(nConnectTimeout);
                                csUrlConn.setDoOutput(true);
                                csUrlConn.setDoInput(true);
                                csUrlConn.setRequestMethod("POST");

                                if(HttpURLConnect.this.costrHeader != null && !HttpURLConnect.this.costrHeader.isEmpty()) {

                                    for (Map.Entry<String, String> entry : HttpURLConnect.this.costrHeader.entrySet()) {
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }

                                // A null or empty map leaves the body empty, and a POST with zero
                                // body bytes is still sent.
                                if(HttpURLConnect.this.costrPostData != null && !HttpURLConnect.this.costrPostData.isEmpty()) {
                                    boolean bFirst = true;
                                    // Pairs follow the map's iteration order, and each key and
                                    // value is encoded in UTF-8. For example, {a="1 2", b="x&y"}
                                    // becomes "a=1+2&b=x%26y", because URLEncoder turns spaces
                                    // into "+".
                                    for (Map.Entry<String, String> entry : HttpURLConnect.this.costrPostData.entrySet()) {
                                        if (bFirst)
                                            bFirst = false;
                                        else
                                            strEncodeData.append("&");
                                        strEncodeData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                                        strEncodeData.append("=");
                                        strEncodeData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                                    }
                                }

                                csOut = csUrlConn.getOutputStream();
                                // The encoded form holds only ASCII characters, so the platform
                                // charset used by getBytes() gives the same bytes as UTF-8.
                                csOut.write(strEncodeData.toString().getBytes());
                                csOut.flush();
                                // The body stream is only flushed here; getResponseCode completes
                                // the request, and the stream is closed in finally.
                                int nResponseCode = csUrlConn.getResponseCode();
                                InputStream inputSteam = (csUrlConn.getErrorStream()!=null)? csUrlConn.getErrorStream() : csUrlConn.getInputStream(); //失敗也要解檔
                                String line;
                                csReader = null;
                                StringBuilder StrReadLine = new StringBuilder();
                                csReader = new BufferedReader(new InputStreamReader(inputSteam, "UTF-8"));
                                while ((line = csReader.readLine()) != null) {
                                    StrReadLine.append(line);
                                }
                                // The body's line breaks are dropped, as in the JSON methods.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nResponseCode , StrReadLine.toString(), null);
                            }
                            else{
                                throw new MalformedURLException();
                            }

                        }
                        catch (MalformedURLException ex){
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException ex){
                            addErrorMessage("發生 IOException :"+ex.toString());
                            ex.printStackTrace();
                        }
                        catch (Exception ex){
                            addErrorMessage("發生 Exception :" + ex.toString());
                            ex.printStackTrace();
                        }
                        finally {
                            if (!General.isNullOrEmpty(strErrorMessage.toString())) {
                                // Failures are reported with code 0. Exceptions in this method are
                                // printed but not passed to m_csErrorLogger.
                                HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            if(csUrlConn != null)csUrlConn.disconnect();
                            if (csReader != null){
                                try {
                                    csReader.close();
                                }
                                catch (IOException ex){
                                    ex.printStackTrace();
                                }
                            }
                            // The output stream stays open until here, unlike in the JSON methods,
                            // which close it right after writing.
                            if (csOut != null){
                                try {
                                    csOut.close();
                                }
                                catch (IOException ex){
                                    ex.printStackTrace();
                                }
                            }
                            // Released last, after the callbacks and the stream cleanup.
                            bIsUse = false;
                        }
                    }
                };
                thread.start();
                if (bIsThreadJoin) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The message goes in first, so a refused call is always answered.
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");
                if (!General.isNullOrEmpty(strErrorMessage.toString())) {
                    // The refused caller's callback receives the ERROR, as in the other methods.
                    if (HttpUrlRequestCallback != null) {
                        DuplicateHttpUrlRequestCallback = callback;
                        callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                    } else {
                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                    }
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }
            }
        } else {
            if (callback != null) {
                // Parameter failures use code 0, as in the JSON methods.
                callback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"[PostForm]錯誤訊息 = "+strErrorMessage.toString() , General.LOG_TYPE.ERROR);
        }
    }

    /**
     * 添加訊息
     */
    private void addErrorMessage(String strMessage){
        // Messages are appended with no separator, so several failures in one call run together
        // into one string.
        strErrorMessage.append(strMessage);
    }

    public void setReadTimeout(int nReadTimeout){
        // Takes effect for the next request whose worker has not yet configured its connection.
        this.nReadTimeout = nReadTimeout;
    }

    public int getReadTimeout(){
        return nReadTimeout;
    }

    public void setConnectTimeout(int nConnectTimeout){
        // Milliseconds; 0 means no connect timeout, as in HttpURLConnection.
        this.nConnectTimeout = nConnectTimeout;
    }

    public int getConnectTimeout(){
        return nConnectTimeout;
    }

    /**
     * 設定是否取得 Thread Join
     */
    public void setIsThreadJoin(boolean IsThreadJoin){
        // Applies to requests started after the call. When true, every request method blocks its
        // caller until the network work and callbacks are finished.
        this.bIsThreadJoin = IsThreadJoin ;
    }

    /**
     * 是否取得自動 Redirects
     */
    public void setInstanceFollowRedirects(boolean bIsInstanceFollowRedirects){
        // Read by each worker when it configures its connection; true lets HttpURLConnection
        // follow 3xx replies itself.
        this.bIsInstanceFollowRedirects = bIsInstanceFollowRedirects;
    }
}

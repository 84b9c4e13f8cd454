/*
 * Sends HTTP GET, PUT with a JSON body, POST with a JSON body and POST with a raw form body, and
 * runs each accepted request on a newly started worker thread that reports through an
 * IHttpsUrlRequestCallback. A request method first checks the URL and callback and claims the
 * instance through bIsUse. It then stores its callback in a field and starts the worker. The
 * worker opens the connection, applies timeouts, the redirect setting, the optional socket factory
 * and the headers, reads the response and calls onComplete with SUCCESS, or, from its finally
 * block, ERROR with the collected strErrorMessage text. The connection, reader, output stream,
 * callback and error builder are shared instance fields, so a call made while bIsUse is set is
 * answered at once with an error. With setConnectSynchronize(true) the caller joins the worker for
 * up to 4900 ms, and isFinish decides whether the worker or the waiting caller sends the final
 * callback.
 */
package com.fensaria.vigor;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * https/http 網路連線功能，包裝java的HttpsURLConnection物件，讓使用更簡單方便
 * 建構後，目前支援的方法有 1.Get 2.PutJSON 3.PostJSON 4.PostForm
 * 注意:請求預設在Thread中異步執行，一個實體不能同時執行多個，需等待執行結果回來，
 *     如要同時執行多個請求，請宣告多個實體物件；設定 setConnectSynchronize(true) 時，會等待執行結果(最多4900毫秒)
 */
public class HttpsURLConnect
{
    /**
     * Tag passed to Log.i and General.log in this class; the warning for a rejected GET uses its
     * own literal tag instead.
     */
    private final String DEBUG_TAG="Vigor.HttpsURLConnect";
    /**
     * Holds the URL of the last accepted request. The worker threads read the captured method
     * parameter of the same name, which shadows this field inside each request method.
     */
    private String strHttpUrl=null; //html網址
    /**
     * JSON body of the last accepted PutJSON or PostJSON call; the worker serialises the captured
     * parameter with toString and writes it as UTF-8 bytes.
     */
    private JSONObject csstrPostData=null; //post的json資料
    /**
     * Form body of the last accepted PostForm call. Reset does not clear it.
     */
    private String costrPostData=null; //PostForm上傳的資料
    /**
     * Callback of the request that currently holds the instance. The worker, the synchronous
     * timeout path and JoinOccurInterruptException all report through this field, so it must stay
     * set until the worker ends.
     */
    private IHttpsUrlRequestCallback HttpsUrlRequestCallback=null; //http要求事件 CallBack

    /**
     * Set to the callback of the latest request that was turned away while bIsUse was true; the
     * rejection itself goes straight to that callback.
     */
    private IHttpsUrlRequestCallback DuplicateHttpsUrlRequestCallback=null; //執行中時被拒絕的請求回呼

    /**
     * Rebuilt by every worker from its request URL; being a field, each new request overwrites it.
     */
    private URL csUrl = null; //http連轉物件
    /**
     * Connection of the running request. The workers' finally blocks and
     * JoinOccurInterruptException call disconnect on it, and Reset nulls it.
     */
    private HttpURLConnection csUrlConn= null ; //http連結物件
    /**
     * Reader over either the error stream or the input stream of csUrlConn; the worker's finally
     * block closes it after disconnecting.
     */
    private BufferedReader csReader; //接收回應資料
    /**
     * Request-body stream for PUT and POST. The JSON paths close it right after writing, while
     * PostForm closes it in its finally block; JoinOccurInterruptException also closes it.
     */
    private OutputStream csOut; //連結輸出資料流
    /**
     * Headers of the last accepted request; the workers read the captured parameter, which shadows
     * this field.
     */
    private Map<String,String>costrHeader=null; //http請求的Header
    private StringBuilder strEncodeData=null; //post fromeclient編碼後資料StringBuilder
    /**
     * Connect timeout in milliseconds, default 5000. It is copied onto each new connection, so a
     * change made while a request runs only affects the next request.
     */
    private int nConnectTimeout=5000; //連線timeout時間，單位毫秒
    /**
     * Read timeout in milliseconds, default 3000, applied by the connection to each blocking read
     * of the response.
     */
    private int nReadTimeout=3000; //接收timeout時間，單位毫秒
    /**
     * Collects error text from checkParameter, from the workers' catch blocks and from the busy
     * check. A non-empty builder in a worker's finally block is what turns the run into an ERROR
     * callback, and after reporting it the code replaces it with a new builder so the text does
     * not carry into the next report.
     */
    private StringBuilder strErrorMessage=new StringBuilder(); //錯誤訊息
    /**
     * Set on the caller's thread just before a worker starts, and cleared in the worker's finally
     * block or by JoinOccurInterruptException.
     */
    private boolean bIsUse=false;  //若是正在連線中，則不再因為其他因素的影響又去連線
    /**
     * Copied onto the connection by Get, PutJSON and PostJSON. PostForm never sets it, so its
     * connection keeps the HttpURLConnection default.
     */
    private boolean bIsInstanceFollowRedirects=false;  //勾選連接中遇到302狀況，是否直接幫完成整個連線，預設為不處理
    /**
     * When null, connections keep the default socket factory of HttpsURLConnection. Plain http
     * connections take no socket factory.
     */
    private SSLSocketFactory csSSLSocketFactory=null; //增加SSL對象(當傳入值時，內部會去製造出並且綁到當前情景底下)
    /**
     * Read right after thread.start in each request method; when true, the calling thread waits on
     * the worker with join.
     */
    private boolean bIsSynchronize=false; //是否同步等待連接的結果回來

    /**
     * Error logger. The catch blocks of Get, PutJSON and PostJSON replace it with the value
     * returned by General.setLoggerMessage, passing the previous value in. PostForm and the
     * certificate code do not touch it.
     */
    public LoggerMessage m_csErrorLogger = null;

    /*
     * 設定http請求回傳事件 Interface
     */
    public interface IHttpsUrlRequestCallback
    {
        /**
         * http連接完成事件
         * @param eCancelableResult 回傳http要求處理結果
         * @param strReturnData 如eCancelableResult正常，則回傳http回應訊息，否則回傳錯誤訊息
         */
        void onComplete(General.CancelableResult eCancelableResult
                ,int nStatusCode
                ,String strReturnData
                ,String strErrorMessage);
    }

    /**
     * 預先宣告一個連結物件
     **/
    public HttpsURLConnect()
    {
        // Reset clears the per-request fields. Fields with initialisers but not named in Reset,
        // such as the timeouts, keep their defaults.
        Reset();
    }

    /**
     * 預先宣告一個連結物件，並同時指定連線與接收的timeout時間(單位毫秒)
     **/
    public HttpsURLConnect( int nConnectTimeout , int nReadTimeout)
    {
        // Reset does not touch the timeout fields, so the two assignments below are the only
        // change from the 5000 ms and 3000 ms defaults.
        Reset();

        this.nConnectTimeout = nConnectTimeout;
        this.nReadTimeout = nReadTimeout;
    }

    /**
     * 重設函數
     */
    public void Reset()
    {
        // Clears the URL, JSON body, callback, connection, headers, error builder and busy flag.
        // costrPostData, csReader, csOut, the duplicate callback, isFinish, the timeouts, the
        // redirect and synchronous settings, the socket factory and m_csErrorLogger keep their
        // values. Reset clears bIsUse whether or not a worker is still running.
        strHttpUrl=null;
        csstrPostData=null;
        HttpsUrlRequestCallback=null;
        csUrl = null;
        csUrlConn = null;
        costrHeader=null;
        strEncodeData=null;
        strErrorMessage=null; //錯誤訊息
        bIsUse=false;  //若是正在連線中，則不再因為其他因素的影響又去連線
        strErrorMessage=new StringBuilder();
    }

    /**
     * 初始化驗證所傳入的參數是否正確
     */
    private boolean checkParameter(String strHttpUrl,IHttpsUrlRequestCallback HttpsUrlRequestCallback)
    {
        // Both checks always run, so both messages can build up in one call. The messages are
        // appended with no separator: an empty URL together with a null callback yields the two
        // texts joined end to end. The result is true only when both checks pass.
        boolean bReturn=true;

        if(General.isNullOrEmpty(strHttpUrl))
        {
            addErrorMessage("strHttpUrl 不得為空字串或者是 null");
            bReturn=false;
        }

        if(HttpsUrlRequestCallback==null)
        {
            addErrorMessage("IHttpUrlRequestCallback 不得為 null");
            bReturn=false;
        }

        return bReturn;
    }

    /**
     * Set false before each worker starts and true at the very end of its finally block. The
     * synchronous wait reads it to tell whether join returned because the worker ended. When the
     * wait runs out, it sets the flag and reports the timeout, and the worker then reports nothing.
     */
    volatile boolean isFinish;

    /**
     * Get方法，會建立一個連線，進行http以get方式對指定網址進行連結取得資料，連結完成後，由onComplete事件回覆，<br>
     * 注意:若在同一實體物件執行，在執行階段，不接受其他執行請求，將會回覆"元件正在運行中，請等待上個結果後再使用".
     *
     * @param strHttpUrl           網址 ex:"http://localhost/WebApplication/MenuHandler.ashx?action=login"
     * @param costrHeader          Header資訊，可放入原DefaultHeader設定值或者是放null
     * @param httpsUrlRequestCallback 回應事件
     */
    public void Get( String strHttpUrl, Map<String,String> costrHeader, final IHttpsUrlRequestCallback httpsUrlRequestCallback )
    {
        // The Get path appends step markers to the shared General.CheckLogStep builder. Each
        // reported outcome then replaces that builder with an empty one.
        General.CheckLogStep.append("38-121,");

        // When validation fails, no worker starts. A non-null callback gets ERROR with status 0
        // and the joined messages; with a null callback, the messages are only logged.
        if( !checkParameter(strHttpUrl,httpsUrlRequestCallback) )
        {
            General.CheckLogStep.append("38-168,");

            if (httpsUrlRequestCallback != null)
            {
                General.CheckLogStep.append("38-169,");

                httpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                // Replace the error builder and step trail after reporting, so the next request
                // starts with empty text.
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
            else
            {
                General.log( DEBUG_TAG, "[Get]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR );
            }

            return;
        }

        General.CheckLogStep.append("38-122,");

        // The busy check runs on the caller's thread, before any worker exists for this call.
        if(!bIsUse)
        {
            // Cleared before start so that neither the worker nor the synchronous wait mistakes
            // the previous request's true value for this request's end.
            isFinish = false;

            General.CheckLogStep.append("38-123,");

            // Claimed before thread.start, so a second call that arrives while this worker runs
            // takes the busy branch.
            bIsUse=true;
            this.strHttpUrl=strHttpUrl;
            // Stored in the field because the worker, the timeout path and the interrupt handler
            // all report through HttpsUrlRequestCallback rather than the parameter.
            this.HttpsUrlRequestCallback = httpsUrlRequestCallback;
            this.costrHeader=costrHeader;

            General.CheckLogStep.append("38-124,");
            /**
             *建立Thread 執行動作
             */
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    // Every failure inside this try is turned into text in strErrorMessage by the
                    // catch blocks below, and the finally block reports it.
                    try
                    {
                        General.CheckLogStep.append("38-125,");

                        // The parameter strHttpUrl is captured here and shadows the field of the
                        // same name.
                        csUrl = new URL(strHttpUrl); //產生Http , URL

                        General.CheckLogStep.append("38-126,");

                        //判斷URL是否為http://或https://
                        if(!csUrl.getProtocol().equalsIgnoreCase("http"))
                        {
                            General.CheckLogStep.append("38-127,");

                            // A URL with any other protocol, for example ftp, reaches this throw
                            // and is reported with the MalformedURLException message.
                            if(!csUrl.getProtocol().equalsIgnoreCase("https"))
                            {
                                General.CheckLogStep.append("38-128,");
                                throw new MalformedURLException();
                            }

                            General.CheckLogStep.append("38-129,");
                        }

                        //http連接
                        General.CheckLogStep.append("38-130,");

                        // openConnection only creates the connection object; the network
                        // connection is made later, by getResponseCode. The cast holds for both
                        // http and https URLs.
                        csUrlConn=(HttpURLConnection) csUrl.openConnection();
                        General.CheckLogStep.append("38-131,");

                        // The request method, timeouts, redirect flag, socket factory and headers
                        // must all be set before getResponseCode connects.
                        csUrlConn.setRequestMethod("GET");//GET為預設，因此不寫也可以，若要使用putData參數的話不能用GET此參數
                        General.CheckLogStep.append("38-132,");

                        // The read timeout limits each blocking read, while the connect timeout
                        // set next limits connection setup; both are in milliseconds.
                        csUrlConn.setReadTimeout( nReadTimeout );//資料接收timeout

                        General.CheckLogStep.append("38-133,");

                        csUrlConn.setConnectTimeout( nConnectTimeout );
                        General.CheckLogStep.append("38-134,");

                        //設定若重新導向是否一起自動轉址的狀態
                        csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                        General.CheckLogStep.append("38-135,");

                        // The factory is applied only to https connections. For an http URL, a
                        // factory set through setSSLSocketFactory or TLS_SSLSocketFactory is
                        // skipped.
                        if(csSSLSocketFactory!=null && csUrlConn instanceof HttpsURLConnection)
                        {
                            General.CheckLogStep.append("38-136,");

                            ((HttpsURLConnection) csUrlConn).setSSLSocketFactory(csSSLSocketFactory);

                            General.CheckLogStep.append("38-137,");
                        }

                        //設定header
                        General.CheckLogStep.append("38-138,");
                        // A null or empty header map adds nothing; each entry becomes a request
                        // property that replaces any earlier value for the same key.
                        if(costrHeader!=null)
                        {
                            General.CheckLogStep.append("38-139,");
                            if(!costrHeader.isEmpty())
                            {
                                General.CheckLogStep.append("38-140,");
                                for (Map.Entry<String, String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                }

                                General.CheckLogStep.append("38-141,");
                            }

                            General.CheckLogStep.append("38-142,");
                        }

                        General.CheckLogStep.append("38-143,");

                        // This call sends the request and blocks until the status line arrives or
                        // a timeout fires. An HTTP error status such as 404 is returned as a
                        // number here and does not throw.
                        final int nStatusCode = csUrlConn.getResponseCode();
                        General.CheckLogStep.append("38-144,");

                        Log.i(DEBUG_TAG, "Status code = " + nStatusCode);
                        //接收Server回應資料
                        InputStream csInputStream = null;
                        csReader = null;

                        General.CheckLogStep.append("38-145,");

                        // getErrorStream is non-null when the server answered with an error status
                        // and a body. In that case the body is read from it and still reaches the
                        // SUCCESS callback: a 500 response with body x gives SUCCESS, 500, "x". An
                        // error status with no body falls to getInputStream, which then throws and
                        // leads to ERROR.
                        if(csUrlConn.getErrorStream() != null) {
                            General.CheckLogStep.append("38-146,");

                            csInputStream = csUrlConn.getErrorStream();

                            General.CheckLogStep.append("38-147,");
                        }
                        else {
                            General.CheckLogStep.append("38-148,");

                            csInputStream = csUrlConn.getInputStream();

                            General.CheckLogStep.append("38-149,");
                        }

                        csReader = null;

                        General.CheckLogStep.append("38-150,");
                        // The body is always decoded as UTF-8, whatever charset the response
                        // declares.
                        csReader = new BufferedReader(new InputStreamReader(csInputStream, "UTF-8"));

                        General.CheckLogStep.append("38-151,");
                        // readLine returns text only up to the first line break, so a body of two
                        // lines is delivered as its first line, and an empty body gives null.
                        final String strData = csReader.readLine();

                        General.CheckLogStep.append("38-152,");
                        // SUCCESS is delivered only while the synchronous wait has not already
                        // reported a timeout.
                        if( !isFinish )
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nStatusCode, strData, null);
                        General.CheckLogStep.append("38-153,");
                    }
                    catch ( SocketTimeoutException e )
                    {
                        // SocketTimeoutException and MalformedURLException are subclasses of
                        // IOException, so their catch blocks must come before the IOException
                        // catch to keep their own messages.
                        General.CheckLogStep.append("38-154,");
                        addErrorMessage("發生 SocketTimeoutException : " + e.toString());
                        e.printStackTrace();
                        General.CheckLogStep.append("38-155,");
                    }
                    catch (MalformedURLException e)
                    {
                        General.CheckLogStep.append("38-156,");
                        addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 協定");
                        e.printStackTrace();
                        General.CheckLogStep.append("38-157,");
                    }
                    catch (IOException e)
                    {
                        General.CheckLogStep.append("38-158,");
                        addErrorMessage("發生 IOException :" + e.toString());
                        // Besides the text for the callback, the exception is recorded in
                        // m_csErrorLogger through General.setLoggerMessage.
                        m_csErrorLogger=General.setLoggerMessage("Get發生 IOException :",e,m_csErrorLogger);
                        e.printStackTrace();
                        General.CheckLogStep.append("38-159,");
                    }
                    catch (Exception e)
                    {
                        General.CheckLogStep.append("38-160,");
                        // Catches anything else thrown in the try block, including an exception
                        // thrown by the SUCCESS callback itself, which then also receives an ERROR
                        // call from the finally block.
                        addErrorMessage("發生 Exception :" + e.toString());
                        m_csErrorLogger=General.setLoggerMessage("Get發生 Exception :",e,m_csErrorLogger);
                        e.printStackTrace();
                        General.CheckLogStep.append("38-161,");
                    }
                    finally
                    {
                        General.CheckLogStep.append("38-162,");

                        // A non-empty builder means some catch block ran; the callback then gets
                        // ERROR with status 0 and the collected text.
                        if (!General.isNullOrEmpty(strErrorMessage.toString()))
                        {
                            General.CheckLogStep.append("38-163,");
                            if( !isFinish )
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                            strErrorMessage = null;
                            strErrorMessage = new StringBuilder();
                        }

                        // Disconnect runs on both success and failure, releasing the connection
                        // before the reader is closed.
                        if (csUrlConn != null)
                        {
                            csUrlConn.disconnect();
                        }

                        if (csReader != null)
                        {
                            try
                            {
                                csReader.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                m_csErrorLogger=General.setLoggerMessage("Get發生 Exception :",e,m_csErrorLogger);
                            }
                        }

                        // The step trail is cleared for every worker run, whatever the outcome.
                        General.CheckLogStep = new StringBuilder();

                        // The instance takes a new request only now, when this worker no longer
                        // uses the shared connection, reader, callback and error fields.
                        bIsUse = false;
                        isFinish = true;
                    }
                }
            };
            // The worker starts only after all shared fields for this request are set.
            thread.start();
            if (bIsSynchronize) {
                try
                {
                    // Blocks the calling thread for at most 4900 ms. The default timeouts allow a
                    // request to take longer: 5000 ms to connect plus 3000 ms to read is 8000 ms.
                    // A slow server can therefore produce the timeout error below while the worker
                    // keeps running. join returning does not stop the worker; if it finishes
                    // later, it drops its result, as the callback already had the timeout.
                    thread.join(4900); // 最多等待4900毫秒的執行結果

                    // isFinish is still false only when the join timed out with the worker still
                    // running. Setting it before calling back makes the worker's later isFinish
                    // checks skip its own callbacks.
                    if( !isFinish )
                    {
                        isFinish = true;
                        HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, "(Get)已超出 Thread 的存活限制，強制中斷");
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt of the calling thread during the wait is reported as an error
                    // by JoinOccurInterruptException, which also releases the shared connection
                    // and streams.
                    e.printStackTrace();
                    General.CheckLogStep.append("38-164,");
                    JoinOccurInterruptException(e);
                }
            }
        }
        else
        {
            // Busy branch: another worker of this instance has not yet reached its finally block.
            General.CheckLogStep.append("38-166,");
            // The rejection text goes into the same shared builder the running worker uses.
            addErrorMessage("元件正在運行中，請等待上個結果後再使用");

            // This test reads the field, which holds the running request's callback, while the
            // rejection itself is sent to the new caller's callback.
            if (HttpsUrlRequestCallback != null)
            {

                General.CheckLogStep.append("38-167,");

                DuplicateHttpsUrlRequestCallback = httpsUrlRequestCallback;

                httpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
            }
            else
            {
                General.log( "HttpsUrlConnect", "[GET] " + strErrorMessage.toString(), General.LOG_TYPE.WARN );
            }

            // The builder and step trail are replaced after the rejection is reported, which also
            // discards any text the running worker had already appended.
            strErrorMessage = null;
            strErrorMessage = new StringBuilder();
            General.CheckLogStep = new StringBuilder();
        }
    }

    /**
     * Http PutJSON方法，會建立一個連線，進行http以Put方式對指定網址進行連接，使用JSON格式上傳資料
     *
     * @param strHttpUrl           網址 ex:"http://localhost/WebApplication/MenuHandler.ashx?action=login"
     * @param costrHeader          Header資訊，可放入原DefaultHeader設定值或者是放null
     * @param csstrPostData        上傳的Json資料
     * @param httpsUrlRequestCallback 回應事件
     */
    public void PutJSON( String strHttpUrl, Map<String,String> costrHeader, JSONObject csstrPostData, IHttpsUrlRequestCallback httpsUrlRequestCallback )
    {
        // Same validation and reporting as Get; no worker starts when it fails.
        if( !checkParameter( strHttpUrl, httpsUrlRequestCallback ) )
        {
            if (httpsUrlRequestCallback != null)
            {
                httpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
            else
            {
                General.log( DEBUG_TAG, "[PutJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR );
            }

            return;
        }

        //偵測當下是否有網路連線
        //無網路連線主動回傳錯誤訊息
        if(!NetworkMonitor.hasNetwork())
        {
            // Only PutJSON consults NetworkMonitor. With no network, the callback gets ERROR with
            // a status taken from ErrorCodeList.Common.NO_NETWORK through Integer.valueOf, and no
            // worker starts.
            if(httpsUrlRequestCallback!=null)
            {
                httpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, Integer.valueOf(ErrorCodeList.Common.NO_NETWORK), null, "連接" + strHttpUrl + "時，網路連線異常" );
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
            {
                // Without a callback, the missing network is only logged.
                General.log( DEBUG_TAG, "錯誤訊息 = 連接" + strHttpUrl + "時，網路連線異常", General.LOG_TYPE.ERROR );
            }
        }
        else
        {
            // Busy check, as in Get.
            if(!bIsUse)//等待上次執行結果
            {
                // isFinish is cleared and the instance is claimed before the worker starts, for
                // the same reasons as in Get.
                isFinish = false;
                bIsUse=true;
                this.strHttpUrl = strHttpUrl;
                this.HttpsUrlRequestCallback = httpsUrlRequestCallback;
                this.costrHeader=costrHeader;
                this.csstrPostData=csstrPostData;

                //建立Thread 執行動作
                Thread thread=new Thread() {

                    @Override
                    public void run() {
                        try
                        {
                            // The URL and body come from the captured parameters, which shadow the
                            // fields of the same names.
                            csUrl = new URL(strHttpUrl); //產生Http

                            //判斷URL是否為http://或https://
                            if(!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https"))
                            {
                                // Any protocol other than http or https ends here and is reported
                                // with the MalformedURLException message.
                                throw new MalformedURLException();
                            }

                            //http連接
                            csUrlConn=(HttpURLConnection) csUrl.openConnection();
                            // Each request copies the current timeout values onto its own
                            // connection.
                            csUrlConn.setReadTimeout( nReadTimeout );//資料接收timeout
                            csUrlConn.setConnectTimeout( nConnectTimeout );

                            // 使用 PutJSON 一定要設定以下連線資訊
                            csUrlConn.setDoOutput(true);
                            // Output and input must both be enabled before getOutputStream and
                            // getResponseCode are called.
                            csUrlConn.setDoInput(true);
                            // The method must be set before getOutputStream opens the connection.
                            csUrlConn.setRequestMethod("PUT");

                            //設定若重新導向是否一起自動轉址的狀態
                            csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);

                            // 設定送出資料為Json
                            csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                            // The custom socket factory is used only for https connections.
                            if(csSSLSocketFactory!=null && csUrlConn instanceof HttpsURLConnection)
                            {
                                ((HttpsURLConnection) csUrlConn).setSSLSocketFactory(csSSLSocketFactory);
                            }

                            //設定header
                            if(costrHeader!=null)
                            {
                                // Header entries may override the Content-Type set above, since a
                                // later setRequestProperty replaces the value for the same key.
                                if(!costrHeader.isEmpty())
                                {
                                    for (Map.Entry<String, String> entry : costrHeader.entrySet())
                                    {
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            // getOutputStream connects and sends the headers, so every request
                            // property must be set before this call; setting one afterwards throws
                            // IllegalStateException.
                            csOut=csUrlConn.getOutputStream();
                            // JSONObject.toString gives compact JSON, so a body of {"a":1} is sent
                            // as 7 UTF-8 bytes. A null csstrPostData throws here and ends as an
                            // ERROR.
                            csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                            csOut.flush();
                            // Closing ends the request body before the response is read.
                            csOut.close();

                            // 取得 server 回傳值 200 => 成功
                            int nStatusCode = csUrlConn.getResponseCode();

                            General.log( DEBUG_TAG, "PostJSON responseCode = " + nStatusCode, General.LOG_TYPE.INFO );

                            //接收Server回應資料
                            InputStream csInputStream = null;
                            // The error stream is chosen when it is non-null, so an error status
                            // that has a body is still delivered as SUCCESS with its status code.
                            if( csUrlConn.getErrorStream() != null )
                                csInputStream = csUrlConn.getErrorStream();
                            else
                                csInputStream = csUrlConn.getInputStream();

                            // Unlike Get, every line is read, and the lines are joined with no
                            // separator: a body of a, newline, b is delivered as ab.
                            csReader = null;
                            StringBuilder strBuilderReflush = new StringBuilder();
                            csReader = new BufferedReader(new InputStreamReader( csInputStream, "UTF-8" ));
                            String strData = null;

                            while( ( strData = csReader.readLine() ) != null )
                                strBuilderReflush.append( strData );

                            // The whole joined body is logged at INFO level.
                            General.log( DEBUG_TAG, "PutJSON data = " + strBuilderReflush, General.LOG_TYPE.INFO );

                            // 回傳結果
                            if( !isFinish )
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nStatusCode, strBuilderReflush.toString(), null);

                        }
                        catch (MalformedURLException e)
                        {
                            // For this exception, no stack trace is printed and the logger is not
                            // updated; only the message is recorded.
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException e)
                        {

                            // The IOException text is also recorded in m_csErrorLogger.
                            addErrorMessage("發生 IOException :" + e.toString());
                            m_csErrorLogger=General.setLoggerMessage("pose發生 IOException :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            m_csErrorLogger=General.setLoggerMessage("pose發生 Exception :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Non-empty error text turns this run into an ERROR callback with
                            // status 0, unless the timeout was already reported.
                            if(!General.isNullOrEmpty(strErrorMessage.toString()))
                            {
                                if( !isFinish )
                                    HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }

                            // Disconnect runs whether the request succeeded or failed.
                            if(csUrlConn != null)
                            {
                                csUrlConn.disconnect();
                            }

                            // The reader is null when the run failed before a response stream was
                            // opened.
                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    m_csErrorLogger=General.setLoggerMessage("PutJSON 發生 Exception :",e,m_csErrorLogger);
                                    e.printStackTrace();
                                }
                            }

                            // The step trail is cleared and the instance is released last, after
                            // all use of the shared fields is over.
                            General.CheckLogStep = new StringBuilder();

                            bIsUse=false;
                            isFinish = true;
                        }
                    }
                };
                // The synchronous handling below matches Get, with PutJSON named in the timeout
                // message.
                thread.start();

                if(bIsSynchronize)
                {
                    try {
                        // Blocks the calling thread for at most 4900 ms, which can end before a
                        // request bounded by 5000 plus 3000 ms of timeouts.
                        thread.join(4900); // 最多等待4900毫秒的執行結果

                        // When the wait ran out, the timeout is reported here, and the
                        // still-running worker's callbacks are suppressed.
                        if( !isFinish )
                        {
                            isFinish = true;
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, "(PutJSON)已超出 Thread 的存活限制，強制中斷");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted wait is handed to JoinOccurInterruptException.
                        JoinOccurInterruptException(e);
                    }
                }
            }
            else // 錯誤訊息 - 內部正在運作中
            {
                // Busy branch: the rejection text is appended to the shared builder.
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");
                // The test reads the running request's stored callback, while the rejection is
                // sent to the new caller.
                if(HttpsUrlRequestCallback != null)
                {
                    DuplicateHttpsUrlRequestCallback = httpsUrlRequestCallback;
                    httpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                }
                else
                {
                    HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                }
                // The builder and step trail are reset after the rejection, as in Get.
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
        }
    }

    /**
     * Http PostJSON方法，會建立一個連線，進行http以post方式對指定網址進行連線，使用JSON格式上傳資料
     *
     * @param strHttpUrl           網址 ex:"http://localhost/WebApplication/MenuHandler.ashx?action=login"
     * @param costrHeader          Header資訊，可放入原DefaultHeader設定值或者是放null
     * @param csstrPostData        上傳的Json資料
     * @param httpsUrlRequestCallback 回應事件
     */
    public void PostJSON( String strHttpUrl, Map<String,String> costrHeader, JSONObject csstrPostData, IHttpsUrlRequestCallback httpsUrlRequestCallback )
    {
        // Unlike PutJSON, there is no network check here, and a failed validation reaches the end
        // of the method through the else branch instead of a return.
        if( !checkParameter( strHttpUrl, httpsUrlRequestCallback ) )
        {
            if (httpsUrlRequestCallback != null)
            {
                httpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
            else
            {
                // Without a callback, the validation text is only logged.
                General.log( DEBUG_TAG, "[PostJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR );
            }
        }
        else
        {
            // Busy check; the claim below happens on the caller's thread before the worker starts.
            if(!bIsUse){//等待上次執行結果
                // Cleared so that the timeout check after join applies to this request.
                isFinish = false;

                bIsUse=true;
                this.strHttpUrl=strHttpUrl;
                this.HttpsUrlRequestCallback=httpsUrlRequestCallback;
                this.costrHeader=costrHeader;
                this.csstrPostData=csstrPostData;

                //建立Thread 執行動作
                Thread thread=new Thread() {

                    @Override
                    public void run() {
                        try
                        {
                            // The captured URL parameter shadows the field.
                            csUrl = new URL(strHttpUrl); //產生Http

                            //判斷URL是否為http://或https://
                            if(!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https"))
                            {
                                // Any protocol other than http or https is reported with the
                                // MalformedURLException message.
                                throw new MalformedURLException();
                            }

                            //http連接
                            csUrlConn=(HttpURLConnection) csUrl.openConnection();
                            // Timeouts are copied from the current settings onto this connection.
                            csUrlConn.setReadTimeout( nReadTimeout );//資料接收timeout
                            csUrlConn.setConnectTimeout( nConnectTimeout );

                            //開啟Output
                            csUrlConn.setDoOutput(true);
                            // Both directions must be enabled before getOutputStream and
                            // getResponseCode are called.
                            csUrlConn.setDoInput(true);

                            //設定post或方法
                            csUrlConn.setRequestMethod("POST");

                            //設定若重新導向是否一起自動轉址的狀態
                            csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);

                            //設定httpContentType
                            csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                            // The factory is applied only when the connection is https.
                            if(csSSLSocketFactory!=null && csUrlConn instanceof HttpsURLConnection)
                            {
                                ((HttpsURLConnection) csUrlConn).setSSLSocketFactory(csSSLSocketFactory);
                            }

                            //設定header
                            if(costrHeader!=null)
                            {
                                // A header entry with the key Content-Type replaces the JSON
                                // content type set above.
                                if(!costrHeader.isEmpty())
                                {
                                    for (Map.Entry<String, String> entry : costrHeader.entrySet())
                                    {
                                        csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            // From this call on, the connection is open and no further request
                            // properties can be set.
                            csOut=csUrlConn.getOutputStream();
                            // The JSON text is sent as UTF-8; a null body throws here and is
                            // reported as ERROR.
                            csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                            csOut.flush();
                            // The stream is closed right after writing, so the finally block does
                            // not need to close it.
                            csOut.close();

                            // The status is read before the body and is passed to the callback as
                            // given, for example 201 or 400.
                            int nStatusCode = csUrlConn.getResponseCode();
                            General.log( DEBUG_TAG, "PostJSON responseCode = " + nStatusCode, General.LOG_TYPE.INFO );

                            //接收Server回應資料
                            InputStream csInputStream = null;
                            // The error stream takes priority when present, so an error status
                            // that has a body comes back as SUCCESS with its status code.
                            if( csUrlConn.getErrorStream() != null )
                                csInputStream = csUrlConn.getErrorStream();
                            else
                                csInputStream = csUrlConn.getInputStream();

                            // All lines are concatenated with no line breaks before the callback
                            // is made.
                            csReader = null;
                            StringBuilder strBuilderReflush = new StringBuilder();
                            csReader = new BufferedReader(new InputStreamReader( csInputStream, "UTF-8" ));
                            String strData = null;

                            while( ( strData = csReader.readLine() ) != null )
                                strBuilderReflush.append( strData );

                            // The full concatenated body is logged at INFO level.
                            General.log( DEBUG_TAG, "PostJSON data = " + strBuilderReflush, General.LOG_TYPE.INFO );

                            //回傳結果
                            if( !isFinish )
                                HttpsUrlRequestCallback.onComplete( General.CancelableResult.SUCCESS, nStatusCode, strBuilderReflush.toString(), null );
                        }
                        catch (MalformedURLException e)
                        {
                            // Only the message is recorded for this exception.
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException e)
                        {
                            // The IOException text also goes into m_csErrorLogger.
                            addErrorMessage("發生 IOException :" + e.toString());
                            m_csErrorLogger=General.setLoggerMessage("pose發生 IOException :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            m_csErrorLogger=General.setLoggerMessage("pose發生 Exception :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Non-empty error text leads to ERROR with status 0; afterwards the
                            // builder is replaced with a new one.
                            if( !General.isNullOrEmpty( strErrorMessage.toString() ) )
                            {
                                if( !isFinish )
                                    HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }

                            // Disconnect and close run for both outcomes.
                            if(csUrlConn != null)
                            {
                                csUrlConn.disconnect();
                            }

                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    m_csErrorLogger=General.setLoggerMessage("PostJSON 發生 Exception :",e,m_csErrorLogger);
                                    e.printStackTrace();
                                }
                            }

                            // The instance is released only after the connection and reader are
                            // closed.
                            General.CheckLogStep = new StringBuilder();
                            bIsUse=false;
                            isFinish = true;
                        }
                    }
                };
                // The worker is started; the optional wait follows.
                thread.start();

                if(bIsSynchronize)
                {
                    try {
                        // Waits at most 4900 ms; the worker keeps running if it takes longer.
                        thread.join(4900); // 最多等待4900毫秒的執行結果

                        // The timeout is reported by the caller only when the worker has not
                        // finished, and setting the flag first silences the worker's later
                        // callbacks.
                        if( !isFinish )
                        {
                            isFinish = true;
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, "(PostJSON) 已超出 Thread 的存活限制，強制中斷");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted wait is reported as ERROR and releases the shared
                        // resources.
                        JoinOccurInterruptException(e);
                    }
                }
            }
            else // 錯誤訊息 - 內部正在運作中
            {
                // Busy branch, reported the same way as in PutJSON.
                addErrorMessage("元件正在運行中，請等待上個結果後再使用");

                if(HttpsUrlRequestCallback!=null)
                {
                    // The rejected caller's callback is recorded and then notified directly.
                    DuplicateHttpsUrlRequestCallback = httpsUrlRequestCallback;
                    httpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                }
                else
                {
                    HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
                }

                // The error text and step trail are reset after the rejection.
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
        }
    }

    /**
     * Http PostForm方法，會建立一個連線，進行http以post方式對指定網址進行連線，向Server傳遞格式為form的資料
     *
     * @param strHttpUrl           網址 ex:"http://localhost/WebApplication/MenuHandler.ashx?action=login"
     * @param costrHeader          Header資訊，可放入原DefaultHeader設定值或者是放null
     * @param costrPostData        輸出的資料(格式方法參考http資料格式)
     * @param httpsUrlRequestCallback 回應事件
     */
    public void PostForm(String strHttpUrl, Map<String,String> costrHeader, String costrPostData, IHttpsUrlRequestCallback httpsUrlRequestCallback)
    {
        // Same validation as Get; no worker starts when it fails.
        if( !checkParameter( strHttpUrl, httpsUrlRequestCallback ) )
        {
            if (httpsUrlRequestCallback != null)
            {
                httpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
                General.CheckLogStep = new StringBuilder();
            }
            else
            {
                General.log( DEBUG_TAG, "[PostForm]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR );
            }

            // Returns before the busy check, so a bad argument never claims the instance.
            return;
        }

        // Busy check, made on the caller's thread.
        if(!bIsUse)
        {
            // The callback and form body are stored, and the instance is claimed before the worker
            // starts.
            isFinish = false;
            bIsUse=true;
            this.strHttpUrl=strHttpUrl;
            this.HttpsUrlRequestCallback=httpsUrlRequestCallback;
            this.costrHeader=costrHeader;
            this.costrPostData = costrPostData;

            //建立Thread 執行動作
            Thread thread=new Thread() {

                @Override
                public void run()
                {
                    try
                    {
                        // The captured URL parameter shadows the field.
                        csUrl = new URL(strHttpUrl); //產生Http

                        //判斷URL是否為http://或https://
                        if(!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https"))
                        {
                            // Any protocol other than http or https ends up as the
                            // MalformedURLException message.
                            throw new MalformedURLException();
                        }

                        //http連接
                        csUrlConn=(HttpURLConnection) csUrl.openConnection();
                        // Timeouts are copied onto this connection.
                        csUrlConn.setReadTimeout( nReadTimeout );//資料接收timeout
                        csUrlConn.setConnectTimeout( nConnectTimeout );

                        //開啟Output
                        csUrlConn.setDoOutput(true);
                        // Output must be enabled before getOutputStream.
                        csUrlConn.setDoInput(true);

                        //設定post方法
                        csUrlConn.setRequestMethod("POST");

                        // The factory is used only for https connections.
                        if(csSSLSocketFactory!=null && csUrlConn instanceof HttpsURLConnection)
                        {
                            ((HttpsURLConnection) csUrlConn).setSSLSocketFactory(csSSLSocketFactory);
                        }

                        //設定表頭資訊
                        if(costrHeader!=null)
                        {
                            // PostForm applies neither a Content-Type nor the redirect setting, so
                            // a form content type has to come through these headers or from the
                            // connection's default.
                            if(!costrHeader.isEmpty())
                            {
                                for (Map.Entry<String, String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(), entry.getValue());
                                }
                            }
                        }

                        //連結http，取得回應
                        csOut=csUrlConn.getOutputStream();
                        // The string is sent exactly as given, with no encoding done here, so the
                        // caller passes an already encoded body such as a=1&b=2 (7 bytes).
                        // getBytes with no argument uses the platform default charset, which is
                        // UTF-8 on Android. A null body throws here and is reported as ERROR.
                        csOut.write(costrPostData.getBytes());
                        // The stream is flushed but left open here; the finally block closes it
                        // after the response is read.
                        csOut.flush();


                        // getResponseCode ends the request body and waits for the status.
                        int nStatusCode= csUrlConn.getResponseCode();

                        InputStream csInputStream = null;
                        // An error status with a body is read from the error stream and delivered
                        // as SUCCESS with that status.
                        if( csUrlConn.getErrorStream() != null )
                            csInputStream = csUrlConn.getErrorStream();
                        else
                            csInputStream = csUrlConn.getInputStream();

                        // The lines are joined with no separator, so a body of a, newline, b
                        // arrives as ab.
                        csReader = null;
                        StringBuilder strBuilderReflush = new StringBuilder();
                        csReader = new BufferedReader(new InputStreamReader( csInputStream, "UTF-8" ));
                        String strData = null;

                        while( ( strData = csReader.readLine() ) != null )
                            strBuilderReflush.append(strData);

                        // SUCCESS is skipped once the synchronous wait has reported a timeout.
                        if( !isFinish )
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, nStatusCode, strBuilderReflush.toString(), null );

                    }
                    catch (MalformedURLException e)
                    {
                        // Only the message is recorded for this exception.
                        addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                    }
                    catch (IOException e)
                    {
                        // PostForm records the exception text but does not update m_csErrorLogger.
                        addErrorMessage("發生 IOException :" + e.toString());
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        addErrorMessage("發生 Exception :" + e.toString());
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Non-empty error text leads to ERROR with status 0.
                        if( !General.isNullOrEmpty(strErrorMessage.toString() ) )
                        {
                            if( !isFinish )
                                HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                            strErrorMessage=null;
                            strErrorMessage=new StringBuilder();
                        }

                        // Disconnect and stream closing run for both outcomes.
                        if(csUrlConn!=null)
                        {
                            csUrlConn.disconnect();
                        }

                        if(csReader!=null)
                        {
                            try
                            {
                                csReader.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // Closes the request-body stream that the try block left open.
                        if(csOut!=null)
                        {
                            try
                            {
                                csOut.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // The instance is released only after all shared resources are closed.
                        General.CheckLogStep=new StringBuilder();
                        bIsUse=false;
                        isFinish = true;
                    }
                }
            };
            // Starts the worker; the optional synchronous wait follows.
            thread.start();

            if(bIsSynchronize)
            {
                try {
                    // Waits at most 4900 ms; a slower request keeps running in the worker.
                    thread.join(4900); // 最多等待4900毫秒的執行結果

                    // When the wait ran out, the timeout is reported here and the worker's later
                    // callbacks are suppressed.
                    if( !isFinish )
                    {
                        isFinish = true;
                        HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, "(PostForm) 已超出 Thread 的存活限制，強制中斷");
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted wait is handed to JoinOccurInterruptException.
                    JoinOccurInterruptException(e);
                }
            }
        }
        else // 錯誤訊息 - 內部正在運作中
        {
            // Busy branch: the rejection text joins the shared builder.
            addErrorMessage("元件正在運行中，請等待上個結果後再使用");

            // The test reads the running request's stored callback; the rejection goes to the new
            // caller.
            if( HttpsUrlRequestCallback!= null )
            {
                DuplicateHttpsUrlRequestCallback = httpsUrlRequestCallback;
                httpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
            }
            else
            {
                HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
            }

            // The builder and step trail are replaced after the rejection.
            strErrorMessage = null;
            strErrorMessage = new StringBuilder();
            General.CheckLogStep = new StringBuilder();
        }
    }

    /*
     * 新增處理接收過程中，發形狀況的錯誤訊息
     * @param strErrorMessage 發生錯誤訊息
     */
    private void addErrorMessage( String strErrorMessage ) {
        // Appends with no separator, so appending A and then B gives AB; callers replace the
        // builder after reporting its text.
        this.strErrorMessage.append( strErrorMessage );
    }

    /**
     *設定readTimeout時間(單位:毫秒)連線到中斷等待讀取資料的time
     */
    public void setReadTimeout( int nReadTimeout ) {
        // Takes effect on the next connection; a request already running keeps the value it
        // copied.
        this.nReadTimeout = nReadTimeout;
    }

    public int getReadTimeout()
    {
        return nReadTimeout;
    }

    /**
     *設定ConnectTimeout時間(單位:毫秒)等待server連線回應的time
     */
    public void setConnectTimeout( int nConnectTimeout )
    {
        // Like the read timeout, the new value applies only to connections opened after this call.
        this.nConnectTimeout = nConnectTimeout;
    }

    public int getConnectTimeout()
    {
        return nConnectTimeout;
    }

    /**
     * defult:false
     *
     * @param setStatus
     */
    public void setInstanceFollowRedirects(boolean setStatus)
    {
        // Read by Get, PutJSON and PostJSON when they configure a connection; PostForm does not
        // apply it.
        this.bIsInstanceFollowRedirects = setStatus;
    }

    /**
     * defult:false
     *
     * @param setStatus
     */
    public void setConnectSynchronize(boolean setStatus)
    {
        // Read right after each worker starts, so the setting at call time decides whether that
        // call waits.
        this.bIsSynchronize = setStatus;
    }

    /**
     * 設定certificate file的名稱(檔案必須放在assets資料夾底下)
     * ex:certificate/demo.cer
     *
     * @param strCerFileName
     */
    public void setSSLSocketFactory(String strCerFileName)
    {
        // A null or empty name leaves the current socket factory unchanged.
        if(!General.isNullOrEmpty(strCerFileName))
        {
            creatSSLCertificate(strCerFileName);
        }
    }

    /**
     * 產生SSL certificate物件
     *
     * @param strCerFileName
     */
    private void creatSSLCertificate(String strCerFileName)
    {
        // Builds a socket factory that trusts only the certificate loaded from the named asset.
        // The factory field changes only when every step succeeds.
        Log.i(DEBUG_TAG, "creatSSLCertificate");

        try
        {
            //取得Certificate對映
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            //讀取assets中的憑證檔案
            InputStream caInput = new BufferedInputStream(General.g_csMainActivity.getAssets().open(strCerFileName));
            // The certificate is parsed inside an inner try so that the asset stream is closed
            // even when parsing fails.
            Certificate ca;

            // The finally block closes the stream, and any parsing exception still propagates to
            // the outer catch blocks.
            try
            {
                //產生Certificate對映
                ca = cf.generateCertificate(caInput);
                // The cast holds because the factory was created for X.509; the subject is printed
                // to standard output.
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            }
            finally
            {
                caInput.close();
            }

            // Uses the platform's default keystore type.
            String keyStoreType = KeyStore.getDefaultType();

            Log.i("keyStoreType", "keyStoreType = " + keyStoreType);

            //建立只含此憑證的KeyStore
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load with null arguments initialises an empty keystore, which setCertificateEntry
            // requires; without it, KeyStoreException is thrown.
            keyStore.load(null, null);
            // The keystore holds this single entry under the alias ca.
            keyStore.setCertificateEntry("ca", ca);

            //產生TrustManagerFactory對映
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers built from this keystore accept only chains that end at this one
            // certificate, not the system's trusted authorities.
            tmf.init( keyStore );

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init( null, tmf.getTrustManagers(), null );
            // Reached only when every step succeeded. After any failure the previous factory
            // remains, which is null unless one was set earlier.
            csSSLSocketFactory=sslContext.getSocketFactory();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
            // Each exception type is logged through General.checkLogger with its own ErrorCodeList
            // code.
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.SSLCERTIFICATE_EXCEPTION );
        }
        catch (IOException e)
        {
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.IO_EXCEPTION );
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.NOSUCHALGORITHM_EXCEPTION );
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.KEYSTORE_EXCEPTION );
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.KEYMANAGEMENT_EXCEPTION );
        }
        catch (Exception e)
        {
            // Catch-all for any other exception, such as a runtime exception from the asset
            // access, logged with the unknown-exception code.
            General.checkLogger( new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.UNKNOWN_EXCEPTION );
            e.printStackTrace();
        }
    }

    /**
     * 設定TLS的SSLSocketFactory
     */
    public void TLS_SSLSocketFactory()
    {
        // Replaces any factory built from a certificate; the last call to this method or to
        // setSSLSocketFactory decides which factory new https connections use.
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sslContext.init( null, null, null );
            // The default TLS factory is wrapped in TLSSocketFactory before it is stored.
            csSSLSocketFactory = new TLSSocketFactory(sslContext.getSocketFactory());
        }
        catch (NoSuchAlgorithmException e)
        {
            // On failure the previous factory stays in place, and the error is logged with its
            // code.
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - TLS_SSLSocketFactory 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.NOSUCHALGORITHM_EXCEPTION );
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
            General.checkLogger( new LoggerMessage("HttpsURLConnect - TLS_SSLSocketFactory 發生錯誤", e)
                    , General.LOGGER_TYPE.ERROR
                    , ErrorCodeList.VigorSDK.KEYMANAGEMENT_EXCEPTION );
        }
    }

    /**
     * Handles an interrupt of the calling thread during the synchronous wait. It reports ERROR
     * through the stored callback, clears the busy flag and closes the shared connection, reader
     * and output stream from the calling thread, while the worker may still be using them.
     */
    private void JoinOccurInterruptException( Exception e )
    {
        General.CheckLogStep.append("38-165,");
        // The exception text is appended to whatever the running worker has already put into the
        // shared builder.
        addErrorMessage( "發生 InterruptedException (已超過10秒限制):" + e.toString() );

        // The instance is released here, on the caller's thread, so a new request can start while
        // the old worker is still running. isFinish is not changed, so the worker can still
        // deliver its own callback later.
        bIsUse = false;

        General.CheckLogStep.append("38-166,");
        // The text is reported through the stored callback of the interrupted request, and then
        // the builder and step trail are replaced.
        if(!General.isNullOrEmpty( strErrorMessage.toString() ) )
        {
            General.CheckLogStep.append("38-167,");

            HttpsUrlRequestCallback.onComplete( General.CancelableResult.ERROR, 0, null, strErrorMessage.toString() );
            strErrorMessage = null;
            strErrorMessage = new StringBuilder();
            General.CheckLogStep = new StringBuilder();
        }

        // The shared connection is disconnected whether or not the worker has reached its own
        // cleanup.
        if(csUrlConn!=null)
        {
            csUrlConn.disconnect();
        }

        // The reader is closed if the worker had already opened one; a close failure only prints
        // its stack trace.
        if(csReader!=null)
        {
            try {
                csReader.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        // The request-body stream is closed if one was opened; this matters for PostForm, which
        // keeps that stream open until its finally block.
        if(csOut!=null)
        {
            try {
                csOut.close();
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }
}

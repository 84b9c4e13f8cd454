/*
 * Holds a log message with an optional exception and an optional wrapped inner LoggerMessage, so
 * messages form a chain from outer to inner. assembleMessage walks that chain and joins its
 * messages and exception details with separator lines. It adds device details from getOtherInfo
 * and returns the result as a Message map, which LoggerManager converts with toJsonObject, stores
 * and uploads. getAllMessage walks a chain looked up by key in General.g_cocsErrorManager and
 * joins it without separators.
 */
package com.fensaria.vigor;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class LoggerMessage
{
    /**
     * Both constructors set this to true; assembleMessage returns null when it is false.
     */
    public boolean m_bInitialize = false;

	private String m_strDate;
	private String m_strMessage;
    private Exception m_csException = null;
    /**
     * Wrapped inner message; null ends the chain.
     */
    private LoggerMessage m_csLoggerMessage = null;
    public static final String TAG = "Vigor.LoggerMessage";

	/*-------------------------------------------------------------------------------------------*
	 * 建構子
	 *-------------------------------------------------------------------------------------------*/
    public LoggerMessage(String f_strMessage, Exception f_csException)
	{
        // 宣告時間
        this.m_strDate = General.getDateTime();
		// This form wraps nothing, so it always ends a chain.
		this.m_strMessage = f_strMessage;
        this.m_csLoggerMessage = null;
		this.m_csException = f_csException;
        m_bInitialize = true;
	}

    /*-------------------------------------------------------------------------------------------*
	 * 建構子
	 *-------------------------------------------------------------------------------------------*/
    public LoggerMessage(String f_strMessage, Exception f_csException, LoggerMessage f_csLoggerMessage)
    {
        // 清空時間
		// new 出來的值採用 null 
        this.m_strDate = null;
		// This form leaves the date null. assembleMessage takes the date from the innermost node,
		// so an entry is dated only if its chain ends in a node built by the two-argument
		// constructor.
		this.m_strMessage = f_strMessage;
        this.m_csLoggerMessage = f_csLoggerMessage;
		this.m_csException = f_csException;
		m_bInitialize = true;
    }

	/*-------------------------------------------------------------------------------------------*
	 * 組合訊息
	 * 由外層往內層依序串接訊息及例外資訊
	 * 例如
	 *     錯誤為
	 *     外層: 準備進行中斷器初始化的時候發生錯誤
	 *     內層: 進行連線時拋出 TimeoutException
	 *     在下面的順序組合為
     *     準備進行中斷器初始化的時候發生錯誤
     *     -----Inner Message-----
     *     進行連線時拋出 TimeoutException
	 *-------------------------------------------------------------------------------------------*/
	public Message assembleMessage(LoggerMessage f_csLoggerMessage, General.LOGGER_TYPE f_eLoggerType)
	{
		String strException = "";
		String strMessage = "";
		String strActMessage = "";
		// The walk starts at the argument, not at this object; only the m_bInitialize check reads
		// this object.
		LoggerMessage cLoggerMessage = f_csLoggerMessage;

        if (!m_bInitialize)
        {
            General.log(TAG, "呼叫 assembleMessage 物件尚未初始化", General.LOG_TYPE.WARN);
            return null;
        }
		// 逐層取出 InnerMessage 及 Exception，最內層另外處理
		while(cLoggerMessage.m_csLoggerMessage != null)
		{
			
			// Every node but the last is handled in this loop. The outermost node starts each
			// string and later nodes get an Inner separator; a node without an exception adds a
			// placeholder so exception blocks stay in step with message blocks.
			if(cLoggerMessage.m_csException != null)
			{
				if(General.isNullOrEmpty(strException))
				{
					Log.e(TAG, "Test-1 = " + cLoggerMessage.m_csException.getMessage());
					strException += cLoggerMessage.m_csException.getMessage() + "\n";
					strException += getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()) + "\n";
					Log.e(TAG, "Test0 = " + getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()));
				}
				else
				{
					strException += "\n" + "-----Inner Exception-----" + "\n\n";
					Log.e(TAG, "Test0.1 = " + cLoggerMessage.m_csException.getMessage());
					strException += cLoggerMessage.m_csException.getMessage() + "\n";
					strException += "\t" + getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()) + "\n";
					Log.e(TAG, "Test1 = " + getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()));
				}
			}
			else
			{
				if(General.isNullOrEmpty(strException))
				{
					strException += "沒有例外訊息" + "\n";
				}
				else
				{
					strException += "\n" + "-----Inner Exception-----" + "\n\n";
					strException += "\t" + "沒有例外訊息" + "\n";
				}
			}
			
			if(General.isNullOrEmpty(strMessage))
			{
				Log.e(TAG, "Test2 = " + cLoggerMessage.m_strMessage);
				strMessage += cLoggerMessage.m_strMessage + "\n";
			}
			else
			{
				Log.e(TAG, "Test3 = " + cLoggerMessage.m_strMessage);
				strMessage += "\n" + "-----Inner Message-----" + "\n\n";
				strMessage += "\t" + cLoggerMessage.m_strMessage + "\n";
			}

            cLoggerMessage = cLoggerMessage.m_csLoggerMessage;
		}
		
		// The innermost node is handled separately so that its message gets no trailing newline.
		if(cLoggerMessage.m_csException != null)
		{
			if(General.isNullOrEmpty(strException))
			{
				strException += cLoggerMessage.m_csException.getMessage() + "\n";
				strException += getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()) + "\n";
			}
			else
			{
				strException += "\n" + "-----Inner Exception-----" + "\n\n";
				strException += cLoggerMessage.m_csException.getMessage() + "\n";
				strException += "\t" + getExceptionMessage(cLoggerMessage.m_csException.getStackTrace()) + "\n";
			}
		}
		else
		{
			if(General.isNullOrEmpty(strException))
			{
				strException += "沒有例外訊息" + "\n";
			}
			else
			{
				strException += "\n" + "-----Inner Exception-----" + "\n\n";
				strException += "\t" + "沒有例外訊息" + "\n";
			}
		}
		
		if(General.isNullOrEmpty(strMessage))
		{
			
			// A one-node chain yields its message unchanged.
			strMessage = cLoggerMessage.m_strMessage;
		}
		else
		{
			strMessage += "\n" + "-----Inner Message-----" + "\n\n";
			strMessage += "\t" + cLoggerMessage.m_strMessage;
		}
		
		// 紀錄進階資訊
		strActMessage = getOtherInfo();

		// 資料輸出
		Message cMessageObject;
		// Example: an outer node with message A and no exception, wrapping an inner node with
		// message B and exception E, gives a Message of A, a separator, then tab and B. Extend
		// holds the no-exception placeholder, a separator, then E's message and filtered frames,
		// and the date is the inner node's.
		cMessageObject  = new Message(cLoggerMessage.m_strDate, f_eLoggerType.toString(), strMessage,
				strActMessage, strException);
		return cMessageObject;
	}

	/**
	 * Keeps a frame only when General.filterString with strExceptionFilter returns non-empty text
	 * for it, and prefixes each kept frame with a newline, a tab and 'at '; an empty array gives
	 * an empty string.
	 */
	public String getExceptionMessage(StackTraceElement[] f_nStackTraceElementList)
	{
		String strExceptionInfo = "";
		
		for(StackTraceElement s : f_nStackTraceElementList)
		{
            if (!General.isNullOrEmpty(General.filterString(General.strExceptionFilter, s.toString())))
            {
				strExceptionInfo += "\n\tat " + s.toString();
			}
        }
		return strExceptionInfo;
	}

    /**
     * Builds one bracketed line with the Android release and SDK level, the brand and model, a
     * fixed version label, and General's device and game product IDs.
     */
    public String getOtherInfo()
    {
        return "[Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")]"
                + "[" + Build.BRAND + " - " + Build.MODEL + "]"
                + "[Vigor Version:1.1.1][DeviceID:" + General.g_strDeviceID
                + "][GameProductID:" + General.g_strGameProductID + "]";
    }

	private String getMessage()
	{
		return this.m_strMessage;
    }

	/**
	 * Looks up the chain stored under f_strKey and concatenates, from outer to inner, each
	 * message, its exception's localized message and its filtered frames, with no separators.
	 * Returns 無 when the key is absent or the result is empty.
	 */
	public String getAllMessage(String f_strKey)
	{
		LoggerMessage ex;
		StringBuilder strBuilder = new StringBuilder();

		ex = General.g_cocsErrorManager.get(f_strKey);

		if(ex != null)
		{
			do
			{
				strBuilder.append(ex.getMessage());
		        if (ex.m_csException != null)
				{
                    strBuilder.append(ex.m_csException.getLocalizedMessage());
                    strBuilder.append(getExceptionMessage(ex.m_csException.getStackTrace()));
		        }
		        
                ex = ex.m_csLoggerMessage;
            }while(ex != null);
        }
        
		if(General.isNullOrEmpty(strBuilder.toString()))
		{
			return "無";
		}
		return strBuilder.toString();
    }

    /*-------------------------------------------------------------------------------------------*
	 * 錯誤訊息資料
	 *-------------------------------------------------------------------------------------------*/
    public class Message extends HashMap<String, String>
    {

        private static final long serialVersionUID = 1L;

        /**
         * Fixed keys; IP is read from General.g_strIP when the entry is built, not when it is
         * sent.
         */
        public Message(String f_strDate, String f_strType, String f_strMessage,
				String f_strOtherInfo, String f_strExtend)
				{
            put("date", f_strDate);
            put("Type", f_strType);
            put("IP", General.g_strIP);
            put("Message", f_strMessage);
            put("OtherInfo", f_strOtherInfo);
            put("Extend", f_strExtend);
				}
        
        /**
         * The JSON object holds the map's six keys; LoggerManager appends it to the type's stored
         * array.
         */
        public JSONObject toJsonObject()
        {
            return new JSONObject(this);
        }

         
    }
}

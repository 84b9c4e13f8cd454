package com.fensaria.vigor;

public class ErrorCodeList {

	/**
	 * [200000] Webview
	 */
	public static class Webview {
		/**
		 * WebView 錯誤
		 */
		public static final String WEBVIEW_ERROR = "201001";

		/**
		 * WebView SSL 錯誤
		 */
		public static final String WEBVIEW_SSL_ERROR = "201002";
	}

	/**
	 * [300000] Payment
	 */
	public static class Payment {
		/**
		 * Payment 初始化失敗
		 */
		public static final String PAYMENT_INIT_FAILED = "301001";

		/**
		 * Payment 功能未啟用
		 */
		public static final String PAYMENT_NOT_USEABLE = "301002";

		/**
		 * 交易取消
		 */
		public static final String PURCHASE_CANCELLED = "301003";

		/**
		 * orderID 錯誤
		 */
		public static final String ORDER_ID_ERROR = "301004";

		/**
		 * IabHelper 錯誤
		 */
		public static final String IABHELPER_ERROR_BASE = "302009";

		/**
		 * 使用者取消交易，所發出的錯誤碼
		 */
		public static final String USER_CANCELED = "302001";

		/**
		 * 尚未啟用帳單功能的錯誤碼
		 */
		public static final String BILLING_UNAVAILABLE = "302003";

		/**
		 * 購買的物品無法使用
		 */
		public static final String ITEM_UNAVAILABLE = "302004";

		/**
		 * 開發者錯誤
		 */
		public static final String DEVELOPER_ERROR = "302005";

		/**
		 * 在應用驗證請求傳送到Google Play商店，但發生了API錯誤的錯誤碼
		 */
		public static final String API_ERROR = "302006";

		/**
		 * 使用者嘗試購買列為“已購買”的物品
		 */
		public static final String ITEM_ALREADY_OWNED = "302007";

		/**
		 * 使用者嘗試消費尚未購買的物品
		 */
		public static final String ITEM_NOT_OWNED = "302008";

		/**
		 * 發生了Google Play嚴重服務端的錯誤碼
		 */
		public static final String SERVICE_UNAVAILABLE = "302002";

		/**
		 * 回應資料異常
		 */
		public static final String BAD_RESPONSE = "302011";

		/**
		 * 購買／消費失敗，可能因為簽章與原始簽名不符的錯誤碼
		 */
		public static final String VERIFICATION_FAILED = "302012";

		/**
		 * 遠端結果異常
		 */
		public static final String REMOTE_EXCEPTION = "302010";

		/**
		 * 未知的購買回應
		 */
		public static final String UNKNOWN_PURCHASE_RESPONSE = "302013";

		/**
		 * 缺少購買 token
		 */
		public static final String IABHELPER_MISSING_TOKEN = "302014";

		/**
		 * 訂閱功能無法使用
		 */
		public static final String SUBSCRIPTIONS_NOT_AVAILABLE = "302015";

		/**
		 * 消費的物品無效(物品不存在或請檢查Key值是否正確)
		 */
		public static final String INVALID_CONSUMPTION = "302016";

		/**
		 * 發送intent失敗
		 */
		public static final String SEND_INTENT_FAILED = "302017";

		/**
		 * 沒有可消費的購買紀錄
		 */
		public static final String NO_HISTORY_TO_CONSUME = "302018";

		/**
		 * 沒有與轉入之orderId相符之物品，需重查詢
		 */
		public static final String NO_MATCH_ORDER_ID_TO_CONSUME = "302019";

		/**
		 * SMS 使用的手機號碼不合法
		 */
		public static final String SMS_ADDRESS_ERROR = "305001";

		/**
		 * SMS 訊息格式有誤
		 */
		public static final String SMS_MESSAGE_ERROR = "305002";

		/**
		 * 發簡訊所需要的號碼部分是不合法的
		 */
		public static final String SEND_SMS_ADDRESS_ERROR = "305003";

		/**
		 * 發簡訊所需要的訊息部分是不合法的
		 */
		public static final String SEND_SMS_MESSAGE_ERROR = "305004";

		/**
		 * 交易狀態码 RESULT_ERROR_GENERIC_FAILURE - 一般性失敗。
		 */
		public static final String SMS_RESULT_ERROR_GENERIC_FAILURE = "305005";

		/**
		 * 交易狀態码 RESULT_ERROR_NO_SERVICE - 網路不通，發送失敗。
		 */
		public static final String SMS_RESULT_ERROR_NO_SERVICE = "305006";

		/**
		 * 交易狀態码 RESULT_ERROR_NULL_PDU - 發送的userdata為空。
		 */
		public static final String SMS_RESULT_ERROR_NULL_PDU = "305007";

		/**
		 * 交易狀態码 RESULT_ERROR_RADIO_OFF - 無線不通。
		 */
		public static final String SMS_RESULT_ERROR_RADIO_OFF = "305008";

		/**
		 * 交易狀態码 RESULT_USER_CANCEL - 使用者取消交易。
		 */
		public static final String SMS_RESULT_USER_CANCEL = "305009";

		/**
		 * GTW_Server 取得交易物品清單失敗
		 */
		public static final String GTWPayment_GET_ITEMLIST_FAIL = "306001";

		/**
		 * GTWPayment 限制使用者只能呼叫一次購買
		 */
		public static final String USER_LIMIT_APP_PURCHASE = "304001";

		/**
		 * 移除 transaction table 資料 發生錯誤
		 */
		public static final String REMOVE_TRANSACTION_TABLE_ERROR = "304002";

		/**
		 * 無比對到相對應的IAPProductID
		 */
		public static final String NO_MATCH_IAP_PRODUCTID = "304003";
	}

	/**
	 * [400000] Login
	 */
	public static class Login {
		/**
		 * Login 尚未初始化
		 */
		public static final String NO_INIT = "401001";
	}

	/**
	 * [500000] PushNotification
	 */
	public static class PushNotification {
		/**
		 * PushNotification 初始化失敗
		 */
		public static final String PUSHNOTIFICATION_INIT_FAILED = "501002";

		/**
		 * PushNotification 功能未啟用
		 */
		public static final String PUSHNOTIFICATION_NOT_USEABLE = "501003";

		/**
		 * 不支援 Google Cloud Messaging
		 */
		public static final String NOT_SUPPORT_GCM = "501001";
	}

	/**
	 * [900000] FacebookHelper
	 */
	public static class FacebookHelper {
		/**
		 * Facebook 功能未啟用
		 */
		public static final String FACEBOOK_NOT_USEABLE = "901007";

		/**
		 * FBLoginButton 登入服務時，發生錯誤的錯誤碼(有可能為使用者取消登入，詳細原因請看[ErrorMessage])
		 */
		public static final String FB_LOGIN_ERROR = "901001";

		/**
		 * FBLoginButton 在 API 沒有先初始化 facebook，所發出的錯誤碼
		 */
		public static final String FB_NO_INIT = "901002";

		/**
		 * FBLoginButton 訊息碼中token為null，所發出的錯誤碼
		 */
		public static final String FB_TOKEN_NIL = "901003";

		/**
		 * GraphApi 發生錯誤，所發出的錯誤碼
		 */
		public static final String GRAPHAPI_ERROR = "901004";

		/**
		 * 取得 LC 失敗，所發出的錯誤碼
		 */
		public static final String REQURST_LC_ERROR = "901005";

		/**
		 * Facebook SDK 初始化失敗，facebook API 將無法使用
		 */
		public static final String FACEBOOK_INIT_FAILED = "901006";
	}

	/**
	 * [800000] GameTowerSDK
	 */
	public static class GameTowerSDK {
		/**
		 * GameTower 功能未啟用
		 */
		public static final String GAMETOWER_NOT_USEABLE = "801007";

		/**
		 * 訊息碼為null
		 */
		public static final String REQUEST_CODE_RESPOSE_NULL = "801001";

		/**
		 * 訊息碼發生錯誤
		 */
		public static final String REQUEST_CODE_ERROR = "801002";

		/**
		 * 訊息碼中token為null，所發出的錯誤碼
		 */
		public static final String REQUEST_TOKEN_RESPOSE_NULL = "801003";

		/**
		 * 訊息碼中token發生錯誤，所發出的錯誤碼
		 */
		public static final String REQUEST_TOKEN_ERROR = "801004";

		/**
		 * 使用者訊息為null，所發出的錯誤碼
		 */
		public static final String REQUEST_USER_RESPOSE_NULL = "801005";

		/**
		 * 使用者訊息發生錯誤，所發出的錯誤碼
		 */
		public static final String REQUEST_USER_ERROR = "801006";
	}

	/**
	 * [1100000] LineHelper
	 */
	public static class LineHelper {
		/**
		 * LINE 認證代理發生錯誤
		 */
		public static final String LINE_AUTHENTICATION_AGENT_ERROR = "1101004";

		/**
		 * LINE 內部錯誤
		 */
		public static final String LINE_INTERNAL_ERROR = "1101003";

		/**
		 * LINE 網路錯誤
		 */
		public static final String LINE_NETWORK_ERROR = "1101002";

		/**
		 * LINE 伺服器錯誤
		 */
		public static final String LINE_SERVER_ERROR = "1101001";
	}

	/**
	 * [1000000] VigorService
	 */
	public static class VigorService {
		/**
		 * 無效的交易
		 */
		public static final String BANK_INVALID_TRANSACTION = "1004003";

		/**
		 * 金流平台不存在
		 */
		public static final String BANK_PLATEFORM_NOT_EXIST = "1004001";

		/**
		 * 不支援的金流平台
		 */
		public static final String BANK_PLATEFORM_NOT_SUPPORT = "1004002";

		/**
		 * 金流商品不存在
		 */
		public static final String BANK_PRODUCT_NOT_EXIST = "1004004";

		/**
		 * 呼叫服務次數達上限
		 */
		public static final String CALL_SERVICE_UPPER_LIMIT = "1001004";

		/**
		 * 無效的連線認證
		 */
		public static final String CONNECT_INVALID_AUTHENTICATION = "1001101";

		/**
		 * 缺少連線認證或格式錯誤
		 */
		public static final String CONNECT_LOSS_AUTHENTICATION_OR_FORMATE_ERROR = "1001100";

		/**
		 * 連線時間戳記已過期
		 */
		public static final String CONNECT_TIMESATAMP_EXPIRED = "1001102";

		/**
		 * 廣告ID格式錯誤
		 */
		public static final String DEVICEID_ADID_FORMAT_ERROR = "1002006";

		/**
		 * 廣告ID已被使用
		 */
		public static final String DEVICEID_ADID_HAS_BEEN_USED = "1002005";

		/**
		 * deviceId 格式錯誤
		 */
		public static final String DEVICEID_FORMAT_ERROR = "1002002";

		/**
		 * deviceId 已被使用
		 */
		public static final String DEVICEID_HAS_BEEN_USED = "1002001";

		/**
		 * deviceId 資料遺失
		 */
		public static final String DEVICEID_LOSTDATA = "1002003";

		/**
		 * deviceId 不相符
		 */
		public static final String DEVICEID_NO_COMFORM_DEVICEID = "1002004";

		/**
		 * deviceId 未在服務端建立
		 */
		public static final String DEVICEID_NO_CREAT_IN_SERVICE = "1002007";

		/**
		 * deviceId 格式不正確
		 */
		public static final String DEVICEID_WRONG_FORMATE = "1002008";

		/**
		 * GT 金流取消
		 */
		public static final String GT_BANK_CANCEL = "1004006";

		/**
		 * GT 金流錯誤
		 */
		public static final String GT_BANK_ERROR = "1004005";

		/**
		 * GT 金流未知狀態
		 */
		public static final String GT_BANK_UNKNOWN = "1004007";

		/**
		 * GT OAuth 會員已存在
		 */
		public static final String GT_OAUTH_MEMBER_ALREADY_EXISTS = "1005002";

		/**
		 * GT OAuth 找不到會員
		 */
		public static final String GT_OAUTH_MEMBER_NOT_FOUND = "1005001";

		/**
		 * GT OAuth 會員註冊失敗
		 */
		public static final String GT_OAUTH_MEMBER_REGISTER_FAILED = "1005003";

		/**
		 * GT OAuth 暫時無法使用
		 */
		public static final String GT_OAUTH_TEMPORARILY_UNAVAILABLE = "1005004";

		/**
		 * 不允許的 HTTP 方法
		 */
		public static final String HTTP_METHOD_NOT_ALLOWED = "1009004";

		/**
		 * 沒有已購買的物品可回復
		 */
		public static final String NO_PURCHASED_ITEMS_CAN_RETRIEVE = "1004008";

		/**
		 * 交易已停止
		 */
		public static final String PAYMENT_ORDER_STOP_TRANSACTION = "1004010";

		/**
		 * 金流交易已完成
		 */
		public static final String PAYMENT_ORDER_TRANS_COMPLETE = "1004012";

		/**
		 * 金流交易失敗
		 */
		public static final String PAYMENT_ORDER_TRANS_FAIL = "1004013";

		/**
		 * 金流交易正在處理中
		 */
		public static final String PAYMENT_ORDER_TRANS_PROCESSING = "1004011";

		/**
		 * Server Platform交易單查詢結果無資料
		 */
		public static final String PLATFORM_ORDER_NOT_FOUND = "1004009";

		/**
		 * 商品資料不存在
		 */
		public static final String PRODUCT_DARA_NOT_EXIST = "1003001";

		/**
		 * 商品版本不存在
		 */
		public static final String PRODUCT_VERSION_NOT_EXIST = "1003002";

		/**
		 * 回應格式錯誤
		 */
		public static final String RESPONSE_FORM_ERROR = "1001003";

		/**
		 * 缺少參數
		 */
		public static final String RESPONSE_LOST_PARAMETERS = "1001001";

		/**
		 * 參數錯誤
		 */
		public static final String RESPONSE_PARAMETERS_ERROR = "1001002";

		/**
		 * 未知的結果碼
		 */
		public static final String SDK_UNKNOWN_RESOULT_CODE = "1001000";

		/**
		 * 不支援的 SDK 版本
		 */
		public static final String SDK_VERSION_NOT_SUPPORT = "1001005";

		/**
		 * 服務維護中
		 */
		public static final String SERVICE_MAINTAIN = "1009003";

		/**
		 * 服務系統異常
		 */
		public static final String SERVICE_SYSTEM_ABNORMAL = "1009002";

		/**
		 * WebAPI 不存在
		 */
		public static final String WEBAPI_IS_NOT_EXIST = "1009001";
	}

	/**
	 * [100000] VigorSDK
	 */
	public static class VigorSDK {
		/**
		 * 初始化時，帶入的 Activity 為空
		 */
		public static final String INIT_NO_ACTIVITY = "101001";

		/**
		 * 初始化 Payment 發生錯誤
		 */
		public static final String INIT_PAYMENT_ERROR = "102002";

		/**
		 * 初始化時，帶入的Setting資料為空
		 */
		public static final String INIT_SETTING_NULL = "102003";

		/**
		 * 初始化時，Setting資料有誤
		 */
		public static final String INIT_SETTING_ERROR = "102004";

		/**
		 * 呼叫SIM_STATE_ABSENT，所發出的錯誤碼
		 */
		public static final String SIM_STATE_ABSENT = "103003";

		/**
		 * 呼叫SIM_STATE_CARD_IO_ERROR，所發出的錯誤碼
		 */
		public static final String SIM_STATE_CARD_IO_ERROR = "103009";

		/**
		 * 呼叫SIM_STATE_NETWORK_LOCKED，所發出的錯誤碼
		 */
		public static final String SIM_STATE_NETWORK_LOCKED = "103006";

		/**
		 * 呼叫 SIM_STATE_NOT_READY，所發出的錯誤碼
		 */
		public static final String SIM_STATE_NOT_READY = "103007";

		/**
		 * 呼叫 SIM_STATE_PERM_DISABLED，所發出的錯誤碼
		 */
		public static final String SIM_STATE_PERM_DISABLED = "103008";

		/**
		 * 呼叫 SIM_STATE_PIN_REQUIRED，所發出的錯誤碼
		 */
		public static final String SIM_STATE_PIN_REQUIRED = "103004";

		/**
		 * 呼叫 SIM_STATE_PUK_REQUIRED，所發出的錯誤碼
		 */
		public static final String SIM_STATE_PUK_REQUIRED = "103005";

		/**
		 * 取得廣告ID失敗
		 */
		public static final String ADID_ERROR = "102001";

		/**
		 * SpeedUtil InetAddress Exception
		 */
		public static final String SPEED_EXCEPTION = "106001";

		/**
		 * SpeedUtil Ping Exception
		 */
		public static final String PING_EXCEPTION = "106002";

		/**
		 * SpeedUtil Ping 逾時
		 */
		public static final String PING_TIMEOUT = "106003";

		/**
		 * 向 Facebook 請求 LC 發生錯誤
		 */
		public static final String REQUEST_FACEBOOK_LC_ERROR = "103001";

		/**
		 * 向 GameTower 請求 LC 發生錯誤
		 */
		public static final String REQUEST_GAMETOWER_LC_ERROR = "103002";

		/**
		 * 連線發生錯誤
		 */
		public static final String CONNECT_ERROR = "104003";

		/**
		 * 連線發生IOException 該物件是由失敗或中斷的 I/O 操作所產生
		 */
		public static final String IO_EXCEPTION = "101011";

		/**
		 * 重複使用 HttpURLConnection
		 */
		public static final String DUPLICATE_USE_HTTPURLCONNECT = "104005";

		/**
		 * 連線資料為空
		 */
		public static final String CONNECT_DATA_NULL = "104002";

		/**
		 * 連線參數錯誤
		 */
		public static final String CONNECT_PARAMETER_ERROR = "104001";

		/**
		 * 連線逾時
		 */
		public static final String CONNECT_TIMEOUT = "104004";

		/**
		 * 沒有這個加密算法
		 */
		public static final String NOSUCHALGORITHM_EXCEPTION = "101012";

		/**
		 * SSL 認證發生異常
		 */
		public static final String SSLCERTIFICATE_EXCEPTION = "101010";

		/**
		 * KeyStore 發生異常
		 */
		public static final String KEYSTORE_EXCEPTION = "101013";

		/**
		 * 發生未指定的例外異常
		 */
		public static final String UNKNOWN_EXCEPTION = "101015";

		/**
		 * Key 管理發生異常
		 */
		public static final String KEYMANAGEMENT_EXCEPTION = "101014";

		/**
		 * 沒有帶入具有deviceId的json資料
		 */
		public static final String MISSING_DEVICEID = "105001";

		/**
		 * App 儲存區缺少 installationId
		 */
		public static final String MISSING_APP_STORAGE_INSTALLATIONID = "105002";

		/**
		 * 裝置儲存區缺少 installationId
		 */
		public static final String MISSING_DEVICEC_STORAGE_INSTALLATIONID = "105003";
	}

	/**
	 * Common
	 */
	public static class Common {
		/**
		 * 錯誤碼: 未預期之例外異常
		 */
		public static final String UNKNOWN_ERROR = "0";

		/**
		 * 錯誤碼: 成功
		 */
		public static final String SUCCESS = "1";

		/**
		 * 錯誤碼: 錯誤
		 */
		public static final String ERROR = "2";

		/**
		 * 錯誤碼: 帶入參數錯誤
		 */
		public static final String PARAMETER_ERROR = "10";

		/**
		 * 錯誤碼: JSON解析發生錯誤
		 */
		public static final String JSON_RESOLVE_ERROR = "11";

		/**
		 * 錯誤碼: 網站維護中
		 */
		public static final String WEB_MAINTAIN = "12";

		/**
		 * 錯誤碼: 沒有網路
		 */
		public static final String NO_NETWORK = "13";

		/**
		 * 錯誤碼: 沒使用到該元件
		 */
		public static final String NO_USE_ELEMENT = "14";

		/**
		 * 錯誤碼: 尚未初始化
		 */
		public static final String ELEMENT_NOT_INIT = "15";

		/**
		 * 錯誤碼: 初始化失敗
		 */
		public static final String ELEMENT_INIT_FAIL = "16";

		/**
		 * 錯誤碼: 不支援帶入的編碼方式
		 */
		public static final String UNSUPPORT_ENCODE = "17";

		/**
		 * 錯誤碼: 檔案不存在
		 */
		public static final String FILE_NOT_FOUND = "18";

		/**
		 * 錯誤碼: NULL POINT EXCEPTION
		 */
		public static final String NULL_POINT_EXCEPTION = "19";

		/**
		 * 錯誤碼: 寫入檔案發生異常
		 */
		public static final String WRITE_FILE_EXCEPTION = "20";

		/**
		 * 錯誤碼: 讀取檔案發生異常
		 */
		public static final String READ_FILE_EXCEPTION = "21";

		/**
		 * 錯誤碼: 使用者未授予讀取電話資訊權限
		 */
		public static final String USER_NOT_GRANTED_READ_PHONE_STATE_PERMISSION = "22";

		/**
		 * 錯誤碼: 使用者未授予寫入至SD卡權限
		 */
		public static final String USER_NOT_GRANTED_WRITE_EXTERNAL_STORAGE_PERMISSION = "23";

		/**
		 * 錯誤碼: 使用者未授予SMS權限
		 */
		public static final String USER_NOT_GRANTED_SEND_SMS_PERMISSION = "24";

		/**
		 * 錯誤碼: 取得Server Domain 失敗
		 */
		public static final String GET_SERVER_DOMAIN_ERROR = "25";

		/**
		 * 錯誤碼: 加密用 Key 錯誤
		 */
		public static final String KEY_NO_MATCH = "26";

		/**
		 * 錯誤碼: 找不到指定的演算法
		 */
		public static final String NO_SUCH_ALGORITHM_EXCEPTION = "27";

		/**
		 * 錯誤碼: 金鑰無效
		 */
		public static final String INVALID_KEY_EXCEPTIOM = "28";

		/**
		 * 錯誤碼: URL 格式錯誤
		 */
		public static final String MALFORMED_URL_EXCEPTION = "29";

		/**
		 * 沒有可用的google帳號
		 */
		public static final String NO_GOOGLE_ACCOUNT = "30";

		/**
		 * 沒有影音檔案
		 */
		public static final String NO_MADIA_FILE = "31";
	}
}

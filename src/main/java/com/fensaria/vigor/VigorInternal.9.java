package com.fensaria.vigor;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import java.util.HashMap;
import java.util.Map;

public class VigorInternal
{
    /**
     * Set to true only after all components report success in checkInitialize; nothing in this
     * class sets it back to false.
     */
    boolean m_bInitialized;

    private DeviceUniqueID m_csDeviceUniqueID = null;

    //===============================
    //VigorSDK中需要被初始化的子元件
    //===============================
    public enum VIGORINITIALIZE{
        //WebView初始化
        WEBVIEW(0,"WebView"),
        //Payment初始化
        PAYMENT(1,"Payment"),
        //DeviceUniqueID初始化
        DEVICEUNIQUE(2,"Device");

        private String strName;
        private int nValue;

        /**
         * nValue matches the ordinal for every constant here, but checkInitialize indexes by
         * ordinal() and never reads getValue.
         */
        VIGORINITIALIZE(int f_nValue, String f_strName){
            nValue = f_nValue;
            strName = f_strName;
        }

        public int getValue(){
            return this.nValue;
        }

        public String getName(){
            return this.strName;
        }
    }

    //===============================
    //紀錄VigorSDK中各子元件是否初始化完成
    //===============================
    public Boolean[] m_rgbInitialized = null;

    //===============================
    //紀錄VigorSDK中各子元件初始化失敗的資訊
    //===============================
    public HashMap<String,String> m_costrInitializedFailMessage = new HashMap<>();

    //===============================
    //紀錄己初始化完成的元件數目
    //===============================
    public Counter csInitialCounter = null;

    //===============================
    //紀錄初始化失敗的元件名稱
    //===============================
    public StringBuilder strInitialFailName = new StringBuilder();

    //===============================
    //ShareData
    //===============================
    private SharedPreferences objShareData = null;
    private SharedPreferences.Editor objEditorShareData = null;

    /**
     * @Name        checkInitialize
     * @Parameter   1.VIGORINITIALIZE f_eType - 子元件名稱
     * @Parameter   2.boolean f_bIsInitail - 原件初始化狀態
     * @Parameter   3.String f_strExtraInfo - 初始化失敗的額外資訊
     * @Description 檢查VigorSDK所有的子元件是否初始化，若有初始化失敗的，判斷為VigorSDK初始化失敗。
     */
    public void checkInitialize(VIGORINITIALIZE f_eType, boolean f_bIsInitail, String f_strExtraInfo){
        //紀錄已檢查元件的初始化狀態
        m_rgbInitialized[f_eType.ordinal()] = f_bIsInitail;

        General.log("VigorInternal", "[checkInitialize] 檢查的元件 f_eType = " + f_eType, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "[checkInitialize] 是否初始化成功 f_bIsInitail = " + f_bIsInitail, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "[checkInitialize] 額外訊息 f_strExtraInfo = " + f_strExtraInfo, General.LOG_TYPE.DEBUG);

        //紀錄失敗的元件
        if (!f_bIsInitail){
            // Keyed by the component's display name, so a second failure for the same component
            // replaces the earlier message.
            m_costrInitializedFailMessage.put(f_eType.getName(),f_strExtraInfo);
        }

        //計算完成幾個元件
        if (csInitialCounter == null) {
            csInitialCounter = new Counter();
            csInitialCounter.count();
        }else {
            csInitialCounter.count();
        }

        // The counter advances on every call, including a repeat report for a component already
        // recorded, so this check fires once the number of reports reaches the number of enum
        // values (3), not once each component has reported.
        if(csInitialCounter.getCount() == VIGORINITIALIZE.values().length){
            boolean bInitializeSuccessful = true;

            //檢查是否完成初始化
            for (int nCount = 0; nCount < m_rgbInitialized.length; nCount++) {
                // Entries start as null in a Boolean array, so a component that never reported
                // counts as failed instead of throwing on unboxing.
                if (m_rgbInitialized[nCount] == null || !m_rgbInitialized[nCount]) {
                    bInitializeSuccessful = false;
                    General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗", General.LOG_TYPE.VERBOSE);
                    break;
                }
            }

            if (bInitializeSuccessful) {
                //SDK己初始化完成
                m_bInitialized = true;
                General.log("VigorInternal", "[checkInitialize] Vigor初始化完成", General.LOG_TYPE.VERBOSE);

                //清空作為初始化判斷用的變數
                csInitialCounter = null;

                //回傳給Mobile資訊
                Vigor.initializeCallback(General.CancelableResult.SUCCESS, "1", null);
            }else {
            //SDK初始化失敗
                //組出初始失敗的訊息 Ex. VigorSDK 以下元件為初始化失敗。Payment  WebView
                //若是初始化失敗，則查看是那一個元件，是因為哪一種原因，導致了初始化失敗
                for (String strKey : m_costrInitializedFailMessage.keySet()) {
                    // strInitialFailName and the failure map are not cleared in this method, so
                    // text from an earlier failed round stays in front of later messages.
                    strInitialFailName.append(strKey+"額外訊息:"+m_costrInitializedFailMessage.get(strKey)+" ");
                }

                StringBuilder strInitialState = new StringBuilder();
                //組出各元件的初始化狀態 Ex.WEBVIEW 初始化狀態 true  PAYMENT 初始化狀態 false
                for (int nCount = 0; nCount < m_rgbInitialized.length; nCount++){
                    // Labels are chosen by index and follow the enum order WEBVIEW, PAYMENT,
                    // DEVICEUNIQUE; every index from 2 upward is labelled DEVICEUNIQUE, so a
                    // reordered or added enum value needs this line changed too.
                    strInitialState.append((nCount == 0? "WEBVIEW":nCount == 1? "PAYMENT" : "DEVICEUNIQUE")+" 初始化狀態 "+m_rgbInitialized[nCount]+"   ");
                }

                General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗 - VigorSDK 以下元件初始化失敗。" + strInitialFailName.toString() + "  各元件初始化狀態:" + strInitialState.toString(), General.LOG_TYPE.VERBOSE);

                //清空作為初始化判斷用的變數
                csInitialCounter = null;

                //回傳給Mobile資訊
                Vigor.initializeCallback(General.CancelableResult.ERROR,"16","VigorSDK 以下元件初始化失敗。" +
                        "" + strInitialFailName.toString() + "  " +
                        "各元件初始化狀態:" + strInitialState.toString());
            }
        }
    }

    /**
     * @Name        CheckDeviceID
     * @Parameter   1.ISimpleCallback f_ISimpleCallback - callback
     * @Description 取得當下Device的UniqueID
     */
    public void CheckDeviceID(General.ISimpleCallback f_ISimpleCallback){
        if(f_ISimpleCallback == null){
            General.log("VigorInternal", "[CheckDeviceID] 帶入的 callback 為空", General.LOG_TYPE.WARN);
            return;
        }

        // The DeviceUniqueID instance is created once on first use and reused by later calls; a
        // null callback returns before it is created.
        if(m_csDeviceUniqueID == null){
            //DeviceID
            m_csDeviceUniqueID = new DeviceUniqueID(true);

            m_csDeviceUniqueID.CheckDeviceUniqueID(f_ISimpleCallback);
        }else{
            m_csDeviceUniqueID.CheckDeviceUniqueID(f_ISimpleCallback);
        }
    }

    /**
     * @Name        ShareData
     * @Parameter   1.String f_strKey - ShareData的Key
     * @Parameter   2.Object f_objData - ShareData的Value(依據型態，自動轉換儲存的型別)
     * @Parameter   3.CommonResult<String> f_csCommonResult - CommonResult
     * @Return      true - 設定ShareData成功
                    false - 設定ShareData失敗
     * @Description 設定Share Data
     */
    public boolean ShareData(String f_strKey, Object f_objData,CommonResult<String> f_csCommonResult){
        Context objContext = General.getContext();
        String PREFS_TheName = "ShareData";

        // The preferences file is opened and the editor field replaced on every call, before any
        // argument is checked.
        objShareData = objContext.getSharedPreferences(PREFS_TheName,
                Context.MODE_PRIVATE);
        objEditorShareData = objShareData.edit();

        if(f_csCommonResult == null){
            General.log("VigorInternal", "[ShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            return false;
        }

        if(General.isNullOrEmpty(f_strKey)){
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 key 為空";
            return false;
        }

        if(f_objData == null){
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 Data 為空";
            return false;
        }

        if (f_objData instanceof Integer) {
            objEditorShareData.putInt(f_strKey, (Integer) f_objData);
        }
        else if (f_objData instanceof Float) {
            objEditorShareData.putFloat(f_strKey, (Float) f_objData);
        }
        else if (f_objData instanceof Boolean) {
            objEditorShareData.putBoolean(f_strKey, (Boolean) f_objData);
        }
        else if(f_objData instanceof Long){
            objEditorShareData.putLong(f_strKey,(Long)f_objData);
        }
        else {
            // Types other than Integer, Float, Boolean and Long are stored as their toString text;
            // a Double 1.5 is saved as the string "1.5" and getShareData returns it as a String.
            objEditorShareData.putString(f_strKey, f_objData.toString());
        }

        // commit writes synchronously; true is returned whatever commit reports.
        objEditorShareData.commit();
        return true;
    }

    /**
     * 得到當前的API
     */
    public static int getAndroid_SDK_Version() {
        return (Build.VERSION.SDK_INT);
    }

    /**
     * @Name        getShareData
     * @Parameter   String f_strKey - 要找尋的key
     * @Parameter   CommonResult<Object> f_csCommonResult - CommonResult
     * @Return      true - 有找到相對應的key
                    false - 沒找到相對應的key
     * @Description 取得相對應key的value
     */
    public boolean getShareData(String f_strKey,CommonResult<Object> f_csCommonResult){
        Context objContext = General.getContext();
        String PREFS_TheName = "ShareData";
        boolean bRet = false;

        objShareData = objContext.getSharedPreferences(PREFS_TheName,
                Context.MODE_PRIVATE);

        Map objMap = objShareData.getAll();

        if(f_csCommonResult == null){
            General.log("VigorInternal", "[getShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
            return false;
        }

        // An empty store returns false with code 10 before the key itself is checked.
        if(objMap.isEmpty()){
            General.log("VigorInternal", "[getShareData] ShareData 裡面資料為空", General.LOG_TYPE.INFO);
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] ShareData 裡面資料為空";
            return false;
        }

        if(General.isNullOrEmpty(f_strKey)){
            General.log("VigorInternal", "[getShareData] 帶入的 Key 為空", General.LOG_TYPE.ERROR);
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 帶入的 Key 為空";
            return false;
        }

        General.log("VigorInternal", "ShareData 裡面資料為 " + objMap.entrySet(), General.LOG_TYPE.INFO);
        General.log("VigorInternal", "要找尋的 key 為 " + f_strKey, General.LOG_TYPE.INFO);

        //尋找相對應的key，並取出相對應的Value
        for(Object object :
                objMap.entrySet()){
            Map.Entry entry = (Map.Entry)object;

            String key = (String)entry.getKey();

            // Stored keys are compared with the requested key ignoring case.
            if(key.equalsIgnoreCase(f_strKey)){
                if (entry.getValue() instanceof Integer) {
                    f_csCommonResult.tResult = objShareData.getInt(f_strKey,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Integer Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if (entry.getValue() instanceof Float) {
                    f_csCommonResult.tResult = objShareData.getFloat(f_strKey,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Float Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if (entry.getValue() instanceof Boolean) {
                    f_csCommonResult.tResult = objShareData.getBoolean(f_strKey,false);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Boolean Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if(entry.getValue() instanceof Long){
                    f_csCommonResult.tResult = objShareData.getLong(f_strKey,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Long Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else {
                    f_csCommonResult.tResult = objShareData.getString(f_strKey, null);
                    General.log("VigorInternal", "[VigorInternal - getShareData] String Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }

                bRet = true;
            }else {
                // The error fields are written for a non-matching entry only while no result has
                // been set; the return value is what tells whether a match was found.
                if(f_csCommonResult.tResult == null) {
                    General.log("VigorInternal", "[getShareData]找不到相符合的 Key", General.LOG_TYPE.DEBUG);
                    f_csCommonResult.ErrorCode = "26";
                    f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 找不到相符合的 Key";
                }
            }
        }
        return bRet;
    }

    /**
     * @Name        requestPermission
     * @Parameter   1.String f_strPermissionName - 權限名稱
     * @Parameter   2.int f_nRequestCode - 對Handling認證結果需要的RequestCode
     * @Description 請求權限
     */
    public void requestPermission(String f_strPermissionName, int f_nRequestCode){
        General.log("VigorInternal", "requestPermission", General.LOG_TYPE.VERBOSE);

        if(General.isNullOrEmpty(f_strPermissionName)){
            General.log("VigorInternal", "[requestPermission] 帶入的權限為空", General.LOG_TYPE.ERROR);
            return;
        }

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= 23) {
            General.getMainActivity().requestPermissions(new String[] {f_strPermissionName}, f_nRequestCode);
        }
    }

    /**
     * @Name        checkPermissionAuthorize
     * @Parameter   1.String f_strPermissionName - 權限名稱
     * @Return      true - 己授權相對應的permission
                    false - 沒有授權相對應的permission
     * @Description 取得permission授權的結果
     */
    public boolean checkPermissionAuthorize(String f_strPermissionName){
        //判斷此次想要取得的permission授權狀態，是否為空
        if (General.isNullOrEmpty(f_strPermissionName)){
            General.log("VigorInternal", "[checkPermissionAuthorize] 帶入的權限為空", General.LOG_TYPE.ERROR);
            return false;
        }

        boolean bRet = true;

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= 23) {
            Context objContext = General.getContext();

            if(objContext.checkSelfPermission(f_strPermissionName) == PackageManager.PERMISSION_GRANTED)
            {
                //授權通過
                bRet = true;
            }else {
                //尚未授權
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * @Name        checkPermissionAuthorize
     * @Parameter   1.String[] f_rgstrPermissionName - 權限名稱
     * @Return      "true" - 己授權相對應的permission
     "false" - 沒有授權相對應的permission
     * @Description 取得permission授權的結果
     */
    public String[] checkPermissionAuthorize(String[] f_rgstrPermissionName){
        Context objContext = General.getContext();
        // A null array throws here; an empty array returns an empty result. Each slot holds the
        // text "true" or "false", in the same order as the input.
        String[] rgstrRet = new String[f_rgstrPermissionName.length];

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= 23) {
            for(int nCount = 0; nCount < f_rgstrPermissionName.length; nCount++){
                if(objContext.checkSelfPermission(f_rgstrPermissionName[nCount]) == PackageManager.PERMISSION_GRANTED)
                {
                    //授權通過
                    rgstrRet[nCount] = "true";
                }else {
                    //尚未授權
                    rgstrRet[nCount] = "false";
                }
            }
        }
        else
            for (int nCount = 0; nCount < f_rgstrPermissionName.length; nCount++)
            {
                rgstrRet[nCount] = "true";
            }

        return rgstrRet;
    }
}

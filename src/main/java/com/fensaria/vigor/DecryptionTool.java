/*
 * Decrypts Base64 text with RSA and reports the outcome through a CommonResult. getDecryptionCode
 * checks each input, decodes the ciphertext and dispatches on the decryption type.
 * RSAdecryptByPrivateKey rebuilds a private key from a Base64 modulus and exponent, then runs the
 * cipher. A true return means the plaintext is in tResult; failures are described in the result's
 * error fields.
 */
package com.fensaria.vigor;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 產生各種的解密資料
 *
 */
public class DecryptionTool {
    public static final String TAG = "DecryptionTool";

    @SuppressWarnings({"unused"})
    public static <K, V> boolean getDecryptionCode(General.DECRYPTION_TYPE f_objDecryptionType, String f_strPublicKey, String f_strPrivateKey, String f_strDecryptionData, final Map<K, V> f_mapParameters, CommonResult<String> f_objRetVal) {
        // Starts false, so only a successful private-key decryption makes the method return true.
        boolean l_isResult = false;

        // The result holder is checked first because every later failure path writes its error
        // into it; without a holder the only report is a warning log.
        if(f_objRetVal == null) {
            General.log("DecryptionTool", "[getDecryptionCode] 結果回傳欄位為空。", General.LOG_TYPE.WARN);
            return false;
        }
        if(f_objDecryptionType == null) {
            f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_objRetVal.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的解密類型欄位異常。帶入為 null";
            return false;
        }
        if(General.isNullOrEmpty(f_strPublicKey)) {
            f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_objRetVal.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的公開金鑰欄位為空";
            return false;
        }
        if(General.isNullOrEmpty(f_strPrivateKey)) {
            f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_objRetVal.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的私密金鑰欄位為空";
            return false;
        }
        if(General.isNullOrEmpty(f_strDecryptionData)) {
            f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_objRetVal.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入要解密的資料欄位為空";
            return false;
        }

        switch (f_objDecryptionType) {
            case RSA_PUBLICKEY:
                break;
            case RSA_PRIVATEKEY: // RSA 私鑰解密
                try {
                    // The ciphertext is Base64-decoded here, so malformed input throws inside this
                    // try and lands in the catch below instead of reaching the RSA helper.
                    l_isResult = RSAdecryptByPrivateKey(f_strPublicKey, f_strPrivateKey, Base64.decode(f_strDecryptionData, Base64.DEFAULT), f_objRetVal);
                } catch(Exception err) {
                    f_objRetVal.ErrorMessage = "發生 Exception," +
                            "f_strPublicKey = " + f_strPublicKey + "  " +
                            "f_strDecryptionData = " + f_strDecryptionData + "  " +
                            "額外訊息:" + err.getLocalizedMessage();
                }
                break;
            default:
                f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
                f_objRetVal.ErrorMessage = "[EncryptionTool - getEncryptionCode] 找不到相符合的加密法，帶入的加密法為:" + f_objDecryptionType.toString();
                break;
        }
        return  l_isResult;
    }

    /**
     * 私鑰解密
     *
     * @param f_strPublicKey Base64 編碼的 modulus
     * @param f_strPrivateKey Base64 編碼的私鑰指數
     * @param f_arrDecryptionData 要解密的資料
     * @param f_objRetVal 解密結果
     * @return 是否解密成功
     */
    private static boolean RSAdecryptByPrivateKey(String f_strPublicKey, String f_strPrivateKey, byte[] f_arrDecryptionData, CommonResult<String> f_objRetVal) {
        try {
            // A Base64 error in either key throws here and is reported through the helper's own
            // catch.
            byte[] privateExponentBytes = Base64.decode(f_strPrivateKey, Base64.DEFAULT);
            byte[] modulusBytes = Base64.decode(f_strPublicKey, Base64.DEFAULT);
            // Signum 1 reads the bytes as an unsigned magnitude, so a modulus whose first byte is
            // 0x80 or higher stays positive rather than becoming a negative two's-complement
            // value.
            BigInteger modulus = new BigInteger(1, modulusBytes);
            BigInteger privateExponent = new BigInteger(1, privateExponentBytes);
            // KeyFactory and Cipher are created per call.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // With PKCS#1 v1.5 padding one doFinal handles a single block, so the ciphertext must
            // fit the modulus: at most 256 bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent)));
            // The decrypted bytes become a String in the platform default charset.
            f_objRetVal.tResult = new String(cipher.doFinal(f_arrDecryptionData));
            return true;
        } catch (Exception err) {
            // Any failure in key decoding, key building or decryption ends here with UNKNOWN_ERROR
            // and false, and tResult keeps whatever value it had before.
            err.printStackTrace();
            f_objRetVal.ErrorCode = ErrorCodeList.Common.UNKNOWN_ERROR;
            f_objRetVal.ErrorMessage = "RSA 解密時發生異常，額外訊息:" + err.getLocalizedMessage();
            return false;
        }
    }
}

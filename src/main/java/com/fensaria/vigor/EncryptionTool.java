/*
 * Produces either a SHA-256 hex digest or an HMAC-SHA256 Base64 tag of a string, chosen by an
 * encryption type, and returns it in a CommonResult. getEncryptionCode validates the inputs and
 * dispatches to SHA256 or HmacSHA256. Each of these writes either the output into tResult or an
 * error code and message, and its boolean return says whether it succeeded. Along the way each
 * step appends a marker to the shared General.CheckLogStep, so that trace shows how far a call
 * got.
 */
package com.fensaria.vigor;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 產生各種的加密資料
 *
 */
public class EncryptionTool {
	public static final String TAG = "EncryptionTool";

	@SuppressWarnings({ "unused" })
	public static boolean getEncryptionCode(General.ENCRYPTION_TYPE f_objEncryptionType, String f_strKey, String f_strEncryptionData, CommonResult<String> f_objRetVal) {
		// Starts true so that NO_ENCRYPT returns success without touching tResult. The hashing
		// branches overwrite it with their own outcome, and the default case sets it false.
		boolean l_isResult = true;

		General.CheckLogStep.append("38-53,");
		// These checks form one else-if chain, so only the first failing input is reported. The
		// result holder comes first because the other branches write into it.
		if(f_objRetVal == null) {
			General.CheckLogStep.append("38-54,");
			General.log("EncryptionTool", "[getEncryptionCode] 結果回傳欄位為空。", General.LOG_TYPE.WARN);
			General.CheckLogStep.append("38-55,");
			return false;
		} else if(f_objEncryptionType == null) {
			General.CheckLogStep.append("38-56,");
			f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
			f_objRetVal.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入的加密類型欄位異常。帶入為 null";
			General.CheckLogStep.append("38-57,");
			return false;
		} else if(General.isNullOrEmpty(f_strKey)) {
			General.CheckLogStep.append("38-58,");
			f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
			f_objRetVal.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入的加密金鑰欄位為空";
			General.CheckLogStep.append("38-59,");
		} else if(General.isNullOrEmpty(f_strEncryptionData)) {
			General.CheckLogStep.append("38-60,");
			f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
			f_objRetVal.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入要加密的資料欄位為空";
			General.CheckLogStep.append("38-61,");
			return false;
		}

		switch (f_objEncryptionType) {
			case SHA256:
				General.CheckLogStep.append("38-62,");
				l_isResult = SHA256(f_strKey, f_strEncryptionData, f_objRetVal);
				General.CheckLogStep.append("38-,75");
				break;
			case HMACSHA256:
				General.CheckLogStep.append("38-76,");
				l_isResult = HmacSHA256(f_strKey, f_strEncryptionData, f_objRetVal);
				General.CheckLogStep.append("38-92,");
				break;
			// NO_ENCRYPT only logs a message and leaves tResult as the caller set it; the call
			// still returns true.
			case NO_ENCRYPT:
				General.CheckLogStep.append("38-93,");
				General.log("EncryptionTool", "[getEncryptionCode] 帶入為 NO_ENCRYPT 因此不進行加密。", General.LOG_TYPE.INFO);
				General.CheckLogStep.append("38-94,");
				break;
			default:
				General.CheckLogStep.append("38-95,");
				f_objRetVal.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
				f_objRetVal.ErrorMessage = "[EncryptionTool - getEncryptionCode] 找不到相符合的加密法，帶入的加密法為:" + f_objEncryptionType.toString();
				General.CheckLogStep.append("38-96,");
				l_isResult = false;
				break;
		}
		// Every call that reaches the switch appends this marker just before returning.
		General.CheckLogStep.append("38-97,");
		return  l_isResult;
	}

	/**
	 * SHA256加密，結果為十六進位字串
	 *
	 * @param f_strSecret secretKey（未使用）
	 * @param f_strContent 文字
	 * @param f_objRetVal 同步回傳結果型別，失敗時填入錯誤碼與說明
	 * @return 是否加密成功
	 */

	private static boolean SHA256(String f_strSecret, String f_strContent, CommonResult<String> f_objRetVal) {
		// Stays false unless the digest loop runs, and the loop always runs over the 32 digest
		// bytes, so a completed digest sets it to true.
		boolean l_isResult = false;
		General.CheckLogStep.append("38-63,");
		General.log(TAG, "[SHA256]", General.LOG_TYPE.INFO);
		try {
			General.CheckLogStep.append("38-64,");
			StringBuilder l_strResult = new StringBuilder();
			General.CheckLogStep.append("38-65,");
			MessageDigest l_objMd = MessageDigest.getInstance("SHA-256");
			General.CheckLogStep.append("38-66,");
			// getBytes() uses the platform default charset, so the same text can hash differently
			// where that default differs; the HMAC below encodes its inputs the same way.
			l_objMd.update(f_strContent.getBytes());
			General.CheckLogStep.append("38-67,");
			byte[] l_arrMb = l_objMd.digest();
			General.CheckLogStep.append("38-68,");

			String l_strTmp = "";
			for (byte l_byteTmp : l_arrMb) {
				// Masking with 0xFF turns the signed byte into 0..255 before hex formatting, e.g.
				// byte -1 gives "ff" rather than "ffffffff".
				l_strTmp = Integer.toHexString(l_byteTmp & 0xFF);
				// Single-digit values get a leading zero so each byte takes exactly two
				// characters, e.g. 10 gives "a", then "0a". The 32-byte digest therefore yields 64
				// hex characters.
				if (l_strTmp.length() == 1) {
					l_strResult.append('0');
				}
				l_strResult.append(l_strTmp);
				// tResult is rewritten on every pass, so after the last byte it holds the full hex
				// string.
				f_objRetVal.tResult = l_strResult.toString();
				l_isResult = true;
			}
			General.CheckLogStep.append("38-69,");
		} catch (NoSuchAlgorithmException err) {
			General.CheckLogStep.append("38-70,");
			err.printStackTrace();
			f_objRetVal.ErrorCode = ErrorCodeList.Common.NO_SUCH_ALGORITHM_EXCEPTION;
			f_objRetVal.ErrorMessage = "[EncryptionTool - HashSHA256] 加密時發生異常。額外訊息:" + err.toString();
			General.CheckLogStep.append("38-71,");
		} catch (Exception err) {
			General.CheckLogStep.append("38-72,");
			err.printStackTrace();
			f_objRetVal.ErrorCode = ErrorCodeList.Common.UNKNOWN_ERROR;
			f_objRetVal.ErrorMessage = "[EncryptionTool - HashSHA256-1] 加密時發生異常。額外訊息:" + err.toString();
			General.CheckLogStep.append("38-73,");
		}
		General.CheckLogStep.append("38-74,");
		return l_isResult;
	}

	/**
	 * HmacSHA256加密，結果以 Base64 編碼
	 *
	 * @param f_strSecret secretKey
	 * @param f_strContent 文字
	 * @param f_objRetVal 同步回傳結果型別，失敗時填入錯誤碼與說明
	 * @return 是否加密成功
	 */

	private static boolean HmacSHA256(String f_strSecret, String f_strContent, CommonResult<String> f_objRetVal) {
		boolean l_isResult = false;
		General.CheckLogStep.append("38-77,");
		General.log(TAG, "[HmacSHA256]", General.LOG_TYPE.INFO);
		try {
			General.CheckLogStep.append("38-78,");
			// Mac.getInstance can throw NoSuchAlgorithmException, which the outer catch maps to
			// NO_SUCH_ALGORITHM_EXCEPTION.
			Mac l_objMac = Mac.getInstance("HmacSHA256");
			General.CheckLogStep.append("38-79,");
			// The secret's default-charset bytes are used directly as the HMAC key, with no
			// hashing or padding here; HMAC itself hashes keys longer than its 64-byte block.
			SecretKeySpec l_objSecretKeySpec = new SecretKeySpec(f_strSecret.getBytes(), "HmacSHA256");
			General.CheckLogStep.append("38-80,");

			// This inner try separates a rejected key at init, reported as INVALID_KEY_EXCEPTIOM,
			// from other failures while computing the tag. Each case carries its own message
			// suffix so the trace shows which catch fired.
			try {
				General.CheckLogStep.append("38-81,");
				l_objMac.init(l_objSecretKeySpec);
				General.CheckLogStep.append("38-82,");
				// The 32-byte MAC encodes to 44 Base64 characters, with no line break, as it goes
				// into a header value.
				f_objRetVal.tResult = new String(Base64.encode(l_objMac.doFinal(f_strContent.getBytes()), Base64.NO_WRAP));
				General.CheckLogStep.append("38-83,");
				l_isResult = true;
			} catch (InvalidKeyException err) {
				General.CheckLogStep.append("38-84,");
				err.printStackTrace();
				f_objRetVal.ErrorCode = ErrorCodeList.Common.INVALID_KEY_EXCEPTIOM;
				f_objRetVal.ErrorMessage = "[EncryptionTool - HmacSHA256] 加密時發生異常。額外訊息:" + err.toString();
				General.CheckLogStep.append("38-85,");
			}catch (Exception err) {
				General.CheckLogStep.append("38-86,");
				err.printStackTrace();
				f_objRetVal.ErrorCode = ErrorCodeList.Common.UNKNOWN_ERROR;
				f_objRetVal.ErrorMessage = "[EncryptionTool - HmacSHA256-1] 加密時發生異常。額外訊息:" + err.toString();
				General.CheckLogStep.append("38-87,");
			}
		} catch (NoSuchAlgorithmException err) {
			General.CheckLogStep.append("38-88,");
			err.printStackTrace();
			f_objRetVal.ErrorCode = ErrorCodeList.Common.NO_SUCH_ALGORITHM_EXCEPTION;
			f_objRetVal.ErrorMessage = "[EncryptionTool - HmacSHA256-2] 加密時發生異常。額外訊息:" + err.toString();
			General.CheckLogStep.append("38-89,");
		} catch (Exception err) {
			General.CheckLogStep.append("38-90,");
			err.printStackTrace();
			f_objRetVal.ErrorCode = ErrorCodeList.Common.UNKNOWN_ERROR;
			f_objRetVal.ErrorMessage = "[EncryptionTool - HmacSHA256-3] 加密時發生異常。額外訊息:" + err.toString();
			General.CheckLogStep.append("38-91,");
		}

		// True only when the tag was both computed and stored in tResult.
		return  l_isResult;
	}

}

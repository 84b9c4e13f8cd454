/*
 * Reports root when Build.TAGS contains "test-keys" or any entry in SU_PATHS exists on the file
 * system, returning at the first match. A path the process cannot see counts as absent.
 */
package com.fensaria.vigor;

import android.os.Build;

import java.io.File;

/**
 * 判斷裝置是否已取得 root 權限
 */
public class CheckRoot {
    /**
     * 常見的 su 執行檔位置
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    /**
     * @return true: 系統以 test-keys 簽署，或存在 su 執行檔
     */
    public static boolean isDeviceRooted() {
        String strBuildTags = Build.TAGS;
        if (strBuildTags != null && strBuildTags.contains("test-keys")) {
            return true;
        }

        for (String strPath : SU_PATHS) {
            if (new File(strPath).exists()) {
                return true;
            }
        }
        return false;
    }
}

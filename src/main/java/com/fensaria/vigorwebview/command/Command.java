/*
 * One handler per link scheme, given the whole link Uri to act on.
 */
package com.fensaria.vigorwebview.command;

import android.net.Uri;

/**
 * 網頁裡某一種 scheme 的連結 (如 sms:、intent:) 交給 App 處理
 */
public interface Command {
    void execute(Uri f_csUri);
}

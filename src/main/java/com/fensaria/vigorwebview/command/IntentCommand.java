/*
 * Turns an intent-scheme link into an Intent and starts it from the main activity.
 */
package com.fensaria.vigorwebview.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fensaria.vigor.General;

import java.net.URISyntaxException;

/**
 * intent://...#Intent;...;end 的連結: 解析成 Intent 並開啟對應的 App
 */
public class IntentCommand implements Command {
    private static String strTAG = "IntentCommand";

    @Override
    public void execute(Uri f_csUri) {
        try {
            // URI_INTENT_SCHEME parsing takes the action, package and extras from the
            // #Intent;...;end part of the link.
            Intent csIntent = Intent.parseUri(f_csUri.toString(), Intent.URI_INTENT_SCHEME);
            General.log(strTAG, "[execute] " + csIntent, General.LOG_TYPE.INFO);
            General.getMainActivity().startActivity(csIntent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            General.log(strTAG, "[execute] 無法開啟 " + f_csUri + "。額外訊息:" + e, General.LOG_TYPE.WARN);
        }
    }
}

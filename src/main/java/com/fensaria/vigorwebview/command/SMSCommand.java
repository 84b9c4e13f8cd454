/*
 * Turns an sms link into a send-to Intent for a messaging app, with any body as an extra.
 */
package com.fensaria.vigorwebview.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fensaria.vigor.General;

/**
 * sms:號碼?body=內容 的連結: 開啟簡訊 App，帶入號碼與內容
 */
public class SMSCommand implements Command {
    private static String strTAG = "SMSCommand";

    @Override
    public void execute(Uri f_csUri) {
        // Splits at the first '?' only: for sms:123?body=hi%20there, part 0 is 123 and part 1 is
        // body=hi%20there, which is then read as a query, so body becomes "hi there".
        String[] rgstrPart = f_csUri.getEncodedSchemeSpecificPart().split("\\?", 2);
        Intent csIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + rgstrPart[0]));
        if (rgstrPart.length > 1)
            csIntent.putExtra("sms_body", Uri.parse("?" + rgstrPart[1]).getQueryParameter("body"));
        General.log(strTAG, "[execute] " + csIntent, General.LOG_TYPE.INFO);
        try {
            General.getMainActivity().startActivity(csIntent);
        } catch (ActivityNotFoundException e) {
            General.log(strTAG, "[execute] 沒有可傳送簡訊的 App。額外訊息:" + e, General.LOG_TYPE.WARN);
        }
    }
}

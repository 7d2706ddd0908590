/*
 * Shows a rating dialog with a fixed title, description and contact address, enabled and with a
 * threshold of 4, each time it is called.
 */
package com.renlerel.dp.caption.utils;

import android.content.Context;

import app.rate.dialog.RateDialog;

public final class AppRateHelper {

    public static void showRateDialog(Context mContext){
        RateDialog rater = new RateDialog(mContext, "support@example.com");
        rater.description = "It motivates us to work better.";
        rater.title = "Please Rate our App";
        rater.enabled=true;
        rater.threshold=4;
        rater.show();
    }
}

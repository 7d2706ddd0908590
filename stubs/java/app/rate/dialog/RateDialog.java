/*
 * Stand-in for the app-rating dialog library (not served here). It shows the "stars" layout,
 * whose ids app.res.Resources fixes: a rating at or above the threshold opens the app's store
 * page, a lower one a mail to the support address.
 */
package app.rate.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.res.Resources;

public final class RateDialog {
    public String title, description;
    public boolean enabled;
    public int threshold;
    private final Context context;
    private final String supportEmail;
    public AlertDialog dialog;

    public RateDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public void show() {
        if (!enabled) return;
        View view = LayoutInflater.from(context).inflate(Resources.Layout.stars, null);
        ((TextView) view.findViewById(Resources.Id.text_content)).setText(description);
        RatingBar ratingBar = view.findViewById(Resources.Id.ratingBar);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).create();
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            dialog.dismiss();
            rated(rating);
        });
        dialog.show();
    }

    private void rated(float rating) {
        Intent intent = rating >= threshold
                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail)).putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the confirm click of the caption language popup. It maps the checked radio button to a
 * language code (1 for english, 2 for hindi, 0 for any other), stores the code in App and always
 * dismisses CaptionFragment's languagePopup.
 */
package com.renlerel.dp.caption;

import android.view.View;
import android.widget.RadioGroup;

final class LanguageClickListener implements View.OnClickListener {
    final CaptionFragment fragment;
    final RadioGroup group;

    LanguageClickListener(CaptionFragment fragment, RadioGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        int previousLanguage = this.fragment.app.getCaptionLanguage();
        if (this.group.getCheckedRadioButtonId() == R.id.english) {
            this.fragment.app.setCaptionLanguage(1);
        } else if (this.group.getCheckedRadioButtonId() == R.id.hindi) {
            this.fragment.app.setCaptionLanguage(2);
        } else {
            this.fragment.app.setCaptionLanguage(0);
        }
        // The list reloads from the start only when the code changed, with refreshing set so that
        // captions in the new language replace the old list.
        if (this.fragment.app.getCaptionLanguage() != previousLanguage) {
            this.fragment.refreshing = true;
            this.fragment.loadCaptions(0, AppConstants.defaultPageSize);
        }
        this.fragment.languagePopup.dismiss();
    }
}

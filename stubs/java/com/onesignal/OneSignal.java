package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal 3 push SDK: keeps the init settings the app gives and
 * registers nothing, as there is no push service here.
 */
public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    static Builder current;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            current = this;
        }
    }
}

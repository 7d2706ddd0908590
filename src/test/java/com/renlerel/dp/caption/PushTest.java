/*
 * Feeds Firebase messaging callbacks straight into the app's messaging service. A notification
 * payload is posted as a system notification whose tap opens the main screen. A new token is
 * stored at once, sent with the next sign-in, and sent again directly when it changes while logged
 * in.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renlerel.dp.caption.utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTest {

    @Test
    public void aNotificationMessageIsPostedAndOpensTheMainScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        // Keys with the gcm.notification prefix make RemoteMessage treat the bundle as a
        // notification payload, so the service gets a title and body.
        push.putString("from", "/topics/login");
        push.putString("gcm.notification.title", "New captions");
        push.putString("gcm.notification.body", "Fresh love captions are in");
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New captions", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh love captions are in", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsKeptSentWhenLoggedInAndSentAgainAtLogin() throws Exception {
        App app = App.getInstance();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        assertEquals("token-1", app.getFcmToken());

        // The token stored while logged out goes out with the registration request at sign-in.
        waitFor(AccountTest.signIn("asha@example.com")::isFinishing);
        assertEquals("token-1", lastRequest("register.php").get("firebase"));

        service.onNewToken("token-2");
        // While logged in, a changed token reaches the backend without another sign-in, and it is
        // also kept locally.
        waitFor(() -> "token-2".equals(backend.fcmTokens.get(1)));
        assertEquals("token-2", app.getFcmToken());
    }
}

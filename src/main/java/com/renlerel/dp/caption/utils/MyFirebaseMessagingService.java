package com.renlerel.dp.caption.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.MainActivity;
import com.renlerel.dp.caption.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            boolean background = false;
            if (remoteMessage.getData().containsKey("background"))
                background = ((String) remoteMessage.getData().get("background")).equalsIgnoreCase("true");

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String msg = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // A fixed id of 0 makes each new message replace the previous notification instead of
            // adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Called with the refreshed FCM registration token.
     */
    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Send the FCM registration token to the app server when a user is logged in.
        App app = App.getInstance();
        // The new token is kept, so LoginActivity sends it at the next registration.
        app.saveFcmToken(token);
        // Without a logged-in user there is no id or access token to send, so the token is not
        // uploaded.
        if(app.isLoggedIn())
            sendRegistrationToServer(app, token);
    }

    /**
     * Sends the FCM registration token of the logged in user to the app server.
     *
     * @param app The application instance.
     * @param token The new token.
     */
    private void sendRegistrationToServer(final App app, final String token) {

        String url=app.getBaseUrl()+"dpcaption/api/updatefcm.php";
        Log.d("fullscreen","download url="+url);
        // Removing the cached entry for this URL keeps a stale response from being served.
        app.getRequestQueue().getCache().invalidate(url,true);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("ondownload","response="+response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed upload keeps the token; it is not resent here.
                app.saveFcmToken(token);
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.signatureHash.trim());
                params.put("package", app.getPackageName());
                params.put("id", app.getId());
                params.put("accessToken", app.getAccessToken());
                params.put("fcm", token);

                return params;
            }

        };

        // The timeout is 18000 ms per attempt, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(strReq);
    }
}

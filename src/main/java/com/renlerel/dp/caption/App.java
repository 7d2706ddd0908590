/*
 * Acts as the process-wide holder for shared app state. onCreate stores the singleton, computes
 * the signing-certificate hash, loads the default SharedPreferences, starts the audience network
 * and OneSignal, and fetches the two server base URLs from the native library. Other code reaches
 * it through getInstance, which returns null until onCreate has run. Preference accessors keep the
 * caption language, FCM token and user session fields, and isLoggedIn is derived from the stored
 * access token and id. Network requests go through one lazily created Volley queue.
 */
package com.renlerel.dp.caption;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.renlerel.dp.caption.models.Banner;
import com.renlerel.dp.caption.models.Category;
import com.renlerel.dp.caption.models.Language;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class App extends Application {

	private static App instance;
	SharedPreferences prefs;
	ImageView downloadImageView;
	public Banner selectedImage;
	String baseUrl = null;
	String secondUrl = null;
	public String signatureHash;
	String appName = "examplestudio";

	public ArrayList<Category> captionEntries = new ArrayList<>();

	ArrayList<Language> captionItems = new ArrayList<>();

	private RequestQueue requestQueue;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of onCreate so that anything started below can already call
		// getInstance.
		instance = this;

		signatureHash = getAppSignatureHash(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		AudienceNetworkInitializer.initAudienceNetwork(this);

		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();

		// The URLs are resolved eagerly here; the getters below ask the native code again only if
		// a value is still null.
		baseUrl = url();
		secondUrl = url2();
	}

	public final String getBaseUrl() {
		if (baseUrl == null) {
			baseUrl = url();
		}
		return baseUrl;
	}

	public final String getCaptionBaseUrl() {
		if (secondUrl == null) {
			secondUrl = url2();
		}
		return secondUrl;
	}

	public final RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built once with the application context, so the queue is not tied to any activity's
			// lifetime.
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public final <T> void addToRequestQueue(Request<T> req) {
		// Every request gets the same tag, so all pending requests can be cancelled together with
		// cancelAll on VolleyLog.TAG.
		req.setTag(VolleyLog.TAG);
		getRequestQueue().add(req);
	}

	private static String getAppSignatureHash(Context context) {
		String hash = "";
		try {
			// Get app signature
			Signature[] packageInfoSigs = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Each signature overwrites hash, so with several signatures the result is the last
			// one's; with none, or on any exception, the empty string is returned.
			for (Signature packageInfoSig : packageInfoSigs) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(packageInfoSig.toByteArray());
				// The "SHA" digest is SHA-1, 20 bytes, and flag 0 is Base64.DEFAULT, giving 28
				// characters followed by a newline.
				hash = new String(Base64.encode(messageDigest.digest(), 0));
				Log.e("hash key", hash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return hash;
	}

	public final void setCaptionLanguage(int language) {
		// commit writes synchronously; getCaptionLanguage returns 0 while nothing has been stored.
		prefs.edit().putInt("caption_language", language).commit();
	}

	public final int getCaptionLanguage() {
		return prefs.getInt("caption_language", 0);
	}

	public final String getFcmToken() {
		return prefs.getString("fcm", "");
	}

	public final void saveFcmToken(String token) {
		prefs.edit().putString("fcm", token).commit();
	}

	public final String getAccessToken() {
		return prefs.getString("accessToken", "");
	}

	public final String getName() {
		return prefs.getString("name", "");
	}

	public final String getId() {
		return prefs.getString("id", "");
	}

	/**
	 * Keys are overwritten with empty strings rather than removed, which the getters treat the
	 * same as missing values, so isLoggedIn is false afterwards.
	 */
	public final void clearUserData() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name", "");
		editor.putString("username", "");
		editor.putString("photo", "");
		editor.putString("accessToken", "");
		editor.putString("id", "");
		editor.commit();
	}

	public final boolean isLoggedIn() {
		return !getAccessToken().isEmpty() && !getId().isEmpty();
	}

	public static native String url();

	public static native String url2();

	static {
		// The static initializer loads the library before url() or url2() can run.
		System.loadLibrary("hello-jni");
	}
}

/*
 * Handles Google sign-in for the app, checks the user with a SafetyNet reCAPTCHA challenge, and
 * then registers or logs the user in on the server. The Google button starts the sign-in intent,
 * and onActivityResult picks up the account. It then asks for a reCAPTCHA token and, once a
 * non-empty token comes back, posts the account fields, package name, signature hash, FCM token
 * and reCAPTCHA token to the register endpoint with Volley. A successful reply stores the user's
 * details in the shared preferences, returns RESULT_OK and closes the screen. The progressDialog
 * field is created just before the request is queued, and both Volley listeners dismiss it.
 */
package com.renlerel.dp.caption;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {
    ImageView crossButton;

	LinearLayout googleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // The preferences come from the App singleton, so values written here are the ones the
        // rest of the app reads through App.
        app = App.getInstance();
        prefs = app.prefs;
        // A full-size window with a transparent background lets the layout draw the whole screen
        // over the previous activity.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        crossButton = (ImageView) findViewById(R.id.cross1);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		// Asking for the email scope is what makes account.getEmail() return a value later, which
		// is sent as the "email" parameter.
		builder.requestEmail();
		GoogleSignInOptions gso = builder.build();
		signInClient = GoogleSignIn.getClient(this, gso);
		googleButton = (LinearLayout) findViewById(R.id.google);
		googleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleSignInClient client = signInClient;
				Intent signInIntent = client.getSignInIntent();
				// The result comes back in onActivityResult under RC_SIGN_IN.
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});

    }

    App app;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Results under any other request code are ignored by onActivityResult.
     */
    public static final int RC_SIGN_IN = 10;
    private GoogleSignInClient signInClient;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Any failure here, including a cancelled sign-in, is caught by the outer catch
                // and shown as a failed login.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
				Log.d("login", "google id="+account.getId()+" name="+account.getDisplayName()+" email="+account.getEmail());
				// The check runs asynchronously. Its listeners are registered with this activity,
				// so they are scoped to its lifecycle.
				Task<SafetyNetApi.RecaptchaTokenResponse> result = SafetyNet.getClient(this).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");
				result.addOnSuccessListener(LoginActivity.this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
					@Override
					public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
						// Indicates communication with reCAPTCHA service was
						// successful.
						String userResponseToken = response.getTokenResult();
						Log.d("login", "success="+userResponseToken);
						// An empty token sends no request and shows no dialog, so the user simply
						// stays on the login screen.
						if (!userResponseToken.isEmpty()) {
							final String name = account.getDisplayName();
							final String email = account.getEmail();
							final String photo;
							// A missing photo URL becomes "" so that no parameter value is null
							// when the request body is built.
							if(account.getPhotoUrl()==null)
								photo = "";
							else
								photo = account.getPhotoUrl().toString() ;
							final String username = account.getId();
							final String token = userResponseToken;

							String url = app.getBaseUrl() + "dpcaption/api/register.php";
							// Invalidating with fullExpire set to true makes any cached entry for
							// this URL expired, so a stale login reply is not reused.
							app.getRequestQueue().getCache().invalidate(url, true);
							StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									progressDialog.dismiss();
									try {
										JSONObject jsonObject = new JSONObject(response);
										// "details" arrives as a string that holds a JSON array,
										// so it is parsed a second time. Any other status shows
										// the server's "message" instead.
										if(jsonObject.getString("status").equals("success")){
											JSONArray jsonArray = new JSONArray(jsonObject.getString("details"));
											for (int j = 0; j < jsonArray.length(); j++) {
												JSONObject details = jsonArray.getJSONObject(j);
												String id = details.getString("id");
												String accessToken = details.getString("accessToken");
												// The server id and accessToken are stored together
												// with the Google-derived name, id (as "username")
												// and photo. commit() writes synchronously before
												// the activity finishes.
												SharedPreferences.Editor editor = app.prefs.edit();
												editor.putString("name", name);
												editor.putString("username", username);
												editor.putString("photo", photo);
												editor.putString("accessToken", accessToken);
												editor.putString("id", id);
												editor.commit();
												// RESULT_OK tells the activity that started this
												// screen that the login completed.
												setResult(RESULT_OK);
												finish();
												Toast.makeText(getApplicationContext(),"You have logged in successfully",Toast.LENGTH_SHORT).show();
												FirebaseMessaging.getInstance().subscribeToTopic("login");
											}
										}
										else{
											Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
										}


									} catch (JSONException e) {
										// A reply that is not the expected JSON is treated as a
										// failed login.
										e.printStackTrace();
										Toast.makeText(getApplicationContext(),"Login failed. Please try again",Toast.LENGTH_SHORT).show();
									}

								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									error.printStackTrace();
									progressDialog.dismiss();
									NetworkResponse response = error.networkResponse;
									// Only server errors that carry a body are parsed for a
									// "message". Timeouts and other errors only dismiss the
									// dialog.
									if (error instanceof ServerError && response != null) {
										try {
											// The body is decoded with the charset from the
											// response headers, falling back to UTF-8.
											String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
											JSONObject obj = new JSONObject(res);
											Toast.makeText(com.renlerel.dp.caption.LoginActivity.this, obj.getString("message"),Toast.LENGTH_SHORT).show();
											System.out.println("error" + obj);
										} catch (UnsupportedEncodingException e1) {
											// Couldn't properly decode data to string
											e1.printStackTrace();
										} catch (JSONException e2) {
											// returned data is not JSONObject?
											e2.printStackTrace();
										}
									}

								}

							}) {
								@Override
								public Map<String, String> getParams() {
									Log.d("login","params");
									Map<String, String> params = new HashMap<>();
									params.put("name", name);
									params.put("email", email);
									params.put("user_name", username);
									params.put("photo", photo);
									params.put("package", app.getPackageName());
									// app.signatureHash is dereferenced here, so a null key would throw
									// when Volley builds the request body.
									params.put("key", app.signatureHash.trim());
									params.put("firebase", app.getFcmToken());
									params.put("token",token);
									return params;
								}
							};
							// The dialog is created right before the request is queued, so it
							// exists when either listener dismisses it.
							progressDialog = new ProgressDialog(com.renlerel.dp.caption.LoginActivity.this, R.style.AppCompatAlertDialogStyle);
							progressDialog.setMessage("Signing In..");
							progressDialog.show();
							app.addToRequestQueue(postRequest);
						}
					}
				}).addOnFailureListener(this, new OnFailureListener() {
					// A failed reCAPTCHA call is only logged. API errors are logged with their
					// status-code name, and other errors with their message.
					@Override
					public void onFailure(Exception e) {
						if (e instanceof ApiException) {
							Log.d("login","Error: " + CommonStatusCodes.getStatusCodeString(((ApiException) e).getStatusCode()));
						} else {
							Log.d("login","Error: " + e.getMessage());
						}
					}
				});
            } catch (Exception e) {

				// Sign-in failures are shown and the user remains on this screen.
				Toast.makeText(getApplicationContext(),"Login failed. Please try again",Toast.LENGTH_SHORT).show();
				return;
			}
		}

	}
}

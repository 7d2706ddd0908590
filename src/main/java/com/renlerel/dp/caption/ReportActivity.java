/*
 * Sends a report for one image, with the typed reason, signed with the app key and the user's id
 * and access token. The send button is disabled while the request is out. A parsed server reply
 * closes the screen with a toast, while a network error shows a message and enables the button
 * again so the user can retry. A "logout" status also clears the stored user.
 */
package com.renlerel.dp.caption;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the image whose id comes in the "id" extra, for the logged-in user, then closes.
 */
public class ReportActivity extends AppCompatActivity {
    App app;
    EditText reason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        app = App.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reason = (EditText) findViewById(R.id.reason);
        Button send = (Button) findViewById(R.id.send);
        send.setOnClickListener(view -> {
            // Disabling the button before sending keeps a double tap from filing the same report
            // twice.
            send.setEnabled(false);
            // Without an "id" extra, the report goes out for image 0.
            sendReport(getIntent().getIntExtra("id", 0), reason.getText().toString());
        });
    }

    final void sendReport(final int imageId, final String reasonText) {
        String url = app.getBaseUrl() + "dpcaption/api/report.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The server ends a session whose access token it no longer knows.
                if (jsonObject.getString("status").equals("logout")) {
                    app.clearUserData();
                    Toast.makeText(getApplicationContext(), "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
                // The screen closes for every parsed reply, success or not; only an unparsable
                // reply leaves it open.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            error.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to send the report", Toast.LENGTH_SHORT).show();
            // The button is looked up again here because this lambda does not hold it.
            findViewById(R.id.send).setEnabled(true);
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.signatureHash.trim());
                params.put("package", app.getPackageName());
                params.put("id", app.getId());
                params.put("accessToken", app.getAccessToken());
                params.put("image_id", "" + imageId);
                params.put("reason", reasonText);
                return params;
            }
        };
        // Uses Volley's default retry count and backoff, with an 18-second timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Saves the picture shown in App.downloadImageView as a JPEG on external storage, then lets the
 * user share it. onCreate waits one second and starts saveImageTask, which compresses the bitmap
 * on a background thread, stores the file in savedFile and sets saved. Its onPostExecute then sets
 * downloaded, shows the done state and reports the download to the server. The share buttons check
 * downloaded before reading savedFile, so they work only after a good save. The screen also loads
 * a banner ad from one of two networks chosen at random.
 */
package com.renlerel.dp.caption;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.utils.AppRateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Set by saveImageTask on its background thread, and read by the share buttons only once
     * downloaded is true.
     */
    File savedFile;
    ProgressBar progressBar;
    ImageView checkedIcon;
    ImageView shareButton;
    ImageView facebookButton;
    ImageView whatsappButton;
    ImageView instaButton;
    ImageView crossButton;
    TextView titleText;
    /**
     * Id of the image from the caller's String extra, sent back to the server unchanged.
     */
    String imageId;
    /**
     * Becomes true only after a save succeeded, set in onPostExecute on the main thread. It gates
     * every share button.
     */
    boolean downloaded=false;
    App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since window features must be requested before content is
        // added.
        requestWindowFeature(1);
        setContentView(R.layout.activity_download);
        AppRateHelper.showRateDialog(this);

        app=App.getInstance();
        imageId=getIntent().getStringExtra("id");
        getWindow().setLayout(-1, -1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.progressBar=(ProgressBar)findViewById(R.id.progress);
        checkedIcon=(ImageView)findViewById(R.id.checked);
        shareButton=(ImageView)findViewById(R.id.share);
        facebookButton=(ImageView)findViewById(R.id.facebook);
        whatsappButton=(ImageView)findViewById(R.id.whatsapp);
        instaButton=(ImageView)findViewById(R.id.insta);
        crossButton=(ImageView)findViewById(R.id.cross1);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadActivity.this.finish();
            }
        });
        // Saving needs the view handed over by the caller. Without it no task starts and onResume
        // closes the screen. The one-second delay runs on the main looper before the task is
        // queued.
        if (this.app.downloadImageView != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    saveImageTask saveImageTask = new saveImageTask();
                    Void[] voidArr = new Void[0];
                    saveImageTask.execute(voidArr);
                }
            }, 1000);
        }
        titleText=findViewById(R.id.title);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All share buttons follow the same rule: before the save finishes they only show
                // a toast.
                if(!downloaded)
                    Toast.makeText(DownloadActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                else
                    shareImage("",savedFile);
            }
        });
        // Each app button passes a package name so the share goes straight to that app.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!downloaded) {
                    Toast.makeText(DownloadActivity.this, "Downloading Image. Try Again", Toast.LENGTH_SHORT).show();
                }
                else
                    shareImage("com.facebook.katana",savedFile);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!downloaded) {
                    Toast.makeText(DownloadActivity.this, "Downloading Image. Try Again", Toast.LENGTH_SHORT).show();
                }
                else
                    shareImage("com.whatsapp",savedFile);
            }
        });
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!downloaded) {
                    Toast.makeText(DownloadActivity.this, "Downloading Image. Try Again", Toast.LENGTH_SHORT).show();
                }
                else
                    shareImage("com.instagram.android",savedFile);
            }
        });
        final AdManager adManager=new AdManager(this);
        RelativeLayout bannerContainer=findViewById(R.id.banner_container);
        String fbBanner= AppConstants.fbBannerId;
        final String admobBanner=AppConstants.adMobBannerId;
        // The fallback callback asks showBannerWithFallback for the rectangle unit, as
        // CategoryFullScreenActivity does.
        AdManager.FallbackCallback fallbackCallback = new AdManager.FallbackCallback() {
            @Override
            public void onFallback() {
                adManager.showBannerWithFallback(bannerContainer, AppConstants.fbRectangleId, AppConstants.adMobBannerId);;
            }
        };
        adManager.useFallback = true;
        adManager.fbBannerId = fbBanner;
        adManager.adMobBannerId = admobBanner;
        adManager.fallbackCallback = fallbackCallback;
        // Below API 15 no banner is loaded.
        if (Build.VERSION.SDK_INT >= 15) {
            // pick one of the two banner networks at random
            if (new Random().nextBoolean()) {
                adManager.loadFacebookBanner(bannerContainer, fbBanner);
            } else {
                adManager.loadAdMobBanner(bannerContainer, admobBanner);
            }
        }
    }


    /**
     * Raw AsyncTask: saveImage runs in doInBackground off the main thread, and its success travels
     * in the saved field, not in the result, which is null. onPostExecute runs on the main thread
     * and reads that field.
     */
    final class saveImageTask extends AsyncTask {
        private String savedPath;
        /**
         * 1 after the file was written and handed to the scanner, 0 otherwise.
         */
        int saved=0;

        saveImageTask() {
        }

        protected void onPreExecute() {
        }

        protected Object doInBackground(Object[] objArr) {
            return saveImage();
        }

        protected void onProgressUpdate(Object[] objArr) {
        }

        protected void onPostExecute(Object obj) {
            // After a good save, the UI switches to the done state 300 ms later and the download
            // is reported to the server once. A failure hides the spinner and says so.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(saved==1) {
                        downloaded=true;
                        progressBar.setVisibility(View.GONE);
                        checkedIcon.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.photo_downloaded));
                        final String id=imageId;
                        final App currentApp=app;
                        Log.d("app", "package=" + app.getPackageName());
                        Log.d("app", "Key=" + app.signatureHash.trim());
                        String url = app.getBaseUrl() + "dpcaption/api/adddownload.php";
                        Log.d("fullscreen","download url="+url);
                        // Drops any cached reply so the count request always goes to the network.
                        app.getRequestQueue().getCache().invalidate(url, true);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("ondownload","response="+response);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();;
                                    }
                                }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("key", currentApp.signatureHash.trim());
                                params.put("package", currentApp.getPackageName());
                                params.put("id", id);
                                return params;
                            }
                        };
                        // 18 s timeout with one retry, as in the related-images request.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
                        app.addToRequestQueue(stringRequest);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Failed to Download", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 300);
        }

        private Void saveImage() {
            // Precondition: the view's current drawable is a BitmapDrawable. The caller opens this
            // screen only after Picasso has set a real bitmap with setImageBitmap, which the view
            // wraps in one.
            Bitmap bm = ((BitmapDrawable) app.downloadImageView.getDrawable().getCurrent()).getBitmap();
            try {
                // Files go to a "DP and Caption" folder at the root of external storage, which
                // needs the write permission the caller asked for.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +
                        "/DP and Caption");
                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                // Create a media file name
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                String mImageName = "Image_" + timeStamp +  ".jpg";
                savedFile =  new File(mediaStorageDir.getAbsolutePath() + "/" + mImageName);
                Log.e("path...",""+savedFile.getAbsolutePath());
                savedPath = mediaStorageDir.getAbsolutePath() + "/" + mImageName;
                FileOutputStream outStream = null;
                outStream = new FileOutputStream(savedFile);
                // JPEG at quality 100, the type the share intent declares.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();
                // Registers the new file with the media store so galleries list it. The callback
                // only logs the path and uri.
                MediaScannerConnection.scanFile(DownloadActivity.this,
                        new String[]{savedFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                // Reached only when every step above ran without an exception. Any failure leaves
                // saved at 0, and onPostExecute shows "Failed to Download".
                saved=1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * An empty app name means any app can take the share. Below API 24 a file URI is used.
     */
    void shareImage(String app, File path){
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!app.equals("")) {
            intent.setPackage(app);
        }
        Uri cUri=null;
        if (Build.VERSION.SDK_INT < 24) {
            cUri= Uri.fromFile(path);
            intent.putExtra("android.intent.extra.STREAM", cUri);
        }
        else {
            // From API 24 a file URI can't be shared outside the app, so FileProvider builds a
            // content URI. Its authority, the package name plus ".provider", must match a provider
            // declared with that authority.
            cUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",path);
            intent.putExtra("android.intent.extra.STREAM", cUri);
            intent.addFlags(1);
        }
        intent.setType("image/jpeg");
        // Fails when no activity takes the intent, for example when the named package is not
        // installed. The toast reports that instead of crashing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "App is not installed", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        // Closes the screen when no source view was handed over, since there is nothing to save.
        super.onResume();
        if(app.downloadImageView==null)
            finish();
    }
}

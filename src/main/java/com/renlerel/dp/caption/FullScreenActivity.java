/*
 * Shows a swipeable pager of images from AppConstants.sharedItems, starting on the one whose id
 * came in the intent, and fetches more from a server when the trailing loading page is reached.
 * Download and the four share buttons act on the current page's Banner; sharing an image with no
 * saved path runs ImageDownloadTask with the button's code in pendingAction, and the task's
 * onPostExecute clicks that button again once the file exists. Permission requests use the same
 * codes, so a grant replays the blocked click. maybeShowAd counts page views in preferences to
 * space out interstitials, and reporting goes through login first.
 */
package com.renlerel.dp.caption;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.renlerel.dp.caption.adapters.SlidingImagesAdapter;
import com.renlerel.dp.caption.databinding.CaptionBaseBinding;
import com.renlerel.dp.caption.models.Banner;
import com.renlerel.dp.caption.utils.AppRateHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager screen for a list of images. items holds the Banner entries copied from
 * AppConstants.sharedItems, plus a trailing null that stands for the page which loads more. Each
 * Banner's id is its image id.
 */
public class FullScreenActivity extends AppCompatActivity {
    CaptionBaseBinding binding;
    /**
     * Id taken from the intent's "id" extra, or 1 when the extra is absent; it is only used to
     * find the starting page.
     */
    int requestedId;
    /**
     * Backing list of the pager, handed to the adapter by reference through adapter.images; a null
     * appears only as the last entry, and only while more pages may exist.
     */
    ArrayList<Banner> items = new ArrayList();
    ArrayList<Integer> itemIds = new ArrayList<>();
    SlidingImagesAdapter adapter;
    String title;
    int startPosition = 0;
    /**
     * Set once a response brings back a count other than the page size; nothing clears it, so
     * after that no loading page is appended again.
     */
    boolean noMorePages = false;
    App app;
    /**
     * Written by downloadImage on the worker thread and read in onPostExecute to record the saved
     * path.
     */
    File downloadedFile;
    /**
     * downloadUrl and imageId are set from the current page just before ImageDownloadTask runs;
     * the task reads these fields instead of taking arguments, so they describe the latest
     * requested download.
     */
    String downloadUrl;
    int imageId;
    int itemCount;
    SharedPreferences prefs;
    /**
     * Maps an image id to the absolute path of its saved file; a present key marks the image as
     * downloaded, switches its icon and lets sharing skip the download. It lives only in memory,
     * so a new instance of this screen downloads again.
     */
    HashMap<Integer, String> downloadedPaths = new HashMap<>();
    private AdManager adManager;
    /**
     * 0 for a plain download, or the code (3 to 6) of the share button whose click is replayed
     * after the download finishes.
     */
    int pendingAction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_full_screen);

        app = App.getInstance();
        requestedId = getIntent().getIntExtra("id", 1);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        adManager = new AdManager(this);
        prefs = app.prefs;
        // Opening the screen counts as one view toward the ad interval.
        maybeShowAd();

        RelativeLayout bannerAdContainerLayout=(RelativeLayout)findViewById(R.id.banner_container);
        adManager.showBannerWithFallback(bannerAdContainerLayout,AppConstants.fbRectangleId, AppConstants.adMobBannerId);
        // Copies only Banner entries, so other entries in sharedItems are skipped and pager
        // positions differ from sharedItems positions. startPosition is an index into items; with
        // duplicate ids the last match wins, and with no match it stays 0. Example: sharedItems
        // [Banner 7, other, Banner 9] with requestedId 9 gives items [7, 9] and startPosition 1.
        for (int i = 0; i < AppConstants.sharedItems.size(); i++) {
            if (AppConstants.sharedItems.get(i) instanceof Banner) {
                items.add((Banner) AppConstants.sharedItems.get(i));
                itemIds.add(((Banner) AppConstants.sharedItems.get(i)).id);
                if (((Banner) AppConstants.sharedItems.get(i)).id == requestedId) {
                    startPosition = items.size() - 1;
                }
            }
        }
        itemCount = items.size();
        // a null entry marks the page that loads more images
        items.add(null);

        adapter = new SlidingImagesAdapter(this, items);
        binding.pager.setAdapter(adapter);
        // The page-change listener is only added below, so this jump to the start page does not
        // pass through onPageSelected and triggers no load and no ad count.
        binding.pager.setCurrentItem(startPosition);

        binding.previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = binding.pager.getCurrentItem();
                if (current > 0) {
                    binding.pager.setCurrentItem(--current);
                }
            }
        });

        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = binding.pager.getCurrentItem();
                // Allows stepping onto the trailing null page, which starts a load in
                // onPageSelected.
                if (current < items.size() - 1) {
                    binding.pager.setCurrentItem(++current);
                }
            }
        });
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                // Landing on the null page hides the sharing buttons and requests the next batch
                // of images.
                if (items.get(i) == null) {
                    binding.sharingOptions.setVisibility(View.INVISIBLE);
                    // start is the number of real images held, because the trailing null is
                    // excluded; for example 20 banners plus the null give size 21 and start 20,
                    // which the server gets as its offset. itemCount is set to the same value.
                    final int start = itemCount = items.size() - 1;
                    final int limit = AppConstants.defaultPageSize;

                    Log.d("Latest", "start=" + start + " limit=" + limit);
                    Log.d("app", "package=" + app.getPackageName());
                    String url = "";
                    // The endpoint is picked from the title text, ignoring case; "latest" is
                    // checked before "trending".
                    if (title.toLowerCase().contains("latest")) {
                        url = app.getBaseUrl() + "dpcaption/api/latest.php";
                    } else if (title.toLowerCase().contains("trending")) {
                        url = app.getBaseUrl() + "dpcaption/api/trending.php";
                    }

                    // Volley's Cache.invalidate with fullExpire true marks any cached entry for
                    // this URL as fully expired, so it is not served as a fresh response.
                    app.getRequestQueue().getCache().invalidate(url, true);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println(response);
                                    try {

                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only a "success" status changes the list; any other
                                        // status leaves the null page in place.
                                        if (jsonObject.getString("status").equals("success")) {
                                            // An images value that reads as null, as a JSON null
                                            // does through getString, means nothing more; only the
                                            // trailing null is removed, so the pager ends on the
                                            // last real image.
                                            if (jsonObject.getString("images") == null || jsonObject.getString("images").equals("null")) {
                                                if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                                    items.remove(items.size() - 1);
                                                }
                                                adapter.images = items;
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                // The null entry is dropped before appending, so new
                                                // images follow the last real one.
                                                if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                                    items.remove(items.size() - 1);
                                                }

                                                // images is read as text and parsed again, so this
                                                // works whether the server sends an array or an
                                                // array encoded as a string.
                                                JSONArray ar = new JSONArray(jsonObject.getString("images"));
                                                // A count that differs from limit ends paging; for
                                                // example, if limit were 20 and 7 images came back,
                                                // noMorePages is set and no new loading page is
                                                // added.
                                                if (ar.length() != limit) {
                                                    noMorePages = true;
                                                }
                                                for (int index = 0; index < ar.length(); index++) {
                                                    // Each object needs url, downloads, id, cid and
                                                    // cname; a missing key throws JSONException, which
                                                    // is caught below and only printed.
                                                    JSONObject object = ar.getJSONObject(index);
                                                    Banner banner = new Banner();
                                                    banner.imageUrl = object.getString("url");
                                                    banner.downloads = object.getInt("downloads");
                                                    banner.id = object.getInt("id");
                                                    banner.categoryId = object.getInt("cid");
                                                    banner.categoryName = object.getString("cname");

                                                    items.add(banner);
                                                }
                                                if (!noMorePages) {
                                                    items.add(null);
                                                }
                                                adapter.images = items;
                                                adapter.notifyDataSetChanged();
                                                // Visibility is recomputed because the current
                                                // position may now hold a real image where the null
                                                // page was.
                                                if (items.get(binding.pager.getCurrentItem()) == null) {
                                                    binding.sharingOptions.setVisibility(View.INVISIBLE);
                                                } else {
                                                    binding.sharingOptions.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network error the list is left unchanged, so the null
                                    // page stays current with sharing hidden; selecting that page
                                    // again sends a new request.
                                    error.printStackTrace();
                                    adapter.images = items;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("key", app.signatureHash.trim());
                            params.put("package", app.getPackageName());
                            params.put("start", "" + start);
                            params.put("limit", "" + limit);
                            params.put("version", "1");
                            return params;
                        }
                    };

                    // The policy is set before enqueueing, so the 18 second timeout applies to
                    // every attempt.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    app.addToRequestQueue(stringRequest);
                } else {
                    // A real image shows the sharing buttons, takes its download icon from
                    // downloadedPaths and counts toward the ad interval.
                    binding.sharingOptions.setVisibility(View.VISIBLE);
                    if (downloadedPaths.containsKey(items.get(i).id)) {
                        binding.download.setImageResource(R.mipmap.icon_downloaded);
                    } else {
                        binding.download.setImageResource(R.mipmap.icon_download);
                    }
                    maybeShowAd();

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        binding.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 makes onRequestPermissionsResult click this button again once the
                // permission is granted.
                if (!hasStoragePermission()) {
                    requestStoragePermission(2);
                    return;
                }
                int currentImage = binding.pager.getCurrentItem();
                downloadUrl = items.get(currentImage).imageUrl;
                imageId = items.get(currentImage).id;

                // An image already saved by this instance is not downloaded twice; a toast is
                // shown instead.
                if (downloadedPaths.containsKey(imageId)) {
                    Toast.makeText(getApplicationContext(), "Image Already Downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    // Setting 0 means this download ends without a share, and it also clears any
                    // share code left by an earlier download.
                    pendingAction = 0;
                    AppRateHelper.showRateDialog(FullScreenActivity.this);
                    new ImageDownloadTask().execute();
                }
            }
        });
        binding.facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana", 3);
            }
        });

        binding.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp", 4);
            }
        });
        binding.insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android", 5);
            }
        });
        binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("", 6);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends the screen whenever the shared list is null or empty, since the pager is built from
        // it.
        if (AppConstants.sharedItems==null || AppConstants.sharedItems.size() <=0){
            finish();
        }

    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }

    private boolean hasStoragePermission() {
        // Before Android 6.0 storage permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission(int requestCode) {
        // The rationale check is true after an earlier denial without "don't ask again"; a toast
        // then explains the request before the system dialog.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please Provide Permission for loading images.", Toast.LENGTH_LONG).show();
        }
        // requestCode (2 to 6) comes back in onRequestPermissionsResult and chooses which button
        // is clicked again.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first result is checked because a single permission is requested. Each code
        // clicks its own button again, which now passes the permission check.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 2:
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    binding.download.performClick();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    binding.facebook.performClick();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    binding.whatsapp.performClick();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    binding.insta.performClick();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    binding.share.performClick();
                    break;

            }
        } else {
            // On denial, or on empty results as when the request is interrupted, a dialog offers
            // to ask again with the same code or to cancel.
            new AlertDialog.Builder(this)
                    .setTitle("Permission")
                    .setMessage("Provide Permission to load images")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission(requestCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(), "Images will not be loaded", Toast.LENGTH_SHORT).show();
                        }
                    })

                    .show();
        }
    }

    /**
     * packageName picks the target app, or none when empty, and action is the calling button's
     * code from 3 to 6. Without permission the request uses that code; without a saved file it
     * downloads first, and onPostExecute clicks the button again, which re-enters here with a path
     * in downloadedPaths.
     */
    final void shareToApp(String packageName, int action) {
        if (hasStoragePermission()) {

            int currentImage = binding.pager.getCurrentItem();
            imageId = items.get(currentImage).id;
            downloadUrl = items.get(currentImage).imageUrl;

            if (!downloadedPaths.containsKey(imageId)) {
                pendingAction = action;
                new ImageDownloadTask().execute();
            } else {
                File fileLocation = new File(downloadedPaths.get(imageId));
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target package is set on every API level; an empty name leaves the chooser.
                if (!packageName.equals("")){
                    intent.setPackage(packageName);
                }

                // Below API 24 a file URI is attached; from API 24 on, passing file URIs to other
                // apps throws FileUriExposedException, so FileProvider builds a content URI. The
                // authority, package name plus ".provider", must match a FileProvider declared in
                // the manifest, or getUriForFile throws.
                if (Build.VERSION.SDK_INT < 24) {

                    final Uri uri = Uri.fromFile(fileLocation);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                } else {

                    Uri uri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider",
                            fileLocation);

                    intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                }

                // The saved file is a JPEG.
                intent.setType("image/jpeg");

                // Catches ActivityNotFoundException when the named package is not installed, and
                // any other start failure, with the same toast.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FullScreenActivity.this, "App is not installed", Toast.LENGTH_SHORT).show();
                }


            }
        } else {
            requestStoragePermission(action);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==R.id.report){
            // The loading page has no image to report.
            if (items.get(binding.pager.getCurrentItem()) == null) return true;
            // Logged-in users go straight to ReportActivity with the image id; others log in first
            // under request code 1, and onActivityResult continues from there.
            if (app.isLoggedIn()){
                Intent intent = new Intent(FullScreenActivity.this, ReportActivity.class);
                intent.putExtra("id", items.get(binding.pager.getCurrentItem()).id);
                startActivity(intent);
            }
            else {
                startActivityForResult(new Intent(this, LoginActivity.class),1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues the report only after a successful login and only when the current page holds
        // a real image.
        if (requestCode==1 && resultCode==RESULT_OK && items.get(binding.pager.getCurrentItem()) != null){
            Intent intent = new Intent(FullScreenActivity.this, ReportActivity.class);
            intent.putExtra("id", items.get(binding.pager.getCurrentItem()).id);
            startActivity(intent);
        }
    }

    /**
     * Downloads downloadUrl on a worker thread and saves it as a JPEG in the "DP and Caption"
     * folder of external storage. On success it records the path, reports the download to the
     * server and replays pendingAction. It shares downloadedFile, downloadUrl, imageId and
     * pendingAction with the activity through fields.
     */
    final class ImageDownloadTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Becomes 1 only after the file is written and the scan is requested; any failure leaves
         * it at 0.
         */
        int downloadSucceeded = 0;
        private String savedPath;

        @Override
        protected final void onPreExecute() {
            // The dialog is created on the UI thread before the work starts and is dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(FullScreenActivity.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] objects) {

            return downloadImage();
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The Handler is created on the main thread, so the runnable runs on the UI thread 300
            // ms later, where the dialog closes and the result is applied.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();

                    if (downloadSucceeded == 1) {
                        // imageId is read when the runnable runs, not when the download started.
                        downloadedPaths.put(imageId, downloadedFile.getAbsolutePath());
                        // Copied into a local so that getParams, which Volley calls later, sends
                        // this id even if imageId changes in the meantime.
                        int id = imageId;
                        Log.d("app", "package=" + app.getPackageName());

                        // Reports the download and the image id to the server; the response is
                        // only logged and failures only printed, so this never changes what the
                        // user sees.
                        String url = app.getBaseUrl() + "dpcaption/api/adddownload.php";
                        Log.d("fullscreen", "download url=" + url);

                        app.getRequestQueue().getCache().invalidate(url, true);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("ondownload", "response=" + response);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();

                                    }
                                }
                        ) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("key", app.signatureHash.trim());
                                params.put("package", app.getPackageName());
                                params.put("id", id + "");
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        app.addToRequestQueue(stringRequest);


                        // The icon follows the page that is current now, which differs from the
                        // downloaded one if the user swiped during the download.
                        if (downloadedPaths.containsKey(items.get(binding.pager.getCurrentItem()).id)) {
                            binding.download.setImageResource(R.mipmap.icon_downloaded);
                        } else {
                            binding.download.setImageResource(R.mipmap.icon_download);
                        }

                        // Clicks the share button again; it now finds the saved path and sends the
                        // image. A value of 0 clicks nothing.
                        if (pendingAction == 3) {

                            binding.facebook.performClick();

                        } else if (pendingAction == 4) {
                            binding.whatsapp.performClick();

                        } else if (pendingAction == 5) {
                            binding.insta.performClick();

                        } else if (pendingAction == 6) {
                            binding.share.performClick();

                        }


                    } else {
                        // Shown for any failure, including an I/O error that already showed
                        // "Unable to Download", so that case shows two toasts.
                        Toast.makeText(getApplicationContext(), "Failed to Download", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 300);

        }

        /**
         * Works in two stages: fetch and decode, then write. It returns null on every path; the
         * outcome travels only through downloadSucceeded and downloadedFile.
         */
        private Void downloadImage() {
            //copy image to phone directory

            Bitmap bitmap = null;
            URL url = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException and so is
                // handled by the same catch.
                url = new URL(downloadUrl);
                URLConnection connection = null;
                connection = url.openConnection();

                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode; compress below then throws
                // NullPointerException, which the outer catch takes, leaving downloadSucceeded at
                // 0.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // Runs on a worker thread, so the toast has to be posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Unable to Download", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            try {

                // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which
                // the outer catch takes.
                File dir = new File(Environment.getExternalStorageDirectory() + "/DP and Caption");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The name carries the current time to the second, so a save at 09:05:03 gives
                // Image_ followed by the day, month and year, then _090503.jpg; two saves in the
                // same second get the same name.
                String timeStamp = (new SimpleDateFormat("ddMMyyyy_HHmmss")).format(new Date());
                String finalFileName = "Image_" + timeStamp + ".jpg";

                downloadedFile = new File(dir.getAbsolutePath() + "/" + finalFileName);
                Log.e("path...", "" + downloadedFile.getAbsolutePath());
                savedPath = dir.getAbsolutePath() + "/" + finalFileName;
                FileOutputStream fos = null;
                fos = new FileOutputStream(downloadedFile);

                // Re-encodes to JPEG at quality 100, whatever the source format was.
                // The stream is closed also when compress throws.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                // The media scanner adds the file to the media store so gallery apps list it; the
                // callback only logs, and success is flagged without waiting for the scan.
                MediaScannerConnection.scanFile(FullScreenActivity.this,
                        new String[]{downloadedFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);


                            }
                        });
                downloadSucceeded = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    final void maybeShowAd() {
        // The "slide_ad" counter starts at 1; each call either shows an ad and resets it to 1 or
        // adds 1. From a fresh start, calls 1 to 9 read 1 to 9 and store 2 to 10, and call 10
        // reads 10, shows the ad and stores 1, so ads fall on calls 10, 20, 30. The count persists
        // across launches.
        int count = prefs.getInt("slide_ad", 1);

        Log.d("count", "count=" + count);
        if ((count % 10) == 0) {
            adManager.showInterstitial(AppConstants.fbInterstitialId, AppConstants.adMobInterstitialId, true);
            prefs.edit().putInt("slide_ad", 1).commit();
        } else {
            prefs.edit().putInt("slide_ad", count + 1).commit();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook interstitial held by adManager, if one was created.
        super.onDestroy();
        if (adManager.facebookInterstitial != null) {
            adManager.facebookInterstitial.destroy();
        }
    }
}

/*
 * Shows the image held in App.selectedImage at full size and lets the user save it, report it,
 * open its category or browse related images. onCreate reads that shared selection and loads the
 * picture through a Picasso target that sets imageLoaded. It also starts a POST for related
 * images, which fills relatedImages for the horizontal adapter. Saving hands the loaded view to
 * DownloadActivity through App.downloadImageView, and on API 23 and up it asks for storage
 * permission first. Reporting goes through LoginActivity first when the user is not logged in.
 */
package com.renlerel.dp.caption;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.RelatedImageAdapter;
import com.renlerel.dp.caption.models.Banner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen view of one image with download, report and a strip of related images. Banner's
 * category fields open that category's page.
 */
public class CategoryFullScreenActivity extends AppCompatActivity {
    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local target could be
     * collected before the bitmap arrives. Each callback writes into fullImage, so that view must
     * be found before the load starts.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            CategoryFullScreenActivity.this.fullImage.setImageBitmap(bitmap);
            // The only place imageLoaded becomes true. The download button stays blocked while the
            // placeholder or error drawable is showing.
            imageLoaded=true;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            CategoryFullScreenActivity.this.fullImage.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            CategoryFullScreenActivity.this.fullImage.setImageDrawable(placeHolderDrawable);
        }
    };

    /**
     * The image this screen shows, taken from App.selectedImage. Its downloads count is raised
     * locally on each download tap.
     */
    Banner currentImage;
    App app;
    ImageView fullImage;
    ImageView downloadButton;
    TextView downloadsText;
    RecyclerView relatedList;
    boolean imageLoaded=false;
    /**
     * Shared with the adapter: loadRelatedImages clears and refills this same list, then points
     * adapter.images at it.
     */
    ArrayList<Banner> relatedImages=new ArrayList<>();
    RelatedImageAdapter adapter;
    TextView nameText;
    ProgressBar progress;
    Button reloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_full_screen);

        AdManager adManager=new AdManager(this);
        RelativeLayout bannerContainer=findViewById(R.id.banner_container);
        adManager.showBannerWithFallback(bannerContainer, AppConstants.fbRectangleId,AppConstants.adMobBannerId);
        adManager.showInterstitial(AppConstants.fbInterstitialId,AppConstants.adMobInterstitialId,false);

        app=App.getInstance();
        // Read from shared app state rather than from the intent, so the caller must set
        // selectedImage before starting this activity.
        currentImage=app.selectedImage;
        imageLoaded=false;
        getSupportActionBar().setTitle("Download Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadButton=(ImageView)findViewById(R.id.download);
        downloadsText=(TextView)findViewById(R.id.downloads);
        nameText=(TextView) findViewById(R.id.cname);
        // The return stops onCreate before any listener or load can touch a null currentImage.
        if(currentImage==null){
            Toast.makeText(getApplicationContext(),"Unable to load Image",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        downloadsText.setText(currentImage.downloads + " Downloads");

        nameText.setText(currentImage.categoryName);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CategoryActivity receives the category's int id under "id" and its name under
                // "title".
                Intent i = new Intent(CategoryFullScreenActivity.this, CategoryActivity.class);
                i.putExtra("id", currentImage.categoryId);
                i.putExtra("title", currentImage.categoryName);
                startActivity(i);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DownloadActivity reads the bitmap out of fullImage, so it must wait until the
                // real image, not the placeholder, is in the view.
                if (!imageLoaded) {
                    Toast.makeText(CategoryFullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Below API 23 the permission is granted at install time, and a result of 0 from
                // checkSelfPermission means granted. Request code 2 is the one
                // onRequestPermissionsResult handles.
                if (Build.VERSION.SDK_INT < 23 || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    // Hands the view itself to DownloadActivity through shared app state, while
                    // the id goes as a String extra.
                    app.downloadImageView = CategoryFullScreenActivity.this.fullImage;
                    Intent downloadIntent = new Intent(CategoryFullScreenActivity.this, DownloadActivity.class);
                    downloadIntent.putExtra("id", "" + currentImage.id);
                    // Counted on the client for display only. For example, 41 becomes "42
                    // Downloads". DownloadActivity reports the download to the server after the
                    // file is saved.
                    currentImage.downloads+=1;
                    downloadsText.setText(currentImage.downloads + " Downloads");
                    startActivity(downloadIntent);
                } else if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(CategoryFullScreenActivity.this, "Please Provide Permission for loading images.", Toast.LENGTH_LONG).show();
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                } else {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                }
            }
        });

        // Must be assigned before the Picasso call below, since the target's callbacks write into
        // this view and onPrepareLoad runs during into().
        fullImage=(ImageView)findViewById(R.id.image);
        Log.d("full", "url=" + currentImage.imageUrl);
        // The loading drawable is used both while fetching and on failure, so a failed load looks
        // like a pending one and imageLoaded stays false.
        Picasso.with(this).load(currentImage.imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(picassoTarget);

        relatedList=(RecyclerView) findViewById(R.id.relatedimages);

        reloadButton=(Button)findViewById(R.id.reload);
        progress=(ProgressBar)findViewById(R.id.progress);

        // The related images scroll sideways.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedList.setLayoutManager(layoutManager);
        adapter=new RelatedImageAdapter(relatedImages,this);
        relatedList.setAdapter(adapter);
        // Reload repeats the same request. It is visible only after a reply with no images, an
        // unparsable reply or a network error.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRelatedImages();
            }
        });

        loadRelatedImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled, the code used by the download button and the dialog below. Other
        // codes are ignored.
        switch (requestCode) {
            case 2:
                // An empty grantResults, which the platform gives when the request is interrupted,
                // is treated as a refusal. A value of 0 means granted.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    // Replays the download tap, which now passes the permission check and opens
                    // DownloadActivity.
                    this.downloadButton.performClick();
                    return;
                }
              // On refusal the dialog offers another request with the same code, which comes back
              // into this method. Cancel only shows a toast.
              new AlertDialog.Builder (this).setTitle("Permissiom").setMessage("Provide Permission to load images").setIcon (android.R.drawable.ic_dialog_alert).setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            Toast.makeText(CategoryFullScreenActivity.this, "Please Provide Permission for loading images.", Toast.LENGTH_LONG).show();
                        }
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getApplicationContext(), "Images will not be loaded", Toast.LENGTH_SHORT).show();
                    }
                }).show();
                return;
            default:
                return;
        }
    }

    /**
     * Fetches images related to currentImage and its category. The spinner shows and reload hides
     * for the whole request. The list is emptied first so a reload never adds to old results.
     */
    void loadRelatedImages() {
        Log.d("video play", "related videos");
        progress.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        relatedImages.clear();
        Log.d("app", "package=" + app.getPackageName());
        Log.d("app", "Key=" + app.signatureHash.trim());
        String url = app.getBaseUrl() + "dpcaption/api/relatedimages.php";
        // Drops any cached reply for this URL so each call, reload included, goes to the network.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest= new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // The spinner hides on any reply. The reload button shows when the server
                        // gives "null" images or a reply that does not parse. A failed status
                        // leaves neither the list nor the reload button visible.
                        progress.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject resp=new JSONObject(response);
                            if(resp.getString("status").equals("success")){
                                // "images" is read as text and parsed again. org.json turns an
                                // array value into its JSON text, and a JSON null reads as the
                                // text "null", which means no results.
                                if(resp.getString("images")!=null && !resp.getString("images").equals("null")) {
                                    JSONArray images = new JSONArray(resp.getString("images"));
                                    // Each entry must carry url, downloads, id, cid and cname. A
                                    // missing or mistyped field throws and lands in the catch
                                    // below, which shows reload.
                                    for (int i = 0; i < images.length(); i++) {
                                        JSONObject image = images.getJSONObject(i);
                                        Banner b = new Banner();
                                        b.imageUrl = image.getString("url");
                                        b.downloads = image.getInt("downloads");
                                        b.id = image.getInt("id");
                                        b.categoryId = image.getInt("cid");
                                        b.categoryName = image.getString("cname");
                                        relatedImages.add(b);
                                    }
                                    // The adapter already holds this list, so the assignment and
                                    // notify redraw it with the new entries.
                                    adapter.images = relatedImages;
                                    adapter.notifyDataSetChanged();
                                }
                                else
                                    reloadButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progress.setVisibility(View.INVISIBLE);
                        reloadButton.setVisibility(View.VISIBLE);
                    }
                }) {
            // Sent as form fields of the POST: the trimmed signature hash, the package name, and
            // the current image and category ids. The JSONObject is built only for the log line.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.signatureHash.trim());
                params.put("package", app.getPackageName());
                params.put("id", "" + currentImage.id);
                params.put("cid",currentImage.categoryId+"");
                JSONObject p=new JSONObject(params);
                Log.d("full screen","pARAMS="+p);
                return params;
            }

            @Override
            public void addMarker(String buffer) {
                super.addMarker(buffer);
                switch (buffer) {
                    case "cache-hit":
                        break;
                    case "network-http-complete":
                        break;
                    default:
                }
            }
        };
        // The retry policy is set before the request is queued. It uses an 18 s timeout, 1 retry
        // and a backoff of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        // Volley delivers both listeners on the main thread, so they can change the views
        // directly.
        app.addToRequestQueue(stringRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The up arrow enabled in onCreate closes this screen.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        if(id==R.id.report){
            // Reporting needs a signed-in user. Otherwise LoginActivity runs first with request
            // code 1, and onActivityResult continues to the report screen.
            if(app.isLoggedIn()){
                Intent intent=new Intent(CategoryFullScreenActivity.this,ReportActivity.class);
                // The image id goes as an int here, unlike the String id sent to DownloadActivity.
                intent.putExtra("id",currentImage.id);
                startActivity(intent);
            }
            else {
                Intent login=new Intent(this,LoginActivity.class);
                startActivityForResult(login,1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login (RESULT_OK) opens the report. A cancelled login leaves the user
        // on this screen.
        if(requestCode==1){
            if(resultCode== RESULT_OK){
                Intent report=new Intent(this,ReportActivity.class);
                report.putExtra("id",currentImage.id);
                startActivity(report);
            }
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of captions for one category, fetched by POST from the app's
 * server, and lets the user share or copy a caption, its tags or both. onCreate wires the list,
 * the adapter callbacks and the load-more hook, then calls loadCaptions for the first page. Each
 * successful response adds parsed CaptionItem entries, ad entries and a trailing null loading row
 * to the captions list that the adapter displays. The refreshing and endReached flags are shared
 * by the refresh, language and load-more paths. They decide whether a response replaces or extends
 * the list, and whether more pages are requested. Instagram sharing with a picked photo or video
 * goes through a storage permission check, the system picker and then onActivityResult.
 */
package com.renlerel.dp.caption;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.CaptionAdapter;
import com.renlerel.dp.caption.models.CaptionItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptionCategoryActivity extends AppCompatActivity {

    FloatingActionButton moveToTopButton;

    /**
     * Sent as the id parameter of every page request. It comes from the intent extra id and
     * defaults to 1 when that extra is absent.
     */
    int categoryId;
    /**
     * Mixed list shared with the adapter: CaptionItem entries, ad objects from AdFactory, and at
     * most one trailing null for the loading row. The casts in showShareOptions and onCopyHashTags
     * expect the given position to hold a CaptionItem.
     */
    List<Object> captions;
    RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;


    // set while a refresh is in progress
    boolean refreshing = false;
    // whether no further data can be loaded
    boolean endReached = false;

    private CaptionAdapter adapter;

    App app;
    /**
     * Both popups are kept as fields so that onBackPressed can close an open one before leaving
     * the activity.
     */
    PopupWindow sharePopup;
    PopupWindow languagePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        app = App.getInstance();
        moveToTopButton=findViewById(R.id.movetotop);

        String title = getIntent().getStringExtra("title");
        categoryId = getIntent().getIntExtra("id", 1);


        getSupportActionBar().setTitle(title);

        AdManager adManager = new AdManager(this);

        adManager.showInterstitial(AppConstants.fbInterstitialId, AppConstants.adMobInterstitialId, false);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads from offset 0. Setting refreshing first makes the success
        // handler clear the old list before the new page is added.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshing = true;
            loadCaptions(categoryId, 0, AppConstants.defaultPageSize);
        });

        // Scroller that ends with the target row aligned at the top of the list. The move-to-top
        // button uses it to animate back to position 0.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoryId = getIntent().getIntExtra("id", 1);


        recyclerView = (RecyclerView) findViewById(R.id.list);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);


        captions = new ArrayList<>();
        // Each callback gets a position into captions. The share, Instagram and copy actions pass
        // captionType 1, 2 or 3, and showShareOptions uses it to pick the final action. Copying
        // hashtags skips the popup.
        adapter = new CaptionAdapter(this, captions, recyclerView, false,
                new CaptionAdapter.CaptionActionListener() {
                    @Override
                    public void onShareCaption(int position) {
                        showShareOptions("Share Caption", "Copy & Share", 1, position);
                    }

                    @Override
                    public void onShareToInstagram(int position) {
                        showShareOptions("Share with Instagram", "Copy & Open Instagram", 2, position);
                    }

                    @Override
                    public void onCopyCaption(int position) {
                        showShareOptions("Copy Caption", "Copy & Close", 3, position);
                    }

                    @Override
                    public void onCopyHashTags(int position) {
                        copyToClipboard(((CaptionItem) captions.get(position)).tags, "Tags has been copied");
                    }
                });

        recyclerView.setAdapter(adapter);

        // First page with refreshing still false, so it is appended to the empty list.
        loadCaptions(categoryId, 0, AppConstants.defaultPageSize);


        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        // Called by the adapter when more rows are wanted. Once a short page has set endReached,
        // no more requests are made until a refresh or language change resets it.
        adapter.loadMoreListener = () -> {
            if(endReached)
                return;

            // Start offset for the next page: the captions loaded, without the ad entries and the
            // null loading row. For example, 30 captions, two ads and the null row make 33
            // entries, so start is 30.
            loadCaptions(categoryId, adapter.loadedItemCount(), AppConstants.defaultPageSize);
        };
    }

    /**
     * Requests limit captions starting at offset start and merges them into captions in the Volley
     * callbacks. The cache entry for the URL is invalidated before the request is queued.
     */
    final void loadCaptions(int categoryId, int start, int limit) {
        String url = app.getBaseUrl() + "api/category_captions.php";
        // The spinner shows for every load, load-more included, and both the success and error
        // listeners hide it again.
        swipeRefreshLayout.setRefreshing(true);
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, response -> {

            swipeRefreshLayout.setRefreshing(false);
            // Cleared in both listeners, so neither a failed nor a successful page leaves the
            // adapter's loading flag set.
            adapter.loading = false;
            try {
                Log.d("CaptionResponse", "response=" + response);

                JSONObject resultObj = new JSONObject(response);

                // Any status other than success leaves the list, refreshing and endReached
                // unchanged; only the spinner and adapter.loading are reset.
                if (resultObj.getString("status").equals("success")) {

                    // The list is cleared only once a successful response arrives, so the old
                    // items stay visible until replacements exist. If the request fails, the
                    // error listener clears refreshing.
                    if(refreshing){
                        captions.clear();
                        refreshing = false;
                        endReached = false;
                    }

                    // Drops the null loading row left by the previous page, so the new captions
                    // follow the old ones directly and at most one null stays at the end. After a
                    // refresh clear the list is empty and this step is skipped.
                    if(captions.size() > 0) {
                        if(captions.get(captions.size() - 1) == null) {
                            captions.remove(captions.size() - 1);
                        }
                    }

                    // getString also turns a nested array into its JSON text, so the value parses
                    // whether the server sends it as an array or as a string.
                    String captionsString = resultObj.getString("captions");
                    JSONArray captionsArray = new JSONArray(captionsString);

                    // A page whose size differs from limit counts as the last one. With limit 30,
                    // a page of 30 keeps endReached false, while a page of 17 sets it. A last page
                    // of exactly 30 is only detected when the next request returns 0 items.
                    if (captionsArray.length() != limit)
                        endReached = true;

                    // Every field is read with a get call, so a missing key throws JSONException
                    // and ends the loop. Captions added so far stay in the list, but no loading
                    // row is added and the adapter is not notified for that response.
                    for (int i = 0; i < captionsArray.length(); i++) {

                        JSONObject object1 = captionsArray.getJSONObject(i);

                        CaptionItem caption = new CaptionItem();
                        caption.id = object1.getInt("id");
                        caption.caption = object1.getString("caption");
                        caption.imageUrl = object1.getString("image_url");
                        caption.categoryId = object1.getInt("cid");
                        caption.categoryName = object1.getString("cname");
                        caption.subCategoryId = object1.getString("sc_id");
                        caption.subCategoryName = object1.getString("sc_name");
                        caption.tags = object1.getString("tags");
                        caption.likes = object1.getInt("likes");
                        caption.languageId = object1.getString("language_id");

                        // Ads go in before the captions at page indices 10 and 20. A full page of
                        // 30 becomes 32 entries: captions 0 to 9, an ad, captions 10 to 19, an ad,
                        // then captions 20 to 29. Pages of 10 or fewer get no ad.
                        if(i > 0) {
                            if (i == 10) {
                                // adding an ad item at this position
                                this.captions.add(AdFactory.createAd(this, true, false));
                            }

                            if (i == 20) {
                                // adding an ad item at this position
                                this.captions.add(AdFactory.createAd(this, false, true));
                            }
                        }
                        this.captions.add(caption);

                    }

                    // Only a page that may have a successor ends with the null loading row, so the
                    // list ends without one once endReached is set.
                    if(!endReached)
                        // add null for loading item
                        captions.add(null);

                    // A full rebind, because this response may have cleared, trimmed and appended
                    // the list all at once.
                    adapter.notifyDataSetChanged();

                }

            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }, error -> {
            // On failure the current list is kept. Clearing refreshing makes the next successful
            // page append instead of replacing.
            Log.d("VideoResponse", "error=" + error);
            swipeRefreshLayout.setRefreshing(false);
            adapter.loading = false;
            refreshing = false;
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields. The language comes from App's stored setting, so a language
                // change affects every later page request.
                Map<String, String> params = new HashMap<>();
                params.put("package", "com.renlerel.captionforphotos");
                params.put("key", app.signatureHash.trim());
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("language", "" + app.getCaptionLanguage());
                params.put("id", "" + categoryId);
                // the key is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("key");
                Log.d("params", new JSONObject(loggedParams) + "abcd");
                return params;
            }
        };

        // 18-second timeout, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        app.addToRequestQueue(jsObjRequest);

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed means an open popup is closed before the
        // activity finishes.
        onBackPressed();
        return true;
    }

    // captionType: 1 shares, 2 opens Instagram, anything else copies
    public final void showShareOptions(String heading, String buttonText, int captionType, int position){
        CaptionItem captionItem = (CaptionItem) captions.get(position);

        String caption = captionItem.caption;
        // With no tags there is nothing to choose between, so the action runs at once on the
        // caption text and no popup is shown.
        if(captionItem.tags == null || captionItem.tags.isEmpty()) {
            if (captionType == 1) {
                shareText(caption);
            }else if(captionType == 2){
                shareToInstagram(caption);
            }else{
                copyToClipboard(caption, "Caption has been copied.");
            }
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.caption_share_window, null);

        // Full-screen popup centered on the window; it stays open until an action or back
        // dismisses it.
        sharePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        sharePopup.showAtLocation(view, Gravity.CENTER, 0, 0);

        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.type_group);

        TextView title = (TextView) view.findViewById(R.id.title);
        Button shareAction = (Button) view.findViewById(R.id.share_action);
        CheckBox pickPhoto = (CheckBox) view.findViewById(R.id.pick_photo);

        title.setText(heading);
        shareAction.setText(buttonText);
        shareAction.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                CaptionItem item = (CaptionItem) captions.get(position);
                String shareText;

                // The checked radio button picks the caption only or the tags only. With neither
                // checked, the text is the caption and the tags on two lines.
                if(typeGroup.getCheckedRadioButtonId() == R.id.caption)
                    shareText = item.caption;
                else if(typeGroup.getCheckedRadioButtonId() == R.id.hash_tags)
                    shareText = item.tags;
                else
                    shareText = item.caption + "\n" + item.tags;

                if(captionType == 1){
                    shareText(shareText);
                    sharePopup.dismiss();
                }else if(captionType == 2){
                    // With pick photo checked, the text is copied and the gallery opens with
                    // request code 1, and the post continues in onActivityResult. The popup is
                    // dismissed only after permission is granted, so on denial it stays open and a
                    // snackbar explains why.
                    if(pickPhoto.isChecked()){
                        Dexter.withActivity(CaptionCategoryActivity.this)
                                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .withListener(new PermissionListener() {
                                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                                        if(sharePopup != null && sharePopup.isShowing()){
                                            sharePopup.dismiss();
                                        }

                                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                        photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                                        startActivityForResult(photoPickerIntent, 1);



                                        copyToClipboard(shareText, "Caption copied, Select Photo or Video");
                                    }

                                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                                        if (response.isPermanentlyDenied()) {
                                            Snackbar.make(recyclerView,  "Photo Permission not provided. Provide it in settings", Snackbar.LENGTH_SHORT).show();
                                        }else{
                                            Snackbar.make(recyclerView,  "Photo Permission not provided.", Snackbar.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // Goes straight on to the system permission dialog without
                                        // showing a rationale first.
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }else {
                        shareToInstagram(shareText);
                        sharePopup.dismiss();
                    }
                }else{
                    copyToClipboard(shareText, "Caption has been copied.");
                    sharePopup.dismiss();
                }

            }
        });

        // The photo option only appears for the Instagram action, the only branch that reads it.
        if(captionType == 2){
            pickPhoto.setVisibility(View.VISIBLE);
        }else{
            pickPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * String.valueOf turns a null caption into the text null instead of throwing. Builds below 11
     * use the older text clipboard service, later ones set a plain-text ClipData. A confirming
     * snackbar is shown either way.
     */
    final void copyToClipboard(String caption, String message){
        if(Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(String.valueOf(caption));
        }else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("message", String.valueOf(caption));
            clipboard.setPrimaryClip(clip);
        }

        Snackbar.make(recyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    final void shareText(String captionText){
        // The text is copied before the send intent starts, so it stays on the clipboard even if
        // the target app ignores EXTRA_TEXT.
        copyToClipboard(captionText, "Caption copied, Opening Options");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, captionText);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

    }

    /**
     * Copies the text first, because only the app is launched and nothing is passed to it.
     * getLaunchIntentForPackage returns null when the package has no launch activity, and any
     * exception thrown while starting is reported as not installed.
     */
    final void shareToInstagram(String captionText){
        copyToClipboard(captionText, "Caption copied, Opening Instagram");

        try {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.instagram.android");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Snackbar.make(recyclerView, "Instagram is not installed.", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the share popup first, then the language popup, and only then leaves the
        // activity.
        if(sharePopup != null && sharePopup.isShowing())
            sharePopup.dismiss();
        else{
            if (languagePopup != null && languagePopup.isShowing())
                languagePopup.dismiss();
            else
                super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.language){
            View view = getLayoutInflater().inflate(R.layout.caption_language_window, null);

            languagePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            languagePopup.showAtLocation(view, Gravity.CENTER, 0, 0);

            RadioGroup group = (RadioGroup) view.findViewById(R.id.type_group);

            Log.d("latest caption", "langauge=" + app.getCaptionLanguage());
            // Code 0 checks the both button, 1 english and 2 hindi; any other stored value leaves
            // every button unchecked.
            switch(app.getCaptionLanguage()){
                case 0: group.check(R.id.both); break;
                case 1: group.check(R.id.english); break;
                case 2: group.check(R.id.hindi); break;
            }

            Button done = (Button) view.findViewById(R.id.done);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int previousLanguage = app.getCaptionLanguage();
                    // An unchecked group falls through to 0, the same code as the both button.
                    if(group.getCheckedRadioButtonId() == R.id.english)
                        app.setCaptionLanguage(1);
                    else if(group.getCheckedRadioButtonId() == R.id.hindi)
                        app.setCaptionLanguage(2);
                    else
                        app.setCaptionLanguage(0);

                    // Only a real change reloads, from offset 0, and the refreshing flag makes
                    // that response replace the list.
                    if(app.getCaptionLanguage() != previousLanguage){
                        //refresh
                        refreshing = true;
                        loadCaptions(categoryId, 0, AppConstants.defaultPageSize);
                    }

                    languagePopup.dismiss();
                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns no result, so nothing is shared.
        if (resultCode == RESULT_OK) {
            switch(requestCode){
                // Request code 1 comes only from the Instagram photo pick in showShareOptions.
                case 1:
                    try {
                        final Uri imageUri = data.getData();

                        ContentResolver cR = this.getContentResolver();
                        String type = cR.getType(imageUri);

                        Log.d("latest", "uri="+imageUri + " type="+type);
                        // The URI text is checked before the MIME type, so a URI containing image
                        // or video decides the branch even when the type is null. Otherwise a null
                        // type or null data throws and the catch shows the error snackbar. A pick
                        // that matches neither word shares nothing.
                        if (imageUri.toString().contains("image") || type.toLowerCase().contains("image")) {

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.setPackage("com.instagram.android");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            startActivity(shareIntent);

                        } else if (imageUri.toString().contains("video") || type.toLowerCase().contains("video")) {

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setPackage("com.instagram.android");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            startActivity(shareIntent);
                        }

                    }catch (Exception ex){
                        Snackbar.make(recyclerView, "Unable to open Instagram", Snackbar.LENGTH_SHORT).show();
                    }
            }


        }
    }

}

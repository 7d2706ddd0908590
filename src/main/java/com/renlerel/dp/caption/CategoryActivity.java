/*
 * Loads one category's images from the server in pages of AppConstants.defaultPageSize and shows
 * them in a three-column grid. On start and on pull-to-refresh, loadImages(0) fills the grid and
 * replaces the list. Scrolling to the last tile calls loadImages with the current count, which
 * appends the next page. The loading flag stops the scroll listener from asking again while a
 * request is out, and endReached stops it once the server has sent a page that is not full.
 */
package com.renlerel.dp.caption;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.RelatedImageAdapter;
import com.renlerel.dp.caption.models.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged grid of one category's images (extras "id" and "title"). A tap opens the image in
 * CategoryFullScreenActivity through App.selectedImage.
 */
public class CategoryActivity extends AppCompatActivity {
    App app;
    int categoryId;
    ArrayList<Banner> images = new ArrayList<>();
    RelatedImageAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean loading = false;
    boolean endReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = App.getInstance();
        // Without an "id" extra, the grid shows category 1.
        categoryId = getIntent().getIntExtra("id", 1);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        list.setLayoutManager(layoutManager);
        adapter = new RelatedImageAdapter(images, this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The check runs on every scroll event, so the loading flag is what stops one
                // reach of the bottom from sending several requests.
                if (!loading && !endReached && layoutManager.findLastVisibleItemPosition() == images.size() - 1) {
                    // The number of images already held is the offset of the next page: with 60
                    // loaded, the request asks for start 60.
                    loadImages(images.size());
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> loadImages(0));
        findViewById(R.id.movetotop).setOnClickListener(v -> list.smoothScrollToPosition(0));
        loadImages(0);
    }

    final void loadImages(final int start) {
        loading = true;
        swipeRefreshLayout.setRefreshing(true);
        String url = app.getBaseUrl() + "dpcaption/api/categoryimages.php";
        // The cached response for this url is dropped, so a refresh or a next page is fetched from
        // the server and not replayed from the cache.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any other status leaves the list as it was. Loading is already cleared, so the
                // next scroll to the end asks again.
                if (jsonObject.getString("status").equals("success")) {
                    // The list is cleared only when the response arrives, so the old tiles stay
                    // visible during a refresh.
                    if (start == 0) images.clear();
                    JSONArray array = new JSONArray(jsonObject.getString("images"));
                    // A page whose size differs from the page size ends paging: 30 images keeps it
                    // going, 12 stops it. Each start-0 load recomputes the flag.
                    endReached = array.length() != AppConstants.defaultPageSize;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Banner banner = new Banner();
                        banner.imageUrl = object.getString("url");
                        banner.downloads = object.getInt("downloads");
                        banner.id = object.getInt("id");
                        banner.categoryId = object.getInt("cid");
                        banner.categoryName = object.getString("cname");
                        images.add(banner);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            error.printStackTrace();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.signatureHash.trim());
                params.put("package", app.getPackageName());
                params.put("id", "" + categoryId);
                params.put("start", "" + start);
                params.put("limit", "" + AppConstants.defaultPageSize);
                return params;
            }
        };
        // Sets an 18-second timeout with one retry and no growth of the timeout between tries.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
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

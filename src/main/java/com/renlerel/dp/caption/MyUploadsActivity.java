/*
 * Shows the signed-in user's uploads in a two-column grid, loaded page by page from the myuploads
 * endpoint. loadUploads posts the credentials, an offset, a page size and a sort order. Each
 * successful reply appends Banner items to the shared items list and advances the start field by
 * the number of rows received. Swipe-to-refresh and the sort menu set reloadAll and reset start,
 * so the next successful reply clears the list before refilling it. The adapter asks for more
 * pages through loadMoreListener until endReached is set, and a "logout" status clears the user
 * data and closes the screen.
 */
package com.renlerel.dp.caption;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.DpItemAdapter;
import com.renlerel.dp.caption.models.Banner;
import com.renlerel.dp.caption.utils.DataLoadListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUploadsActivity extends androidx.appcompat.app.AppCompatActivity {
    RecyclerView list;

    private SharedPreferences prefs;

    FloatingActionButton moveToTopButton;

    App app;

    private DpItemAdapter adapter;
    /**
     * Holds Banner objects. While more pages may follow, a null is kept as the last element, and
     * it is removed before the next page is appended.
     */
    ArrayList<Object> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private Handler handler;
    /**
     * Set by refresh and by sort changes. The first successful reply after it clears items and
     * resets it.
     */
    boolean reloadAll = false;

    /**
     * Set when a page comes back shorter than requested. It stops loadMoreListener from asking for
     * more until a reload clears it.
     */
    boolean endReached = false;
    /**
     * Either "date" or "downloads". It is sent as the "order" parameter.
     */
    String sortOrder = "date";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at offset 0 with reloadAll set replaces the list instead of appending
                // to it.
                reloadAll = true;
                start = 0;
                loadUploads(start, AppConstants.defaultPageSize);
            }
        });

        final RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {
                // snap to start
                return -1;
            }
        };
        app = App.getInstance();
        getSupportActionBar().setTitle("My Uploads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (RecyclerView) findViewById(R.id.list);
        // Two columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        list.setLayoutManager(layoutManager);
        adapter = new DpItemAdapter(this, items, list,getIntent().getStringExtra("title"));
        list.setAdapter(adapter);

        loadUploads(start, AppConstants.defaultPageSize);

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        handler = new Handler();

        // The adapter calls this when it needs more items. Each call requests the next page from
        // the current start offset.
        adapter.loadMoreListener = new DataLoadListener() {
            @Override
            public void onDatabaseReady() {
                if (endReached)
                    return;
                Log.d("latest", "start=" + start);
                loadUploads(start, AppConstants.defaultPageSize);
            }
        };
    }

    /**
     * Offset of the next page, equal to the number of rows received since the last reload.
     * loadUploads' start parameter shadows this field, so getParams sends the value passed in,
     * while the reply advances the field.
     */
    int start = 0;
    /**
     * Set in addMarker from Volley's request markers and read in onResponse to decide whether to
     * stop the spinner.
     */
    private boolean fromCache ;

    final void loadUploads(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        swipeRefresh.setRefreshing(true);
        Log.d("app","package="+app.getPackageName());
        String url = app.getBaseUrl() + "dpcaption/api/myuploads.php";
        // Any cached reply for this URL is expired so that each page is fetched from the network.
        app.getRequestQueue().getCache().invalidate(url, true);
        // A reload drops the answers of page requests still on their way, so only its own
        // answer clears and fills the list.
        if (reloadAll) app.getRequestQueue().cancelAll(request -> request.getUrl().equals(url));
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                // The spinner is stopped only when the reply was marked as coming from the network
                // rather than from the cache.
                if(!fromCache)
                swipeRefresh.setRefreshing(false);
                // Clearing the adapter's loading flag lets it trigger the next page load.
                adapter.loading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {

                        if (reloadAll) {
                            items.clear();
                            reloadAll = false;
                            endReached = false;
                        }


                        String images = jsonObject.getString("images");
                        // A missing list arrives as the text "null". The trailing placeholder is
                        // dropped and the grid refreshes, so any items already shown stay.
                        if (images == null || images.equals("null")) {
                            if (items.size() > 0 && items.get(items.size() - 1) == null)
                                items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(MyUploadsActivity.this, "No Uploads", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (items.size() > 0 && items.get(items.size() - 1) == null)
                            items.remove(items.size() - 1);

                        JSONArray jsonArray = new JSONArray(images);

                        // A short page means no more rows. For example, with limit 20, a page of
                        // 20 keeps paging and a page of 7 sets endReached. If the last page is
                        // exactly full, the next request gets the "null" reply.
                        if (jsonArray.length() != limit)
                            endReached = true;
                        Log.d("category activity", "length=" + jsonArray.length());
                        // Advances the field, not the parameter. For example, start goes from 0 to
                        // 20 after a full first page of 20, and the next request asks from 20.
                        MyUploadsActivity.this.start += jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject details = jsonArray.getJSONObject(i);
                            Banner banner = new Banner();
                            banner.imageUrl = details.getString("url");
                            // The reply's short names: categoryId holds the cid, categoryName
                            // holds the cname, and enabled holds active.
                            banner.downloads = details.getInt("downloads");
                            banner.id = details.getInt("id");
                            banner.categoryId = details.getInt("cid");
                            banner.categoryName = details.getString("cname");
                            banner.enabled = details.getInt("active");
                            MyUploadsActivity.this.items.add(banner);
                        }
                        // A placeholder null is appended only while more pages may follow.
                        if (!endReached)
                            items.add(null);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A "logout" status means the stored session was rejected. The user data
                        // is cleared, and the screen closes without showing the server message.
                        if (jsonObject.getString("status").equals("logout")) {
                            app.clearUserData();
                            Toast.makeText(getApplicationContext(), "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list is left as it was when the reply cannot be parsed.
                    swipeRefresh.setRefreshing(false);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
                adapter.loading = false;
            }

        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each page request is sent with the app's signature hash, package name, and the
                // stored user id and access token.
                params.put("key", app.signatureHash.trim());
                params.put("package", app.getPackageName());
                params.put("id", "" + app.getId());
                params.put("accessToken", "" + app.getAccessToken());
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("order", "" + sortOrder);
                return params;
            }

            @Override
            public void addMarker(String tag) {
                // "cache-hit" and "network-http-complete" are the marker tags Volley adds when a
                // reply is served from the cache or from the network.
                super.addMarker(tag);
                if(tag.equals("network-http-complete"))
                    fromCache = false;
                if(tag.equals("cache-hit"))
                    fromCache = true;
            }
        };
        // The policy is set before the request is queued, so every attempt uses it.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both sort options reload from offset 0 with reloadAll set. Choosing the current order
        // only shows a toast.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.latest:
                if (sortOrder.equals("date")) {
                    Toast.makeText(MyUploadsActivity.this, "Already Sorted by Date", Toast.LENGTH_SHORT).show();
                    return true;
                }
                sortOrder = "date";
                reloadAll = true;
                start = 0;
                loadUploads(start, AppConstants.defaultPageSize);

                return true;
            case R.id.downloads:
                if (sortOrder.equals("date")) {
                    sortOrder = "downloads";
                    reloadAll = true;
                    start = 0;
                    loadUploads(start, AppConstants.defaultPageSize);
                } else {
                    Toast.makeText(MyUploadsActivity.this, "Already Sorted by Downloads", Toast.LENGTH_SHORT).show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the latest and downloads items that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_video_category_list, menu);
        return true;
    }
}

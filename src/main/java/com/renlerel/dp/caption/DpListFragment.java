/*
 * Shows a three-column grid of display pictures, fetched page by page from the dp API, with
 * pull-to-refresh, adapter-driven paging and a smooth scroll-to-top button. loadItems is the only
 * network path. onCreateView calls it at once for the first page, swipe refresh calls it from 0,
 * and the adapter's load-more hook calls it from offset. The response handler appends Banner rows
 * and an occasional ad to items, advances offset, sets endReached, and keeps a null footer at the
 * end while more pages may follow. refreshing tells the handler to clear the list before
 * appending.
 */
package com.renlerel.dp.caption;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.DpItemAdapter;
import com.renlerel.dp.caption.models.Banner;
import com.renlerel.dp.caption.models.Category;
import com.renlerel.dp.caption.utils.DataLoadListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DpListFragment extends androidx.fragment.app.Fragment {
    private SwipeRefreshLayout refreshLayout;
    boolean refreshing = false;
    boolean endReached = false;
    private DpItemAdapter adapter;
    FloatingActionButton moveToTopButton;
    /**
     * Grid rows: Banner entries, ad views, and a trailing null loading footer. The span lookup
     * sizes each row by its type.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Number of banners received since the last refresh, used as the start of the next page. Ads
     * and the footer are not counted, so two full pages of 20 give 40.
     */
    int offset = 0;
    private RecyclerView listView;
    private int spanCount = 3;
    /**
     * Filled from Volley's request markers: true after a cache hit, false once a network response
     * completes.
     */
    private boolean servedFromCache;
    App app;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app = App.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_item_list, viewGroup, false);
        this.app = App.getInstance();
        this.moveToTopButton = (FloatingActionButton) inflate.findViewById(R.id.movetotop);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // offset is reset before the request goes out, while the old rows stay until a
                // successful response clears them.
                DpListFragment dpListFragment = DpListFragment.this;
                dpListFragment.refreshing = true;
                dpListFragment.offset = 0;
                dpListFragment.loadItems(0, AppConstants.defaultPageSize);
            }
        });
        // smooth scroller snapping to the start of the list
        final RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(getActivity()) {
            @Override
            public final int getVerticalSnapPreference() {
                return -1;
            }
        };
        this.listView = (RecyclerView) inflate.findViewById(R.id.list);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), this.spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The null footer takes 2 of the 3 columns. Google AdView, Category and Facebook
            // AdView rows take all 3, so each sits on its own line. Every other row, such as a
            // Banner, takes 1, so three banners share a line.
            @Override
            public final int getSpanSize(int position) {
                return DpListFragment.this.items.get(position) != null ? (!(DpListFragment.this.items.get(position) instanceof AdView) && !(DpListFragment.this.items.get(position) instanceof Category)) ? DpListFragment.this.items.get(position) instanceof com.facebook.ads.AdView ? 3 : 1 : 3 : 2;
            }
        });
        this.listView.setLayoutManager(gridLayoutManager);
        this.adapter = new DpItemAdapter(getActivity(), this.items, this.listView, "Latest DP");
        this.listView.setAdapter(this.adapter);
        // Installed on the adapter as its load-more hook. It requests the page starting at offset
        // unless endReached is set, and it does not touch adapter.loading itself.
        this.adapter.loadMoreListener = new DataLoadListener() {
            @Override
            public final void onDatabaseReady() {
                if (!DpListFragment.this.endReached) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("start=");
                    sb.append(DpListFragment.this.offset);
                    Log.d("latest", sb.toString());
                    DpListFragment dpListFragment = DpListFragment.this;
                    dpListFragment.loadItems(dpListFragment.offset, AppConstants.defaultPageSize);
                }
            }
        };
        this.moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Animates back to position 0 with the start-snapping scroller, unlike
                // CaptionFragment's instant jump.
                smoothScroller.setTargetPosition(0);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            }
        });
        // The first page is requested as soon as the view is built, not when the fragment becomes
        // visible.
        loadItems(0, AppConstants.defaultPageSize);
        return inflate;
    }

    /**
     * Posts one request for the page given by start and limit, then merges the reply into items.
     * The spinner shows at once, and the response and error listeners hide it.
     */
    final void loadItems(final int start, final int limit) {
        StringBuilder sb = new StringBuilder();
        sb.append("start=");
        sb.append(start);
        sb.append(" limit=");
        sb.append(limit);
        Log.d("Latest", sb.toString());
        this.refreshLayout.setRefreshing(true);
        StringBuilder packageLog = new StringBuilder();
        packageLog.append("package=");
        packageLog.append(this.app.getPackageName());
        Log.d("app", packageLog.toString());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(this.app.getBaseUrl());
        urlBuilder.append("dpcaption/api/latest.php");
        String url = urlBuilder.toString();
        // As in CaptionFragment, the cache entry stored under this URL is marked fully expired
        // before queuing.
        this.app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public final void onResponse(String str) {
                System.out.println(str);
                DpListFragment.this.refreshLayout.setRefreshing(false);
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    if (jSONObject.getString("status").equals("success")) {
                        if (DpListFragment.this.refreshing) {
                            DpListFragment.this.items.clear();
                            DpListFragment.this.refreshing = false;
                            DpListFragment.this.endReached = false;
                        }
                        jSONObject.optString("ad_link", "");
                        jSONObject.optString("ad_image", "");
                        // A missing images key throws JSONException, while a value that reads as
                        // the text null skips to the fallback below.
                        if (jSONObject.getString("images") != null) {
                            if (!jSONObject.getString("images").equals("null")) {
                                // drop the loading footer before appending the next page
                                if (DpListFragment.this.items.size() > 0 && DpListFragment.this.items.get(DpListFragment.this.items.size() - 1) == null) {
                                    DpListFragment.this.items.remove(DpListFragment.this.items.size() - 1);
                                }
                                JSONArray jSONArray = new JSONArray(jSONObject.getString("images"));
                                // A page shorter than limit marks the end, with the same rule as
                                // in CaptionFragment.
                                if (jSONArray.length() != limit) {
                                    DpListFragment.this.endReached = true;
                                }
                                // The next load-more starts after the banners in this reply: an
                                // offset of 20 and a reply of 20 give 40.
                                DpListFragment.this.offset = DpListFragment.this.offset + jSONArray.length();
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject imageJson = jSONArray.getJSONObject(i);
                                    Banner banner = new Banner();
                                    banner.imageUrl = imageJson.getString("url");
                                    banner.downloads = imageJson.getInt("downloads");
                                    banner.id = imageJson.getInt("id");
                                    banner.categoryId = imageJson.getInt("cid");
                                    banner.categoryName = imageJson.getString("cname");
                                    DpListFragment.this.items.add(banner);
                                    // The ad is added right after the 21st banner, so only pages
                                    // of at least 21 images get one. CaptionFragment, by contrast,
                                    // inserts its ads before a caption.
                                    if (DpListFragment.this.getActivity() != null && i > 0 && i == 20) {
                                        DpListFragment.this.items.add(AdFactory.createAd(DpListFragment.this.getActivity(), false, false));
                                    }
                                    System.out.println(imageJson.getString("url"));
                                }
                                if (!DpListFragment.this.endReached) {
                                    DpListFragment.this.items.add(null);
                                }
                                DpListFragment.this.adapter.loading = false;
                                DpListFragment.this.adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        // Reached when images reads as null: the footer is removed so no loading
                        // row remains, and nothing is appended.
                        if (DpListFragment.this.items.size() > 0 && DpListFragment.this.items.get(DpListFragment.this.items.size() - 1) == null) {
                            DpListFragment.this.items.remove(DpListFragment.this.items.size() - 1);
                        }
                        DpListFragment.this.adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // On a parse failure the spinner and loading flag are reset, and rows already
                    // appended stay in items without an adapter notification.
                    e.printStackTrace();
                    DpListFragment.this.refreshLayout.setRefreshing(false);
                    DpListFragment.this.adapter.loading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // Unlike CaptionFragment, the error listener leaves refreshing set after a failed
                // refresh, so the next successful reply, even a load-more page, clears the list
                // first.
                volleyError.printStackTrace();
                DpListFragment.this.refreshLayout.setRefreshing(false);
                DpListFragment.this.adapter.loading = false;
            }
        }) {
            @Override
            public final Map<String, String> getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("key", DpListFragment.this.app.signatureHash.trim());
                hashMap.put("package", DpListFragment.this.app.getPackageName());
                hashMap.put("start", start + "");
                hashMap.put("limit", limit + "");
                hashMap.put("version", "1");
                return hashMap;
            }

            @Override
            public final void addMarker(String marker) {
                super.addMarker(marker);
                if (marker.equals("network-http-complete")) {
                    DpListFragment.this.servedFromCache = false;
                }
                if (marker.equals("cache-hit")) {
                    DpListFragment.this.servedFromCache = true;
                }
            }
        };
        // The policy is set before queueing, just as in CaptionFragment: an 18 s timeout, 1 retry,
        // no extra backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        this.app.addToRequestQueue(request);
    }
}

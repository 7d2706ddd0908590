/*
 * Shows a paged, pull-to-refresh list of captions under a horizontal category strip, fetched by
 * POST from the caption server, and lets the user share, copy or send a caption to Instagram.
 * loadCaptions is the one path to the server. Swipe refresh, the first time the fragment becomes
 * visible, reaching the bottom of the scroll view, and LanguageClickListener all call it. Its
 * response handler reads the shared refreshing flag to decide whether to clear the list first,
 * sets endReached from the size of the page, and keeps a null footer at the end of items while
 * more pages may follow. The share actions look captions up in items by the position the adapter
 * reports.
 */
package com.renlerel.dp.caption;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.dp.caption.adapters.CaptionAdapter;
import com.renlerel.dp.caption.adapters.CaptionCategoryAdapter;
import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.models.Language;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CaptionFragment extends androidx.fragment.app.Fragment {
    /**
     * Contents of the category strip. The response handler empties and refills this same list
     * whenever a reply carries a categories key, and categoryAdapter is given this list object.
     */
    ArrayList<Language> categories = new ArrayList<>();
    private CaptionCategoryAdapter categoryAdapter;
    FloatingActionButton moveToTopButton;
    /**
     * Rows shown by captionAdapter: CaptionItem entries, ad objects from AdFactory, and a trailing
     * null that stands for the loading footer while endReached is false. The share callbacks cast
     * the entry at a given position to CaptionItem.
     */
    List<Object> items;
    String searchQuery = "";
    private int selectedCategoryId = 0;
    /**
     * Set when a page comes back with a size other than the requested limit. While it is true,
     * scrolling requests nothing more. Only a successful response during a refresh clears it.
     */
    boolean endReached = false;
    /**
     * Tells the next successful response to empty items before appending. Swipe refresh and
     * LanguageClickListener set it; the success and error listeners clear it.
     */
    boolean refreshing = false;
    private boolean initialLoadDone = false;
    App app;
    CaptionAdapter captionAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    NestedScrollView scrollView;
    /**
     * LanguageClickListener dismisses this popup after each click.
     */
    PopupWindow languagePopup;
    private RecyclerView categoriesView;
    /**
     * Holds the popup most recently opened by showShareOptions, so that the button handler can
     * dismiss it.
     */
    PopupWindow sharePopup;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Builds the caption list and the category strip and wires every listener, but requests
     * nothing itself; the first page is loaded from setUserVisibleHint.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.app = App.getInstance();
        View inflate = layoutInflater.inflate(R.layout.fragment_caption, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview_latest);
        this.moveToTopButton = (FloatingActionButton) inflate.findViewById(R.id.movetotop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.items = new ArrayList();
        // The four callbacks map adapter actions to showShareOptions action codes: 1 shares, 2
        // opens Instagram and 3 copies. Hashtag copy skips the popup and copies the item's tags
        // directly.
        this.captionAdapter = new CaptionAdapter(getActivity(), this.items, this.recyclerView, true, new CaptionAdapter.CaptionActionListener() {
            @Override
            public final void onShareCaption(int position) {
                CaptionFragment.this.showShareOptions("Share Caption", "Copy & Share", 1, position);
            }

            @Override
            public final void onShareToInstagram(int position) {
                CaptionFragment.this.showShareOptions("Share with Instagram", "Copy & Open Instagram", 2, position);
            }

            @Override
            public final void onCopyCaption(int position) {
                CaptionFragment.this.showShareOptions("Copy Caption", "Copy & Close", 3, position);
            }

            @Override
            public final void onCopyHashTags(int position) {
                CaptionFragment captionFragment = CaptionFragment.this;
                captionFragment.copyToClipboard(((CaptionItem) captionFragment.items.get(position)).tags, "Tags has been copied");
            }
        });
        this.recyclerView.setAdapter(this.captionAdapter);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The request restarts from offset 0, but the old list is cleared only when the
                // response succeeds, because the handler checks refreshing.
                CaptionFragment captionFragment = CaptionFragment.this;
                captionFragment.refreshing = true;
                captionFragment.loadCaptions(0, AppConstants.defaultPageSize);
            }
        });
        this.scrollView = (NestedScrollView) inflate.findViewById(R.id.scrollview);
        this.categoriesView = (RecyclerView) inflate.findViewById(R.id.categories);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        this.categoriesView.setHasFixedSize(true);
        this.categoriesView.setLayoutManager(categoriesLayoutManager);
        this.categoryAdapter = new CaptionCategoryAdapter(this.categories, getActivity());
        this.categoriesView.setAdapter(this.categoryAdapter);
        // smooth scroller snapping to the start of the list
        new androidx.recyclerview.widget.LinearSmoothScroller(getActivity()) {
            @Override
            public final int getVerticalSnapPreference() {
                return -1;
            }
        };
        this.moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Jumps instantly, without animation, to the top of the NestedScrollView, whose
                // scroll position is what drives paging in this fragment.
                CaptionFragment.this.scrollView.scrollTo(0, 0);
            }
        });
        // The last child's measured height minus the viewport height is the largest possible
        // scrollY. With a 3000 px child in a 1000 px viewport, a downward scroll that reaches
        // scrollY 2000 triggers a load; upward scrolls never do.
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once scrolled down to the bottom
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null && scrollY >= nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight() && scrollY > oldScrollY) {
                    // captionAdapter.loading stays set while a page is in flight, so the same page
                    // is asked for only once.
                    if (CaptionFragment.this.endReached || CaptionFragment.this.captionAdapter.loading) {
                        return;
                    }
                    CaptionFragment captionFragment = CaptionFragment.this;
                    // The flag is set before the request goes out, so further scroll events in the
                    // meantime are ignored. Both the success listener and the error listener reset
                    // it.
                    captionFragment.captionAdapter.loading = true;
                    // The start offset is the number of captions loaded; ad rows and the footer
                    // are left out of the count.
                    captionFragment.loadCaptions(captionFragment.captionAdapter.loadedItemCount(), AppConstants.defaultPageSize);
                }
            }
        });
        return inflate;
    }

    /**
     * Posts one request for the page given by start and limit, then merges the reply into items
     * and categories. The same endpoint returns both captions and categories, so any page can also
     * refill the category strip.
     */
    void loadCaptions(final int start, final int limit) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.app.getCaptionBaseUrl());
        sb.append("api/latest_with_categories.php");
        String url = sb.toString();
        // The spinner shows for every load, including scroll paging, and both listeners hide it.
        this.refreshLayout.setRefreshing(true);
        // Volley's Cache.invalidate with fullExpire true marks the entry stored under this URL as
        // fully expired.
        this.app.getRequestQueue().getCache().invalidate(url, true);
        // Method 1 is Volley's POST, so the fields from getParams travel as the form body.
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public final void onResponse(String str) {
                // Spinner and loading flag are reset before parsing starts, so they end up cleared
                // even when parsing throws or the status is not success.
                CaptionFragment.this.refreshLayout.setRefreshing(false);
                CaptionFragment.this.captionAdapter.loading = false;
                try {
                    Log.d("CaptionResponse", "response=" + String.valueOf(str));
                    JSONObject jSONObject = new JSONObject(str);
                    // Any other status leaves items, refreshing and endReached unchanged, so a
                    // pending refresh then clears the list on the next successful reply.
                    if (jSONObject.getString("status").equals("success")) {
                        // Clearing happens only after a successful response. If the request fails,
                        // the old list stays on screen and the error listener clears refreshing.
                        if (CaptionFragment.this.refreshing) {
                            CaptionFragment.this.items.clear();
                            CaptionFragment.this.refreshing = false;
                            CaptionFragment.this.endReached = false;
                        }
                        if (jSONObject.has("categories")) {
                            CaptionFragment.this.categories.clear();
                            String string = jSONObject.getString("categories");
                            Log.d("caption", "category response=" + String.valueOf(string));
                            JSONArray categoryArray = new JSONArray(string);
                            for (int i = 0; i < categoryArray.length(); i++) {
                                // Each category arrives as id, title and icon, and is stored in a
                                // Language object as languageId, name and code.
                                JSONObject categoryJson = categoryArray.getJSONObject(i);
                                Language language = new Language();
                                language.languageId = categoryJson.getInt("id");
                                language.name = categoryJson.getString("title");
                                language.code = categoryJson.getString("icon");
                                CaptionFragment.this.categories.add(language);
                            }
                            CaptionFragment.this.categoryAdapter.categories = CaptionFragment.this.categories;
                            CaptionFragment.this.categoryAdapter.notifyDataSetChanged();
                        }
                        // drop the loading footer before appending the next page
                        if (CaptionFragment.this.items.size() > 0 && CaptionFragment.this.items.get(CaptionFragment.this.items.size() - 1) == null) {
                            CaptionFragment.this.items.remove(CaptionFragment.this.items.size() - 1);
                        }
                        // captions is read as a string and parsed again as an array. A missing key
                        // throws JSONException, and the rest of the update is skipped.
                        JSONArray captionArray = new JSONArray(jSONObject.getString("captions"));
                        // A short page marks the end. With a limit of 20, a reply of 12 captions
                        // sets endReached, and a reply of 20 leaves it false. When the last page
                        // is exactly full, the footer stays, and the next request, which returns 0
                        // captions, then sets endReached.
                        if (captionArray.length() != limit) {
                            CaptionFragment.this.endReached = true;
                        }
                        for (int i = 0; i < captionArray.length(); i++) {
                            JSONObject captionJson = captionArray.getJSONObject(i);
                            CaptionItem captionItem = new CaptionItem();
                            // Fields are read with getInt and getString, so a missing key, or a
                            // non-numeric id, cid or likes, throws and abandons the page after the
                            // captions already appended. sc_id and language_id are kept as
                            // strings.
                            captionItem.id = captionJson.getInt("id");
                            captionItem.caption = captionJson.getString("caption");
                            captionItem.imageUrl = captionJson.getString("image_url");
                            captionItem.categoryId = captionJson.getInt("cid");
                            captionItem.categoryName = captionJson.getString("cname");
                            captionItem.subCategoryId = captionJson.getString("sc_id");
                            captionItem.subCategoryName = captionJson.getString("sc_name");
                            captionItem.tags = captionJson.getString("tags");
                            captionItem.likes = captionJson.getInt("likes");
                            captionItem.languageId = captionJson.getString("language_id");
                            // One ad goes before the 11th caption and another before the 21st, but
                            // only when the fragment is still attached, that is when getActivity() is
                            // non-null. A page of 10 or fewer captions gets no ads.
                            if (CaptionFragment.this.getActivity() != null && i > 0) {
                                if (i == 10) {
                                    CaptionFragment.this.items.add(AdFactory.createAd(CaptionFragment.this.getActivity(), true, false));
                                }
                                if (i == 20) {
                                    CaptionFragment.this.items.add(AdFactory.createAd(CaptionFragment.this.getActivity(), false, true));
                                }
                            }
                            CaptionFragment.this.items.add(captionItem);
                        }
                        // The footer is added only while more pages may exist, and the next
                        // response removes it before appending captions.
                        if (!CaptionFragment.this.endReached) {
                            CaptionFragment.this.items.add(null);
                        }
                        // When parsing throws partway, this call is skipped, so rows appended
                        // before the failure stay in items without the adapter being notified.
                        CaptionFragment.this.captionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                Log.d("VideoResponse", "error=" + String.valueOf(volleyError));
                CaptionFragment.this.refreshLayout.setRefreshing(false);
                CaptionFragment.this.captionAdapter.loading = false;
                // refreshing is cleared here, so after a failed pull-to-refresh the old list stays
                // and the next page request appends to it instead of replacing it.
                CaptionFragment.this.refreshing = false;
            }
        }) {
            @Override
            public final Map<String, String> getParams() throws AuthFailureError {
                HashMap hashMap = new HashMap();
                hashMap.put("package", "com.renlerel.captionforphotos");
                hashMap.put("key", CaptionFragment.this.app.signatureHash.trim());
                hashMap.put("start", start + "");
                hashMap.put("limit", limit + "");
                hashMap.put("language", CaptionFragment.this.app.getCaptionLanguage() + "");
                return hashMap;
            }
        };
        // The retry policy is set before the request is queued, so every attempt uses it: an 18 s
        // timeout, 1 retry, and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        this.app.addToRequestQueue(request);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Captions load lazily: nothing is fetched until the fragment is first reported as visible to
     * the user.
     */
    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // isAdded() guards against loading while the fragment is detached. The flag is set right after
        // the call, so a failed first load is not tried again automatically.
        if (isAdded() && visible && !this.initialLoadDone) {
            loadCaptions(0, AppConstants.defaultPageSize);
            this.initialLoadDone = true;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * action decides what the final button does: 1 sends a share intent, 2 opens Instagram,
     * optionally with a photo, and any other value copies. A caption without tags skips the popup
     * because there is nothing to choose between, and the action runs on the caption alone.
     */
    public final void showShareOptions(String title, String actionText, final int action, final int position) {
        CaptionItem captionItem = (CaptionItem) this.items.get(position);
        String caption = captionItem.caption;
        if (captionItem.tags == null || captionItem.tags.isEmpty()) {
            if (action == 1) {
                shareText(caption);
            } else if (action == 2) {
                openInstagram(caption);
            } else {
                copyToClipboard(caption, "Caption has been copied.");
            }
            return;
        }
        View inflate = getLayoutInflater().inflate(R.layout.caption_share_window, null);
        // -1 is MATCH_PARENT for width and height, and gravity 17 is Gravity.CENTER, so the popup
        // covers the whole window.
        this.sharePopup = new PopupWindow(inflate, -1, -1);
        this.sharePopup.showAtLocation(inflate, 17, 0, 0);
        final RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.type_group);
        TextView textView = (TextView) inflate.findViewById(R.id.title);
        Button button = (Button) inflate.findViewById(R.id.share_action);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.pick_photo);
        textView.setText(title);
        button.setText(actionText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The item is looked up again by position when the button is pressed rather than
                // captured earlier, so it reflects items as they are at that moment.
                CaptionItem captionItem = (CaptionItem) CaptionFragment.this.items.get(position);
                // The caption radio gives the caption only and hash_tags gives the tags only. Any
                // other selection, including none, gives the caption, a newline, then the tags.
                String text = radioGroup.getCheckedRadioButtonId() == R.id.caption ? captionItem.caption : radioGroup.getCheckedRadioButtonId() == R.id.hash_tags ? captionItem.tags : captionItem.caption + "\n" + captionItem.tags;
                if (action == 1) {
                    CaptionFragment.this.shareText(text);
                    CaptionFragment.this.sharePopup.dismiss();
                } else if (action == 2) {
                    if (checkBox.isChecked()) {
                        // The text and this fragment are handed to PhotoPermissionListener through
                        // Dexter's storage permission check. This branch does not dismiss the
                        // popup.
                        Dexter.withActivity(CaptionFragment.this.getActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PhotoPermissionListener(CaptionFragment.this, text)).check();
                    } else {
                        CaptionFragment.this.openInstagram(text);
                        CaptionFragment.this.sharePopup.dismiss();
                    }
                } else {
                    CaptionFragment.this.copyToClipboard(text, "Caption has been copied.");
                    CaptionFragment.this.sharePopup.dismiss();
                }
            }
        });
        // Visibility 0 is VISIBLE and 8 is GONE, so only the Instagram action offers the photo
        // box.
        if (action == 2) {
            checkBox.setVisibility(0);
        } else {
            checkBox.setVisibility(8);
        }
    }

    /**
     * Below API 11 the older android.text.ClipboardManager is used; newer releases get a
     * plain-text ClipData labelled message. String.valueOf turns a null text into the word null.
     * The Snackbar is anchored to recyclerView, so the view must already be built.
     */
    final void copyToClipboard(String text, String message) {
        if (Build.VERSION.SDK_INT < 11) {
            ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(String.valueOf(text));
        } else {
            ((android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("message", String.valueOf(text)));
        }
        Snackbar.make(this.recyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Puts the text on the clipboard as well as sending it as EXTRA_TEXT. The plain-text SEND
     * intent is started directly, without a chooser.
     */
    final void shareText(String text) {
        copyToClipboard(text, "Caption copied, Opening Options");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launch entry. startActivity
     * then throws, and the catch turns this into the not-installed Snackbar. The caption is
     * already on the clipboard before the launch is tried.
     */
    final void openInstagram(String text) {
        copyToClipboard(text, "Caption copied, Opening Instagram");
        try {
            startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(this.recyclerView, "Instagram is not installed.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request code 1 with RESULT_OK (-1) is handled; the returned URI goes to Instagram as an
     * image or video stream. A null intent or URI throws inside the try and ends in the Unable to
     * open Snackbar.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == -1 && requestCode == 1) {
            try {
                Uri data = intent.getData();
                // getType can return null, and String.valueOf turns that into the text null, so
                // the toLowerCase calls below do not throw.
                String type = String.valueOf(getActivity().getContentResolver().getType(data));
                Log.d("latest", "uri=" + data + " type=" + type);
                // The image check runs first, so a URI that mentions both image and video is
                // shared as an image. A null type reads as "null", so the URI text decides. If
                // neither check matches, nothing happens.
                if (data.toString().contains("image") || type.toLowerCase().contains("image")) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra("android.intent.extra.STREAM", data);
                    startActivity(shareIntent);
                } else if (data.toString().contains("video") || type.toLowerCase().contains("video")) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra("android.intent.extra.STREAM", data);
                    startActivity(shareIntent);
                }
            } catch (Exception e) {
                Snackbar.make(this.recyclerView, "Unable to open Instagram", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}

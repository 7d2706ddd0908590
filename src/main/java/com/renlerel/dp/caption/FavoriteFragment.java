/*
 * Shows the captions kept in the local store as a refreshable list and lets the user share or copy
 * each one, or send it to Instagram. The view-creation method opens the store, builds the adapter
 * over the captions list and wires swipe-to-refresh. LoadFavoritesTask reads the store off the
 * main thread and refills that same list in place. The first load waits until the fragment is both
 * added and visible, and the loaded flag makes each later view creation reload on its own. Sharing
 * goes through showShareOptions, and the Instagram photo path returns through
 * PhotoPermissionListener and onActivityResult with request code 1.
 */
package com.renlerel.dp.caption;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerel.dp.caption.adapters.CaptionAdapter;
import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.utils.DataAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;

public final class FavoriteFragment extends androidx.fragment.app.Fragment {
    RecyclerView recyclerView;
    CaptionAdapter adapter;
    /**
     * Holds Object items that are cast to CaptionItem wherever they are read. The adapter is given
     * this same instance, so once the adapter exists the list must be changed in place (clear and
     * addAll) rather than replaced.
     */
    ArrayList<Object> captions = new ArrayList<>();
    DataAdapter captionStore;
    App app;
    SwipeRefreshLayout swipeRefresh;
    PopupWindow sharePopup;
    String pendingText = "";

    /**
     * Loads all stored captions while the swipe spinner shows. AsyncTask runs onPreExecute,
     * doInBackground and onPostExecute in that order, with the first and last on the main thread,
     * which is why views are touched only there.
     */
    final class LoadFavoritesTask
            extends AsyncTask<Void, Void, ArrayList<CaptionItem>> {
        protected final void onPreExecute() {
            super.onPreExecute();
            FavoriteFragment.this.swipeRefresh.setRefreshing(true);
        }

        /**
         * Only reads the store; the list the adapter holds is refilled on the main thread in
         * onPostExecute.
         */
        protected final ArrayList<CaptionItem> doInBackground(Void... params) {
            return FavoriteFragment.this.captionStore.getAllCaptions();
        }

        protected final void onPostExecute(final ArrayList<CaptionItem> p1) {
            super.onPostExecute(p1);
            // Clearing before addAll replaces the contents instead of appending, so repeated
            // refreshes never duplicate rows.
            FavoriteFragment.this.captions.clear();
            FavoriteFragment.this.captions.addAll(p1);
            FavoriteFragment.this.swipeRefresh.setRefreshing(false);
            // Resets the adapter's loading flag together with the spinner once the data has
            // arrived and before the redraw is requested.
            FavoriteFragment.this.adapter.loading = false;
            // notify the adapter's observers that the data changed
            FavoriteFragment.this.adapter.notifyDataSetChanged();
            // An empty store still clears the list and stops the spinner, and then only shows a
            // short notice.
            if (FavoriteFragment.this.captions.size() == 0)
                Snackbar.make(FavoriteFragment.this.recyclerView, "No Liked Caption Available", Snackbar.LENGTH_SHORT)
                        .show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = App.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_captions);
        // The store is opened once per view creation and stays open for the background loads.
        // onDestroyView closes it.
        captionStore = new DataAdapter(getActivity());
        captionStore.createDataBase().openDataBase();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list is made on each view creation and handed to the adapter below; from then on
        // only this instance may be mutated.
        captions = new ArrayList<>();
        // The listener maps each action to a share type for showShareOptions: 1 is the system
        // share sheet, 2 is Instagram and 3 is copying. Hash tags are copied at once, without a
        // popup.
        adapter = new CaptionAdapter(getActivity(), captions, recyclerView, true, new CaptionAdapter.CaptionActionListener() {
            @Override
            public final void onShareCaption(int position) {
                showShareOptions("Share Caption", "Copy & Share", 1, position);
            }

            @Override
            public final void onShareToInstagram(int position) {
                showShareOptions("Share with Instagram", "Copy & Open Instagram", 2, position);
            }

            @Override
            public final void onCopyCaption(int position) {
                showShareOptions("Copy Caption", "Copy & Close", 3, position);
            }

            @Override
            public final void onCopyHashTags(int position) {
                // position indexes the captions list, so it must still match the adapter's rows
                // when the callback fires.
                String tags = ((CaptionItem) captions.get(position)).tags;
                copyToClipboard(tags, "Tags has been copied");
            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Each pull starts a new task, since one AsyncTask instance can be executed only
                // once.
                new LoadFavoritesTask().execute();
            }
        });
        // A view created again has a new, empty list, so it is filled again once loaded before.
        if (loaded) new LoadFavoritesTask().execute();
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closes the database helper behind the store opened in the view-creation method, so each
        // view creation is paired with one close.
        captionStore.helper.close();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Set once, after the first visible load, and never reset. It therefore outlives view
     * recreations and triggers the reload there.
     */
    private boolean loaded = false;

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded() must be true before loading, since the task touches views created in the
        // view-creation method.
        if (isAdded() && isVisibleToUser && !loaded) {
            new LoadFavoritesTask().execute();
            loaded = true;
        }
    }

    /**
     * Captions without tags skip the popup and act on the caption text alone. Captions with tags
     * open a popup where the radio group picks caption, tags or both. For example, shareType 2 on
     * a caption with tags shows the pick-photo box, and if that box is checked the flow goes
     * through the storage permission instead of opening Instagram straight away.
     */
    public final void showShareOptions(String title, String btnText, final int shareType, final int position) {
        final CaptionItem dp = (CaptionItem) captions.get(position);
        String text = dp.caption;
        if (dp.tags != null && !dp.tags.isEmpty()) {
            final View shareWindow = getLayoutInflater().inflate(R.layout.caption_share_window, null);
            // -1 for both width and height is MATCH_PARENT, so the popup covers the whole window.
            sharePopup = new PopupWindow(shareWindow, -1, -1);
            sharePopup.showAtLocation(shareWindow, Gravity.CENTER, 0, 0);
            final RadioGroup typeGroup = (RadioGroup) shareWindow.findViewById(R.id.type_group);
            TextView popupTitle = (TextView) shareWindow.findViewById(R.id.title);
            Button shareAction = (Button) shareWindow.findViewById(R.id.share_action);
            final CheckBox pickPhoto = (CheckBox) shareWindow.findViewById(R.id.pick_photo);
            popupTitle.setText(title);
            shareAction.setText(btnText);
            shareAction.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View b) {
                    // The item is looked up again at click time from the list, by the same
                    // position.
                    CaptionItem dp = (CaptionItem) captions.get(position);
                    String shareText;
                    // Any checked id other than the two named buttons, including none checked
                    // (-1), sends the caption and the tags joined by a newline.
                    if (typeGroup.getCheckedRadioButtonId() == R.id.caption)
                        shareText = dp.caption;
                    else if (typeGroup.getCheckedRadioButtonId() == R.id.hash_tags)
                        shareText = dp.tags;
                    else
                        shareText = dp.caption + "\n" + dp.tags;
                    if (shareType == 1) {
                        shareText(shareText);
                        sharePopup.dismiss();
                    } else if (shareType == 2) {
                        if (pickPhoto.isChecked()) {
                            // The popup stays open here. PhotoPermissionListener dismisses it once
                            // permission is granted and leaves it showing on denial.
                            Dexter.withActivity(getActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PhotoPermissionListener(FavoriteFragment.this, shareText)).check();
                        } else {
                            shareToInstagram(shareText);
                            sharePopup.dismiss();
                        }
                    } else {
                        copyToClipboard(shareText, "Caption has been copied.");
                        sharePopup.dismiss();
                    }
                }
            });
            if (shareType == 2)
                pickPhoto.setVisibility(View.VISIBLE);
            else pickPhoto.setVisibility(View.GONE);
        } else {
            if (shareType == 1)
                shareText(text);
            else if (shareType == 2)
                shareToInstagram(text);
            else copyToClipboard(text, "Caption has been copied.");
        }
    }

    /**
     * Every copy ends with a Snackbar carrying the given message, anchored on the list.
     */
    final void copyToClipboard(String text, String message) {
        // Below API level 11 the older text clipboard service is used. From 11 on, a plain-text
        // ClipData labelled "message" becomes the primary clip.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            ((android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text + "");
        } else {
            ((android.content.ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("message", text + ""));
        }
        Snackbar.make(recyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The text is both copied and sent as EXTRA_TEXT of a plain-text ACTION_SEND intent, so it is
     * on the clipboard even if the chosen app ignores the extra.
     */
    final void shareText(String text) {
        copyToClipboard(text, "Caption copied, Opening Options");
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * The caption is copied first because the app is opened by its launch intent, which carries no
     * text. Any exception while launching is caught and reported as Instagram not being installed.
     */
    final void shareToInstagram(String text) {
        copyToClipboard(text, "Caption copied, Opening Instagram");
        try {
            Intent instagramIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            startActivity(instagramIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Snackbar.make(recyclerView, "Instagram is not installed.", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 is the photo/video pick started by PhotoPermissionListener
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            try {

                // Any exception in this block, including one from missing data, ends in the
                // "Unable to open Instagram" Snackbar.
                final Uri fileUri = data.getData();
                ContentResolver cR = getActivity().getContentResolver();
                // String.valueOf turns a null MIME type into the text "null", so the toLowerCase
                // calls below cannot throw on it.
                String mime = String.valueOf(cR.getType(fileUri));
                Log.d("latest", "uri=" + fileUri + " type=" + mime);
                if (fileUri.toString().contains("image") || mime.toLowerCase().contains("image")) {
                    final Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("image/*");
                    instaIntent.setPackage("com.instagram.android");
                    instaIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(instaIntent);
                } else if (fileUri.toString().contains("video") || mime.toLowerCase().contains("video")) {
                    final Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("video/*");
                    instaIntent.setPackage("com.instagram.android");
                    instaIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(instaIntent);
                }

            } catch (Exception e) {
                Snackbar.make(recyclerView, "Unable to open Instagram", Snackbar.LENGTH_SHORT).show();
            }

        }
    }
}

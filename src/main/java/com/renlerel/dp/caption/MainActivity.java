/*
 * Hosts three tabs, captions, latest DPs and liked captions, in a ViewPager, together with a
 * drawer and an options menu. The fragments are built once with the activity, and the pager
 * adapter hands out those same instances, so captionFragment is also the tab the language menu
 * acts on. Opening My Uploads needs a logged-in user. Otherwise LoginActivity is started for a
 * result, and onActivityResult opens the uploads only when that login returns RESULT_OK.
 */
package com.renlerel.dp.caption;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renlerel.dp.caption.databinding.DrawerBinding;

/**
 * The start screen: captions, the latest DPs and the liked captions in tabs, a language menu for
 * the captions, and a drawer to the user's uploads and the privacy page.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties LoginActivity's result back to the My Uploads drawer item.
     */
    static final int RC_LOGIN_FOR_UPLOADS = 1;

    DrawerBinding binding;
    ViewPager pager;
    final CaptionFragment captionFragment = new CaptionFragment();
    /**
     * The order of this array is the tab order, and it must line up with titles.
     */
    final Fragment[] fragments = {captionFragment, new DpListFragment(), new FavoriteFragment()};
    final String[] titles = {"Captions", "Latest DP", "Liked"};
    App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        app = App.getInstance();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Every tab's fragment stays added, so a tab that is tapped straight away can load.
        pager.setOffscreenPageLimit(fragments.length - 1);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // The adapter shows the first tab before the fragment is added, so it is shown again
        // once the pager has added it.
        pager.post(() -> fragments[pager.getCurrentItem()].setUserVisibleHint(true));

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, R.string.open_drawer, R.string.close_drawer);
        binding.drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
        binding.navView.setNavigationItemSelectedListener(item -> {
            binding.drawerLayout.closeDrawers();
            if (item.getItemId() == R.id.my_uploads) {
                if (app.isLoggedIn()) {
                    openMyUploads();
                } else {
                    // The uploads screen opens later, from onActivityResult, once the login
                    // succeeds.
                    startActivityForResult(new Intent(this, LoginActivity.class), RC_LOGIN_FOR_UPLOADS);
                }
            } else if (item.getItemId() == R.id.privacy) {
                Intent intent = new Intent(this, LegalActivity.class);
                // The privacy page is served from the same base url as the API.
                intent.putExtra("url", app.getBaseUrl() + "privacy_policy.html");
                intent.putExtra("title", getString(R.string.privacy_policy));
                startActivity(intent);
            }
            return true;
        });
    }

    final void openMyUploads() {
        startActivity(new Intent(this, MyUploadsActivity.class).putExtra("title", getString(R.string.my_uploads)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login comes back with another result code and leaves the user on
        // this screen.
        if (requestCode == RC_LOGIN_FOR_UPLOADS && resultCode == RESULT_OK) {
            openMyUploads();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            binding.drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        // The language menu acts only on the captions tab; on the other tabs the item falls
        // through to the default handling.
        if (item.getItemId() == R.id.language && pager.getCurrentItem() == 0) {
            View view = getLayoutInflater().inflate(R.layout.caption_language_window, null);
            // The popup fills the screen and is stored on captionFragment.
            captionFragment.languagePopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            captionFragment.languagePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            RadioGroup group = (RadioGroup) view.findViewById(R.id.type_group);
            // The stored caption language is an index into these buttons: 0 checks both, 1 English
            // and 2 Hindi.
            int[] choices = {R.id.both, R.id.english, R.id.hindi};
            group.check(choices[app.getCaptionLanguage()]);
            view.findViewById(R.id.done).setOnClickListener(new LanguageClickListener(captionFragment, group));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

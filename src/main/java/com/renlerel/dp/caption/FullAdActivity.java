/*
 * Shows a full-screen image ad described by intent extras. "image" is loaded with Picasso, tapping
 * it opens "url" in a viewer, and "type" sets the behaviour. Type "once" stores a preference flag
 * named full_ plus the "id" extra as soon as the ad is shown. Type "force" hides the close button,
 * ignores Back and keeps the ad open after a tap. The "url" and "type" extras must be present,
 * since both are read without null checks.
 */
package com.renlerel.dp.caption;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class FullAdActivity extends AppCompatActivity {
    ImageView fullAdImage;
    ImageView closeButton;
    App app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_full_ad);

        app=App.getInstance();
        getWindow().setLayout(-1, -1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        fullAdImage=findViewById(R.id.full_ad);
        closeButton=findViewById(R.id.cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Picasso.with(this).load(getIntent().getStringExtra("image")).
                placeholder(R.drawable.loading).
                into(fullAdImage);
        fullAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty url makes the image do nothing when tapped.
                if(getIntent().getStringExtra("url").isEmpty())
                    return;
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getIntent().getStringExtra("url"))));
                if(!getIntent().getStringExtra("type").equals("force"))
                    finish();
            }
        });
        if(getIntent().getStringExtra("type").equals("once"))
            app.prefs.edit().putBoolean("full_"+getIntent().getIntExtra("id",0),true).commit();
        if(getIntent().getStringExtra("type").equals("force"))
            closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if(!getIntent().getStringExtra("type").equals("force"))
            super.onBackPressed();
    }
}

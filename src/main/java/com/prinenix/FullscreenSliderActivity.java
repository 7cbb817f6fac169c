/*
 * Shows the photo strings passed in the "photos" list extra in a ViewPager2 through
 * PhotoSliderAdapter, opening without animation on the index from the "position" extra, or 0 if
 * that extra is absent.
 */
package com.prinenix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

public class FullscreenSliderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_slider);

        ViewPager2 viewPager = findViewById(R.id.viewPager);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        int startIndex = getIntent().getIntExtra("position", 0);

        PhotoSliderAdapter adapter = new PhotoSliderAdapter(this, photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex, false);
    }
}

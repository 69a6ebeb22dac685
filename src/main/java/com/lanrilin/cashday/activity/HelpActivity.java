/*
 * Shows four how-to-play images in a swipeable ViewPager with left and right arrows. The arrows
 * move the pager one page either way. A page-change listener hides the left arrow on the first
 * page and the right arrow on the last, so neither arrow points past an end. ImagePagerAdapter
 * inflates one item_pager layout per page and takes its image from pageImages.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrilin.cashday.R;


public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The array order sets the page order, and its length sets the page count.
     */
    private int[] pageImages = {R.drawable.htp_1, R.drawable.htp_2, R.drawable.htp_3, R.drawable.htp_4};
    private ViewPager pager;
    private ImageView leftArrow, rightArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        leftArrow = (ImageView) findViewById(R.id.img_left);
        rightArrow = (ImageView) findViewById(R.id.img_right);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(0);

        // Set by hand for page 0, because the listener is only added below and does not run for
        // the starting page.
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.VISIBLE);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Hide the arrow that points past the first or last page
        ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    rightArrow.setVisibility(View.GONE);
                    leftArrow.setVisibility(View.VISIBLE);

                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_left:
                // ViewPager keeps the index within its pages, and the arrow pointing past an end
                // is hidden anyway.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;

            case R.id.img_right:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up opens MainActivity and finishes this screen.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and MainActivity is then started explicitly.
        super.onBackPressed();
        Intent backIntent = new Intent(this, MainActivity.class);
        startActivity(backIntent);
        finish();
    }

    /**
     * Builds each page on demand from pageImages; the pager adds and removes the page views
     * through this adapter.
     */
    public final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(HelpActivity.this)
                    .inflate(R.layout.item_pager, container, false);
            ImageView img_htp = (ImageView) layout.findViewById(R.id.img_htp);
            // Each position shows its own drawable, e.g. position 2 shows the third image.
            img_htp.setImageResource(pageImages[position]);
            // The page is added to the container and also returned, because isViewFromObject
            // compares that same view with the returned object.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageImages.length;
        }
    }
}

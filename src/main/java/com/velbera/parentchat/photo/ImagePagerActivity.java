/*
 * Full-screen pager that shows the images from the image_urls intent extra, starting at
 * image_index, with an indicator text showing the 1-based position out of the total. Each page is
 * a new ImageView filled by BitmapUtils and removed from the container when the pager destroys it.
 */
package com.velbera.parentchat.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velbera.parentchat.R;
import com.velbera.parentchat.ui.BaseActivity;

import java.util.List;

/**
 * 图片浏览：左右滑动查看大图
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager mPager;
	private TextView indicator;
	private List<String> urls;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_image_pager);

		// Callers must pass image_urls as a serializable list of strings, because both the adapter
		// and the indicator read urls.size().
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		int pagerPosition = getIntent().getIntExtra("image_index", 0);

		bitmapUtils = new BitmapUtils(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// The indicator is set by hand because no onPageSelected call is made when the start page
		// is already current, for example index 0. It reads getCurrentItem, so a clamped start
		// index is shown correctly; for example, image_index 2 with 5 urls shows 3/5.
		updateIndicator(mPager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		indicator.setText((position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			bitmapUtils.display(imageView, urls.get(position));
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

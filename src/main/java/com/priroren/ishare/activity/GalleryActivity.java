/*
 * Shows a swipeable full-screen gallery of image URLs. The URL list and starting position arrive
 * as intent extras. GalleryPagerAdapter inflates one page per URL and asks ImageLoader for the URL
 * built by AppUtils.buildThumbnailUrl. MyImageLoadingListener hides the page's loading indicator
 * and decides whether the image view is enabled. A counter shows the page as "position/total".
 * setPrimaryItem hands the visible page's zoomable image to GalleryViewPager through mCurrentView.
 * A missing list yields zero pages and no counter text.
 */
package com.priroren.ishare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.view.GalleryViewPager;
import com.priroren.ishare.view.NormalTouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GalleryActivity extends HTXSActivity {
	/**
	 * Intent key for the ArrayList<String> of image URLs.
	 */
	public static final String EXTRA_PICLIST_4_JS = "piclist";
	/**
	 * Intent key for the first page to show; it defaults to 0 when absent.
	 */
	public static final String EXTRA_INDEX = "index";
	
	
	private GalleryPagerAdapter adapter;
	private GalleryViewPager viewPager;
	List<String> picList;
	private int currentIndex;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	TextView indexView;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		Intent intent = getIntent();
		// Stays null if the extra is absent, so every later use is null-checked.
		picList = intent.getStringArrayListExtra(EXTRA_PICLIST_4_JS);
		currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
		
		initView();
	}

	private void initView() {
		// Memory caching is off, and RGB_565 uses 2 bytes per pixel instead of 4, which keeps
		// large full-screen images cheaper. Empty or failed URIs show image_default.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		

		adapter = new GalleryPagerAdapter();
		viewPager = (GalleryViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);

		indexView = (TextView) findViewById(R.id.index);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position is 0-based, so position 2 of 5 images reads "3/5".
				if (picList != null)
					indexView.setText(new StringBuilder().append(position + 1)
							.append("/").append(picList.size()).toString());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// The listener is registered first so a jump to a non-zero start fires onPageSelected. A
		// start at 0 fires nothing, so the counter is set for it here.
		if (currentIndex != 0)
			viewPager.setCurrentItem(currentIndex);
		else if (picList != null)
			indexView.setText("1/" + picList.size());
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalleryActivity.this.finish();
			}
		});
		
	}

	//内部类
	private class GalleryPagerAdapter extends PagerAdapter {
		public GalleryPagerAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the bitmap before removing the page, so the discarded view no longer holds
			// the image.
			NormalTouchImageView nmImg = (NormalTouchImageView) ((View) object)
					.findViewById(R.id.image);
			nmImg.setImageBitmap(null);
			container.removeView((View) object);
		}

		public String getItem(int position) {
			return picList.get(position);
		}

		@Override
		public int getCount() {
			// Null list gives 0 pages, so instantiateItem and getItem are never called.
			return picList == null ? 0 : picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Lets the pager reach the current page's image view, presumably for zoom-aware touch
			// handling. The null check guards calls made without a page object.
			if (object != null)
				((GalleryViewPager) container).mCurrentView = (NormalTouchImageView) ((View) object)
						.findViewById(R.id.image);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(GalleryActivity.this,
					R.layout.item_gallery_imageinfo, null);
			NormalTouchImageView image = (NormalTouchImageView) view
					.findViewById(R.id.image);
			View loadding = view.findViewById(R.id.loadding);
			final String imageUri = getItem(position);
			// The indicator is shown before the request; only the listener hides it again.
			loadding.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppUtils.buildThumbnailUrl(imageUri, 800), image, options,
					new MyImageLoadingListener(loadding));
			// The returned view is the key object that isViewFromObject compares by equality and
			// destroyItem later removes.
			container.addView(view, 0);
			return view;
		}

	}

	/**
	 * Tracks one page's loading indicator. The image view stays disabled while loading and ends up
	 * enabled only when a bitmap arrived or a failure left a tap-to-retry handler.
	 */
	class MyImageLoadingListener implements ImageLoadingListener {

		View loadingView;

		public MyImageLoadingListener(View loadingView) {
			this.loadingView = loadingView;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			view.setEnabled(false);
		}

		@Override
		public void onLoadingFailed(final String imageUri, final View view,
				FailReason failReason) {
			loadingView.setVisibility(View.GONE);
			view.setEnabled(true);
			// Tapping a failed image retries with the same URI and a fresh listener sharing the
			// same indicator; each failure installs a new click handler.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imageUri, (ImageView)view, options,
							new MyImageLoadingListener(loadingView));
				}
			});
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			loadingView.setVisibility(View.GONE);
			// A cancelled load leaves the view disabled with no retry handler.
			view.setEnabled(false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			loadingView.setVisibility(View.GONE);
			// A completed load with a null bitmap leaves the view disabled.
			view.setEnabled(loadedImage != null);
			
		}
	}
}

/*
 * Shows the user's own works as list rows: setData flattens a list of MyShareAlbumInfo groups into
 * one AlbumInfo list, and getView binds each entry's thumbnail, read count, privacy lock, draft
 * label or relative time, and title. Each row has a more button that opens or closes a panel of
 * edit, privacy, share and delete buttons. Opening it plays a staggered entry animation, driven by
 * handler and run over the shared animView and anims arrays. Button taps collapse the panel and
 * pass the work's id or AlbumInfo to optional callbacks the host registers with the setters.
 * Tapping the image either reopens a draft for editing or opens ProductWebBrowserActivity.
 */
package com.priroren.ishare.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MyShareAlbumInfo;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ql.utils.DensityUtils;

/**
 * 我的作品展示Adapter
 * 
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MyShareListViewAdapter extends BaseAdapter {
	// Source groups as given to setData; kept so that notifyDataSetChanged can flatten them into
	// albumInfos.
	private List<MyShareAlbumInfo> myShareAlbum = new ArrayList<MyShareAlbumInfo>();
	// Flattened rows read by getCount, getItem and getView; filled only by convertAlbum.
	private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	Context context;
	// 创建时间解析格式
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
	// 图片高度
	private int bitHeigth;

	// The context is used to inflate rows, load drawables and start the browser activity.
	public MyShareListViewAdapter(Context context) {
		this.context = context;
		// anims is declared further down, but it is already a four-slot array here because field
		// initializers run before the constructor body.
		this.initParams();
	}

	private void initParams() {
		// 初始化图片加载器
		this.imageLoader = ImageLoader.getInstance();
		// Memory caching is off and bitmaps are decoded as RGB_565, scaled exactly to the view;
		// the same placeholder drawable covers empty, loading and failed URLs.
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnLoading(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware,
							LoadedFrom loadedFrom) {
						// Only a decoded bitmap replaces what the view shows; the cast holds
						// because getView always passes an ImageView to displayImage.
						if (bitmap != null) {
							((ImageViewAware) imageAware).getWrappedView()
									.setImageBitmap(bitmap);
						}

					}

				}).build();
		// Screen height in pixels, passed to buildThumbnailUrl as the thumbnail size for every
		// row.
		this.bitHeigth = DensityUtils.getScreenHeight(context);
		// Each of the four panel buttons gets its own Animation instance from the same resource so
		// they can start at different times; infinite repeat with fillAfter keeps them animating
		// until startHideAnim clears them.
		for (int i = 0; i < anims.length; i++) {
			anims[i] = AnimationUtils.loadAnimation(context,
					R.anim.func_pop_anim_enter);
			anims[i].setRepeatCount(Animation.INFINITE);
			anims[i].setFillAfter(true);
		}

	}

	/**
	 * 开始显示动画
	 */
	final void startShowAnim() {
		// Resetting the index restarts the sequence at the first button; run sends one message per
		// button and handleMessage reposts run after 50 ms, so buttons 0 to 3 start at about 0,
		// 50, 100 and 150 ms.
		animIndex = 0;
		handler.post(run);
	}

	/**
	 * 开始隐藏动画
	 */
	final void startHideAnim() {
		// Acts on whichever panel animView currently holds, which is the one last opened by a more
		// button; slots still null before any panel was opened are skipped.
		for (View view : animView) {
			if (view != null) {
				view.clearAnimation();
				view.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void notifyDataSetChanged() {
		/** 合并数据 **/
		convertAlbum();
		// convertAlbum runs first so that getCount already sees the rebuilt list when the list
		// view asks for it.
		super.notifyDataSetChanged();
	}

	/**
	 * 设置展示数据
	 * 
	 * @param myShareAlbum
	 */
	public void setData(List<MyShareAlbumInfo> myShareAlbum) {
		// The caller's list is copied into this adapter's own list, so later changes to the
		// caller's list are not seen until setData is called again.
		this.myShareAlbum.clear();
		this.myShareAlbum.addAll(myShareAlbum);
		// albumInfos is emptied here because convertAlbum only appends; for two groups holding 3
		// and 2 works, the list then ends with exactly 5 rows.
		this.albumInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * 获得条目数目
	 */
	@Override
	public int getCount() {
		return this.albumInfos == null ? 0 : this.albumInfos.size();
	}

	/**
	 * 获得列表中对象
	 * 
	 * @param position
	 */
	@Override
	public Object getItem(int position) {
		return this.albumInfos.get(position);
	}

	/**
	 * 获得条目id
	 * 
	 * @param position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得展示View
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a ViewHolder tag is treated as new and inflated afresh instead of being
		// reused.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_share_gridview, null);
			viewHolder.showImg1 = (ImageView) view.findViewById(R.id.imgView1);
			viewHolder.readNum1 = (TextView) view.findViewById(R.id.readNum1);
			viewHolder.moreFunc1 = (ImageView) view
					.findViewById(R.id.moreFunc1);
			viewHolder.createTimeText = (TextView) view
					.findViewById(R.id.createTimeText);
			viewHolder.btnEdit = view.findViewById(R.id.btnEdit);
			viewHolder.btnDel = view.findViewById(R.id.btnDel);
			viewHolder.btnPrivate = (ImageView) view
					.findViewById(R.id.btnPrivate);
			viewHolder.btnShare = view.findViewById(R.id.btnShare);
			viewHolder.funcForm = view.findViewById(R.id.funcForm);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.txtPrivate = (TextView) view
					.findViewById(R.id.txtPrivate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Every field, tag and listener below is set again on each call, because a recycled row
		// still carries the previous position's state.
		final AlbumInfo albumInfo = this.albumInfos.get(position);
		// 设置底色
		viewHolder.showImg1.setBackgroundColor(AppUtils.getConstantCode());
		// 获取图片链接
		String url = AppUtils.buildThumbnailUrl(albumInfo.getShare_img(),
				bitHeigth);
		// 加载图片
		this.imageLoader.displayImage(url, viewHolder.showImg1, options);
		// 设置阅读量
		viewHolder.readNum1.setText("阅读数: " + albumInfo.getRead_count());
		// 如果是隐私作品,显示锁图标
		if (!albumInfo.getHot().equals("0")) {
			// Any hot value other than "0" marks the work private and puts the lock left of the
			// read count; the else branch removes the lock on recycled rows.
			viewHolder.readNum1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_lock, 0, 0, 0);
		} else {
			viewHolder.readNum1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}
		// 是否草稿箱状态
		if (albumInfo.getStatus().equals("1")) {
			// Status "1" marks a draft, which shows a fixed label instead of a time.
			viewHolder.createTimeText.setText("未完成");
		} else {
			try {
				// The time must match "yy-MM-dd HH:mm". If parsing fails, the raw time is shown.
				Date d = this.format.parse(albumInfo.getCre_time());
				String ft = AppUtils.formatRelativeTime(d);
				viewHolder.createTimeText.setText(ft);
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.createTimeText.setText(albumInfo.getCre_time());
			}
		}
		viewHolder.title.setText(albumInfo.getTitle());
		// 设置图片点击监听
		viewHolder.showImg1.setTag(albumInfo);
		// The AlbumInfo stored in the image's tag tells the one shared listener which work was
		// tapped.
		viewHolder.showImg1.setOnClickListener(this.imgClickListener1);
		// 设置更多展示点击监听
		viewHolder.moreFunc1.setTag(viewHolder.funcForm);
		// Touches on the panel background are consumed so they don't reach the row beneath; the
		// buttons inside still get their clicks because child views are offered the touch first.
		viewHolder.funcForm.setOnTouchListener(touchListener);
		viewHolder.moreFunc1.setOnClickListener(this.onFuncShowBtnClickListener2);
		// 编辑按钮点击监听
		viewHolder.btnEdit.setTag(albumInfo.getEnterid());
		viewHolder.btnEdit.setOnClickListener(this.onEditListener);
		// 隐私/公开按钮点击监听
		if (!albumInfo.getHot().equals("0")) {
			// The icon and label offer the opposite of the current state: a private work offers to
			// become public, and a public one offers to become private.
			viewHolder.btnPrivate.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.icon_open));
			viewHolder.txtPrivate.setText("设为公开");
		} else {
			viewHolder.btnPrivate.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.icon_private));
			viewHolder.txtPrivate.setText("设为隐私");
		}
		viewHolder.btnPrivate.setTag(albumInfo);
		viewHolder.btnPrivate.setOnClickListener(this.onPrivateListener);
		// 分享按钮点击监听
		viewHolder.btnShare.setTag(albumInfo);
		viewHolder.btnShare.setOnClickListener(this.onShareListener);
		// 删除按钮点击监听,草稿在id后加"&"标记
		String del_eid = albumInfo.getStatus().equals("1") ? albumInfo
				.getEnterid() + "&" : albumInfo.getEnterid();
		// Example: a draft with enterid "42" is tagged "42&", which onDelListener turns back into
		// code 1 and "42"; a published work keeps "42" and code 0.
		viewHolder.btnDel.setTag(del_eid);
		viewHolder.btnDel.setOnClickListener(this.onDelListener);

		return view;
	}

	/**viewholder类 */
	private static class ViewHolder {
		ImageView showImg1;
		TextView readNum1;
		ImageView moreFunc1;
		TextView createTimeText;
		View btnEdit;
		View btnDel;
		ImageView btnPrivate;
		View btnShare;
		View funcForm;
		TextView title;
		TextView txtPrivate;
	}

	// 其他编辑功能回调
	Listener<Integer, String> delListenerCallback;
	// Callbacks receive onCallBack(first, second): delete gets (code, id), edit gets (null, id),
	// privacy gets ("private" or "open", id) and share gets (null, album).
	Listener<Void, String> editListenerCallback;
	Listener<String, String> privateListenerCallback;
	Listener<Void, AlbumInfo> shareListenerCallback;

	/**
	 * 设置删除点击监听回调
	 * 
	 * @param delListenerCallback
	 */
	public void setDelListenerCallback(
			Listener<Integer, String> delListenerCallback) {
		this.delListenerCallback = delListenerCallback;
	}

	/**
	 * 设置编辑点击监听回调
	 * 
	 * @param editListenerCallback
	 */
	public void setEditListenerCallback(Listener<Void, String> editListenerCallback) {
		this.editListenerCallback = editListenerCallback;
	}

	/**
	 * 设置隐私设置点击监听回调
	 * 
	 * @param privateListenerCallback
	 */
	public void setPrivateListenerCallback(
			Listener<String, String> privateListenerCallback) {
		this.privateListenerCallback = privateListenerCallback;
	}

	/**
	 * 设置分享点击监听回调
	 * 
	 * @param shareListenerCallback
	 */
	public void setShareListenerCallback(
			Listener<Void, AlbumInfo> shareListenerCallback) {
		this.shareListenerCallback = shareListenerCallback;
	}

	// 拦截功能面板上的触摸事件
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	/** 动画视图数组 */
	View[] animView = new View[4];
	/** 动画数组 */
	Animation[] anims = new Animation[4];
	/**动画序列号 */
	int animIndex = 0;

	/**
	 * 合并数据
	 */
	private void convertAlbum() {
		// Appends each group's works in order and skips null groups or groups without data; it
		// never clears albumInfos, which setData does.
		for (MyShareAlbumInfo m : this.myShareAlbum) {
			if (m == null || m.getData() == null)
				continue;
			this.albumInfos.addAll(m.getData());
		}
	}

	
    /**
	 * 图片点击监听,执行图片操作
	 */
	private View.OnClickListener imgClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is set in getView; a tag that is not an AlbumInfo is ignored.
			Object o = v.getTag();
			if (o instanceof AlbumInfo) {
				AlbumInfo albumInfo = (AlbumInfo) o;
				// Drafts go back to the editor through editListenerCallback instead of opening in
				// the viewer.
				if (albumInfo.getStatus().equals("1")) {
					if (editListenerCallback != null)
						editListenerCallback.onCallBack(null,
								albumInfo.getEnterid());
				} else {
					/** 打开作品演示 **/
					// 设置自己的头像等判断
					if (AppUtils.getCurrentUser() != null) {
						// The current user's avatar and name are written into the AlbumInfo, so
						// they travel with the "data" extra.
						albumInfo.setHeadimgurl(AppUtils.getCurrentUser()
								.getHeadimgurl());
						albumInfo.setNickname(AppUtils.getCurrentUser()
								.getUser_name());
					}
					String url = "http://cdn.app.example" + albumInfo.getUrl();
					Intent intent = new Intent(context, ProductWebBrowserActivity.class);
					// The debug marker is added only when AppUtils.needRefresh is set and the URL
					// doesn't already contain it, so repeated taps never add it twice.
					url = (AppUtils.needRefresh && !url.contains("#debug")) ? url
							+ "#debug" : url;
					intent.putExtra("data", albumInfo);
					intent.putExtra("isOwn", true);
					intent.putExtra("url", url);	
					context.startActivity(intent);
				}
			}
		}
	};

	/**
	 * 编辑按钮点击监听
	 */
	private View.OnClickListener onEditListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String eid = (String) v.getTag();
			// Stops the panel animations and then hides the ancestor three levels above the
			// button; that depth depends on the nesting in item_share_gridview, so a layout change
			// changes which view is hidden.
			startHideAnim();
			((View) v.getParent().getParent().getParent())
					.setVisibility(View.GONE);
			startHideAnim();
			if (editListenerCallback != null)
				editListenerCallback.onCallBack(null, eid);
		}
	};

	/**
	 * 隐私设置按钮点击监听
	 */
	private View.OnClickListener onPrivateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlbumInfo album = (AlbumInfo) v.getTag();
			startHideAnim();
			((View) v.getParent().getParent().getParent())
					.setVisibility(View.GONE);
			// Hot "0" means the work is currently public, so the request sent is "private"; any
			// other value asks for "open".
			String type = album.getHot().equals("0") ? "private" : "open";
			if (privateListenerCallback != null)
				privateListenerCallback.onCallBack(type, album.getEnterid());
		}
	};

	/**
	 * 分享按钮点击监听
	 */
	private View.OnClickListener onShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlbumInfo album = (AlbumInfo) v.getTag();
			startHideAnim();
			((View) v.getParent().getParent().getParent())
					.setVisibility(View.GONE);
			if (shareListenerCallback != null)
				shareListenerCallback.onCallBack(null, album);
		}
	};

	/**
	 * 删除按钮点击监听
	 */
	private View.OnClickListener onDelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String eid = (String) v.getTag();
			int code = 0;
			// A trailing "&" added in getView marks a draft: it is stripped and code becomes 1,
			// otherwise code stays 0.
			if (eid.endsWith("&")) {
				code = 1;
				eid = eid.substring(0, eid.length() - 1);
			}

			startHideAnim();
			((View) v.getParent().getParent().getParent())
					.setVisibility(View.GONE);
			if (delListenerCallback != null)
				delListenerCallback.onCallBack(code, eid);
		}
	};

	/**
	 * 更多功能按钮点击监听,展开或收起功能面板
	 */
	private View.OnClickListener onFuncShowBtnClickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row's funcForm set in getView; its four buttons are stored in the
			// shared animView array so the animation handlers act on this row.
			View v2 = (View) v.getTag();
			animView[0] = v2.findViewById(R.id.funcEdit);
			animView[1] = v2.findViewById(R.id.funcPrivate);
			animView[2] = v2.findViewById(R.id.funcShare);
			animView[3] = v2.findViewById(R.id.funcDel);
			if (v2 != null) {
				// GONE means the panel is closed: opening shows it, staggers the button animations
				// and swaps in the close icon; closing stops the animations and restores the more
				// icon.
				if (v2.getVisibility() == View.GONE) {
					v2.setVisibility(View.VISIBLE);
					startShowAnim();
					((ImageView) v)
							.setImageDrawable(context.getResources()
									.getDrawable(R.drawable.icon_btn_delete_min));
				} else {
					startHideAnim();
					v2.setVisibility(View.GONE);
					((ImageView) v).setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.btn_more_default));
				}
			}
		}
	};

	/**
	 * 逐个播放功能按钮动画
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The no-argument Handler uses the Looper of the thread that builds the adapter, so
		// messages and posts run on that thread.
		@Override
		public void handleMessage(Message msg) {
			// Skips a message that arrives after all four buttons have started; animIndex still
			// advances.
			if (animIndex < animView.length) {
				animView[animIndex].startAnimation(anims[animIndex]);
				animView[animIndex].setVisibility(View.VISIBLE);
			}
			animIndex++;
			// Reposting here has no condition; the chain ends in run once animIndex passes 3.
			handler.postDelayed(run, 50);
		}
	};

	/**
	 * 触发下一个动画
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// After the message for index 3, animIndex is 4, so no further message is sent and the
			// chain stops.
			if (animIndex <= 3) {
				handler.sendEmptyMessage(0);
			}
		}
	};
}

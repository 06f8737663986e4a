package com.priroren.ishare.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSFragmentActivity;
import com.priroren.ishare.activity.fragment.FragmentPagerAdapter;
import com.priroren.ishare.activity.fragment.MusicTypeFragment;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.file.ModelImgFileListActivity;
import com.priroren.ishare.upload.FileUploader;
import com.priroren.ishare.upload.UploadCallbacks;
import com.priroren.ishare.player.AudioPlayer;
import com.priroren.ishare.pojo.BackgroundMusicInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.UploadImagecallbackInfo;
import com.priroren.ishare.pojo.UploadInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.utils.BitmapUtils;
import com.priroren.ishare.view.SwipeBackLayout;
import com.priroren.ishare.view.TouchImageView;
import com.priroren.ishare.view.swipeview.SwipeRefreshLayout;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ql.utils.ToastUtils;
import org.ql.views.pagerindicator.TabPageIndicator;

import us.renbenix.edit.sdk.PGEditActivity;
import us.renbenix.edit.sdk.base.PGEditSDK;

public class SceneMusicChooseActivity extends HTXSFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request code for the system gallery pick; onActivityResult matches it to tell that result
	 * apart from the editor's.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	private SwipeBackLayout swipeBackLayout;
	private View uploadShareLayout;

	private EditText share_text;
	private CheckBox checkBox;

	/**
	 * Compressed cover copies go under external storage in ishare/images/upload; saveToLocal
	 * creates that folder on demand.
	 */
	public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public final static String IMAGE_PATH = "ishare";
	public final static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/upload");

	/**
	 * Path of the last local cover copy; when the editor returns without RESULT_OK,
	 * onActivityResult uploads this unedited copy instead.
	 */
	String chooseImage;
	TouchImageView faceTouchImage;

	/**
	 * URL of the selected track, where empty means no music. The "不添加音乐" entry has an empty
	 * musicurl, so picking it leaves this empty and btn_sure rejects the choice.
	 */
	String currentChooseMusicUrl = "";

	private ViewPager viewPager;
	/**
	 * One slot per tab, sized from strs by the adapter and filled lazily by getItem;
	 * musicClickListener walks the same array to push the selected position to every fragment
	 * created so far.
	 */
	MusicTypeFragment[] fragments;
	private LinearLayout typeLayout;
	private TabPageIndicator indicator;

	private MusicTypePageAdapter fragmentAdapter;

	/**
	 * Supplies one MusicTypeFragment per mood tab and caches each in fragments, so the fragment is
	 * built once and reused for each later request for that page.
	 */
	private class MusicTypePageAdapter extends FragmentPagerAdapter {

		/**
		 * Tab titles. Tab 0 shows the whole catalogue, and tab p > 0 shows catalogue type p - 1,
		 * so tab 1 shows type 0 and tab 6 shows type 5.
		 */
		String[] strs = new String[] { "全部", "甜蜜", "安静", "伤感", "快乐", "可爱", "其它" };

		public MusicTypePageAdapter(FragmentManager fm) {
			super(fm);
			initParams();
		}

		private void initParams() {
			fragments = new MusicTypeFragment[strs.length];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return strs[position];
		}

		@Override
		public Fragment getItem(int position) {

			// Builds the page only on first request. Tab 0 gets localMusicList, which includes the
			// type -1 "不添加音乐" entry. Other tabs get musicTypeMap.get(position - 1), so this needs
			// sortBackgroundMusic to have run first.
			if (fragments[position] == null) {

				if (position != 0) {
					fragments[position] = new MusicTypeFragment(position, musicTypeMap.get(position - 1));

					fragments[position].setMusicPlayListener(musicClickListener);
				} else {
					fragments[position] = new MusicTypeFragment(position, localMusicList);

					fragments[position].setMusicPlayListener(musicClickListener);
				}
			}

			return fragments[position];
		}

		@Override
		public int getCount() {
			return strs.length <= 0 ? 0 : strs.length;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_choose);
		initView();
	}

	String shareTitle;

	/**
	 * Reads the incoming title and cover URL, builds the catalogue and its grouping, and then
	 * wires the pager, play controls and seek bar.
	 */
	private void initView() {

		Intent data = this.getIntent();
		shareTitle = data.getStringExtra("shareTitle");
		shareImage = data.getStringExtra("shareImage");

		// Hard-coded catalogue as a JSON array. Each entry has a display name, a track URL and a
		// numeric type from -1 to 5. Only the first entry uses -1 and has an empty URL.
		StringBuffer buff = new StringBuffer();
		buff.append("[{\"src_name\":\"不添加音乐\",\"musicurl\":\"\",\"type\":-1},");
		buff.append("{\"src_name\":\"Missing you\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_16.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"Soffia la notte\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_17.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"想念\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_18.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"may\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_11.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"river flows in you\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_12.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"如果我能再与妳相遇\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_14.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"直到我遇见妳\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_15.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"Perfect Couple\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_1.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"Bicycle Tricycle\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_2.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"You're Mine\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_3.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"暗恋\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_4.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"always with me\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_5.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"LOVE IS..\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_6.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"千与千寻\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_8.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"Love Theme\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_9.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"孙燕姿-遇见\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_tianmi_10.mp3\",\"type\":0},");
		buff.append("{\"src_name\":\"Il Gigante E La Balena\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_23.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"My Piano, The Clouds\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_24.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"Raindrops\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_25.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"湖岸月光\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_26.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"i (我)\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_18.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"love me (爱我)\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_19.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"passing by\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_20.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"卡农\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_21.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"失眠夜\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_22.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"After A Long Time\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_1.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"Flow\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_2.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"One Fine Day\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_3.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"安静 - 周杰伦\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_4.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"流动的故事\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_5.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"一个人的时光\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_6.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"春天小夜曲\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_8.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"again\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_9.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"星际流浪\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_12.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"Bandari - Childhood Memory\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_13.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"落雨1\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_anjing_16.mp3\",\"type\":1},");
		buff.append("{\"src_name\":\"Pensieri confusi\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_22.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"rain\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_23.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"Remembering You\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_24.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"换季\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_25.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"记忆\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_26.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"不用为幸福负责\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_17.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"時間\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_19.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"眼泪\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_20.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"再见了\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_21.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"Song From A Secret Garden\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_1.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"The Promise\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_2.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"理由\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_5.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"守候\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_6.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"那些花儿\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_7.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 那些年\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_8.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 知足\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_10.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 爱情雨(Piano Ver)\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_12.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 雨的印记\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_13.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 风居住的街道\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_15.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\" 信笺\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_shanggan_16.mp3\",\"type\":2},");
		buff.append("{\"src_name\":\"春天笑了\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_19.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"旅程\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_20.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"It's Your Day\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_14.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"地下铁\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_16.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"微笑み\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_17.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"左岸\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_18.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"I'm Yours\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_1.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"Sundial Dreams\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_2.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"Summer\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_3.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"咖啡店的故事\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_4.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"天黑黑\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_5.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"拥有\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_6.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"kissing bird\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_8.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"stepping on the street\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_9.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"独一无二的朋友\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_10.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"Depapepe - きっとまたいつか_\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_kuaile_11.mp3\",\"type\":3},");
		buff.append("{\"src_name\":\"My Rainy Days\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_11.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"快乐一天\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_12.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"美好假日\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_13.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"Way To Work\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_2.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"너와 함께 걷는 길\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_3.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"我在那一角落患过伤风\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_5.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"小星星\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_6.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"遇见小王子\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_7.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"邻家的龙猫-宫崎骏动画龙猫片尾曲\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_9.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"三只小熊\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_keai_10.mp3\",\"type\":4},");
		buff.append("{\"src_name\":\"平凡之路\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_qita_1.mp3\",\"type\":5},");
		buff.append("{\"src_name\":\"梦中婚礼\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_qita_2.mp3\",\"type\":5},");
		buff.append("{\"src_name\":\"生日快乐\",\"musicurl\":\"http://cdn.example/newmodule/view/editor/bgm/new/n_qita_3.mp3\",\"type\":5}");
		buff.append("]");
		// Gson builds an ArrayList of BackgroundMusicInfo from the array. A malformed entry would
		// throw here, inside onCreate.
		localMusicList = AppUtils.getGson().fromJson(buff.toString(), new TypeToken<ArrayList<BackgroundMusicInfo>>() {   }.getType());

		// musicSrcList and localMusicList refer to the same list object, so anything that clears
		// or refills one of them changes the other too.
		musicSrcList = localMusicList;

		// Must run before the adapter is created, because getItem for tabs 1–6 reads musicTypeMap.
		sortBackgroundMusic();

		viewPager = (ViewPager) findViewById(R.id.pager);
		// With a limit of 10 and only seven tabs, every page stays attached once created, so the
		// cached fragments keep their views.
		viewPager.setOffscreenPageLimit(10);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fragmentAdapter = new MusicTypePageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		indicator.setViewPager(viewPager, AppUtils.createTabViewListener(this));
		seekBar = (SeekBar) findViewById(R.id.seekBar);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.generateProduct).setOnClickListener(this);
		btnMusicPlay = (ImageView) findViewById(R.id.btnMusicPlay);
		btnMusicPlay.setOnClickListener(this);
		musicNameView = (TextView) findViewById(R.id.chooseName);
		playPan = findViewById(R.id.playPan);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.activity_swipeback_base, null);
		swipeBackLayout.attachToActivity(this);
	}

	String shareImage = "";
	ImageView btnMusicPlay;
	View playPan;
	TextView musicNameView;

	/**
	 * Decodes the image at fn and writes a compressed copy by extension: ".jpg", ".JPG", "jpeg" or
	 * "JPEG" become JPEG, and everything else, GIFs included, becomes PNG. For example "/p/a.JPG"
	 * yields ".../images/upload/file_<millis>.jpg". Returns null when decoding gives no bitmap or
	 * the save fails.
	 */
	final String getNailImage(String fn) {
		Bitmap b = BitmapUtils.createBitmapByImageLoader(fn);

		if (fn.endsWith(".gif") || fn.endsWith(".GIF")) {
			fn = saveToLocal(b, "gif");
		} else if (fn.endsWith(".jpg") || fn.endsWith(".JPG") || fn.endsWith("jpeg") || fn.endsWith("JPEG")) {
			fn = saveToLocal(b, "jpg");
		} else {
			fn = saveToLocal(b, "png");
		}

		// saveToLocal already recycles the bitmap on success, so the isRecycled check skips a
		// second recycle.
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

		return fn;
	}

	/**
	 * 保存图片到SD
	 * 
	 * @param bmp
	 *            位图对象
	 * @param type
	 *            图片类型
	 * @return sd图片路径，位图为空时返回null
	 */
	private synchronized String saveToLocal(Bitmap bmp, String type) {
		// A null bitmap returns null before the save is tried; otherwise the save uses quality 60.
		if (bmp != null) {
			return saveToLocal(bmp, type, 60);
		} else {
			return null;
		}
	}

	/**
	 * 保存位图对象到SD
	 * 
	 * @param bmp
	 *            位图
	 * @param type
	 *            图片类型
	 * @param quality
	 *            压缩质量
	 * @return sd图片路径，失败时返回null
	 */
	private synchronized String saveToLocal(Bitmap bmp, String type, int quality) {
		// The name is based on the current time in milliseconds, so two saves in the same
		// millisecond would map to the same file. The method is synchronized, but that does not
		// separate such calls.
		String fileName = "file_" + System.currentTimeMillis();
		File f = null;
		if (!FILE_PIC_SCREENSHOT.exists()) {
			FILE_PIC_SCREENSHOT.mkdirs();
		}

		f = new File(FILE_PIC_SCREENSHOT, fileName);
		FileOutputStream fOut;

		try {
			// An empty type falls back to JPEG. "gif" and any other type give a PNG, whose
			// lossless encoding ignores the quality value.
			if (TextUtils.isEmpty(type)) {
				type = "jpg";
			}

			if (type.equals("jpg")) {
				fileName = f + ".jpg";
				fOut = new FileOutputStream(fileName);
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
			} else if (type.equals("gif")) {
				fileName = f + ".png";
				fOut = new FileOutputStream(fileName);
				bmp.compress(Bitmap.CompressFormat.PNG, quality, fOut);
			} else {
				fileName = f + ".png";
				fOut = new FileOutputStream(fileName);
				bmp.compress(Bitmap.CompressFormat.PNG, quality, fOut);
			}

			fOut.flush();
			fOut.close();
			// The caller's bitmap is recycled here, so it must not be drawn after a successful
			// save.
			bmp.recycle();

			// Returns the full path including the extension, for example f + ".jpg"; every failure
			// path below logs the error and returns null.
			return fileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			 e.printStackTrace();
		}

		return null;
	}

	/**
	 * 异步上传封面图，成功后记录封面图地址
	 * 
	 * @param view
	 *            封面图控件
	 * @param path
	 *            本地图片路径
	 */
	private void doImageUpload(final TouchImageView view, final String path) {
		// Marks the view as uploading so btn_share_sure can tell a pending upload apart from a
		// missing cover. Every branch of the callback clears the flag again.
		if (view != null) {
			view.setUploading(true);
		}

		try {
			FileUploader.upload(this, "http://wx.app.example/upload/index.php/index/appupload", null, new String[] { path }, null, new UploadCallbacks.UploadCallback() {

				@Override
				public void msg(String msg) {
					org.ql.utils.LogUtils.d("my_tag", "上传返回----->" + msg);

					if (!TextUtils.isEmpty(msg)) {

						UploadImagecallbackInfo data = null;

						try {
							data = AppUtils.getGson().fromJson(msg, UploadImagecallbackInfo.class);
						} catch (Exception e) {
							ToastUtils.show(AppContext.getInstance(), "封面图上传失败！请重试！");
							if (view != null) {
								view.setMoveable(false);
								view.setUploading(false);
							}
						}

						// Success requires a parsable reply with retmsg 1 and a non-empty data
						// field. That data becomes shareImage, the cover URL later put into
						// UploadInfo.
						if (data != null && data.getRetmsg() == 1 && !TextUtils.isEmpty(data.getData())) {

							shareImage = data.getData();

							if (view != null) {
								view.setMoveable(false,true);
								view.setUploading(false);
							}

						} else {
							ToastUtils.show(AppContext.getInstance(), "封面图上传失败！请重试！");
							if (view != null) {
								view.setMoveable(false);
								view.setUploading(false);
							}
						}

					} else {
						ToastUtils.show(AppContext.getInstance(), "封面图上传失败！请重试！");
						if (view != null) {
							view.setMoveable(false);
							view.setUploading(false);
						}
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	View uploadingLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.generateProduct: {
			// The ViewStub can be inflated only once, so the form is inflated on first use, and
			// later clicks only make the kept layout visible again.
			if (uploadShareLayout == null) {
				uploadShareLayout = ((ViewStub) findViewById(R.id.uploadInfoViewStub)).inflate();

				share_text = (EditText) uploadShareLayout.findViewById(R.id.share_text);
				checkBox = (CheckBox) uploadShareLayout.findViewById(R.id.checkBox);
				uploadShareLayout.findViewById(R.id.btn_share_sure).setOnClickListener(this);
				uploadShareLayout.findViewById(R.id.btn_share_cancel).setOnClickListener(this);

				faceTouchImage = (com.priroren.ishare.view.TouchImageView) findViewById(R.id.btn_share_face_img);
				faceTouchImage.setBackgroundColor(0xffeeeeee);

				faceTouchImage.setOnClickListener(this);

				// Pre-fills the form with the title and cover URL passed in through the launching
				// intent.
				if (!TextUtils.isEmpty(shareTitle)) {
					share_text.setText(shareTitle);
				}

				if (!TextUtils.isEmpty(shareImage)) {
					faceTouchImage.setImageBitmapUrl(shareImage);
				}

				findViewById(R.id.userRule).setOnClickListener(this);

				// 拦截触摸，避免点击穿透到下层
				uploadShareLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return true;
					}
				});
			}

			uploadShareLayout.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.btn_share_sure:

			// Checks run in a fixed order, and each failure shows a toast and stops: logged in,
			// agreement box ticked, title not empty, title at most 30 characters. A 31-character
			// title is rejected.
			if (TextUtils.isEmpty(AppUtils.clientToken)) {

				ToastUtils.show(this, "你还没登陆呢！需要登陆才能进行哦！");

				ShareNavigator.openLoginPage(this);
				return;
			}


			if(checkBox!=null&&!checkBox.isChecked()){
				ToastUtils.show(this, "你还没同意用户协议呢！");
				return;
			}
			
			shareTitle = share_text.getText().toString();

			if (shareTitle == null || shareTitle.length() <= 0) {
				ToastUtils.show(this, "你还没填写标题内容呢！");
				return;
			} 

			if(shareTitle.length()>30){
				ToastUtils.show(this, "标题内容不能超过30个字哦！");
				return;
			}
			
			// Straight double quotes in the title are replaced with ” before the title is stored
			// in UploadInfo.
			shareTitle = shareTitle.replaceAll("\"", "”");
			

			// With no cover URL, the request waits while an upload is still running; otherwise it
			// goes ahead without a cover, with a toast telling the user that the first picture
			// will be used.
			if (TextUtils.isEmpty(shareImage)) {

				if (faceTouchImage.isUploading()) {
					ToastUtils.show(this, "封面图正在上传，请稍候...");
					return;
				}else{
					ToastUtils.show(this, "你还没选择封面图，默认为第一张图片");
				}
			}

			// The loading overlay is inflated once and made to consume touches, so the screen
			// underneath cannot be tapped while the product is being generated.
			if (uploadingLayout == null) {
				uploadingLayout = ((ViewStub) findViewById(R.id.uploadLodingViewStub)).inflate();
			}

			uploadingLayout.setVisibility(View.VISIBLE);
			uploadingLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}
			});

			if (uploadShareLayout != null) {
				uploadShareLayout.setVisibility(View.GONE);
			}

			AppUtils.hideKeyboard(this, share_text);

			// UploadInfo travels as an Intent extra, so it has to be Serializable or Parcelable
			// for this putExtra to compile.
			UploadInfo productDataJson = new UploadInfo();
			productDataJson.setFaceImgUrl(shareImage);
			productDataJson.setMusicUrl(currentChooseMusicUrl);
			productDataJson.setTitle(shareTitle);
			

			Intent jsonIntent = new Intent();
			jsonIntent.putExtra("uploadInfo", productDataJson);
			jsonIntent.setAction("generateProductJsonReciver");
			sendBroadcast(jsonIntent);

			// Registers jsonReciver for the reply action. The receiver unregisters itself when the
			// reply arrives, and onDestroy removes it if no reply came.
			IntentFilter filter = new IntentFilter();
			filter.addAction(PRODUCT_JSON_ACTION);
			registerReceiver(jsonReciver, filter);

			break;

		case R.id.btn_share_cancel:
			uploadShareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_face_img:

			String myBrand = Build.BRAND;

			// 小米机型走应用内的图片选择，结果通过广播返回
			if (myBrand.equalsIgnoreCase("Xiaomi")) {
				// On Xiaomi devices the in-app picker answers through a CHOOSE_FACE_PIC broadcast
				// handled by faceImgReviver. On other devices the system picker answers through
				// onActivityResult with RESULT_LOAD_IMAGE.
				IntentFilter filter2 = new IntentFilter();
				filter2.addAction(CHOOSE_FACE_PIC);
				registerReceiver(faceImgReviver, filter2);

				Intent i = new Intent(this, ModelImgFileListActivity.class);
				i.putExtra("chooseSingleImg", true);
				startActivity(i);
			} else {

				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}

			break;
		case R.id.userRule:
			ShareNavigator.openUrl(this, "http://dev.app.example/newmodule_dev/view/editor/term.html?from=groupmessage&isappinstalled=0");
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sure: {
			// An empty URL, either nothing picked yet or the "不添加音乐" entry, is rejected. Otherwise
			// the URL is returned to the caller under "music_choose".
			if (TextUtils.isEmpty(currentChooseMusicUrl)) {
				ToastUtils.show(this, "别急！还没选择背景音乐呢！");
				return;
			}

			Intent i = new Intent();
			i.putExtra("music_choose", currentChooseMusicUrl);
			setResult(RESULT_OK, i);
			finish();
		}
			break;
		case R.id.btnMusicPlay:
			if (player != null) {
				// The button's tag holds the drawable id currently shown. The play icon means
				// playback is paused, so a click resumes and switches to the stop icon. Any other
				// tag, including null, pauses and switches to the play icon.
				if (btnMusicPlay.getTag() != null && (Integer) btnMusicPlay.getTag() == R.drawable.btn_music_play) {
					btnMusicPlay.setTag(R.drawable.btn_music_stop);
					btnMusicPlay.setImageDrawable(getResources().getDrawable(R.drawable.btn_music_stop));

					player.start();
				} else {
					btnMusicPlay.setTag(R.drawable.btn_music_play);
					btnMusicPlay.setImageDrawable(getResources().getDrawable(R.drawable.btn_music_play));
					player.pause();
				}
			}
			break;
		}
	}

	/**
	 * Restyles the type labels so the selected index is larger and darker, then refills
	 * musicSrcList from the whole catalogue (index 0) or from type posi - 1.
	 */
	private void changeChoose(int posi) {

		for (int i = 0; i < typeLayout.getChildCount(); i++) {

			TextView t = (TextView) typeLayout.getChildAt(i);

			if (posi == i) {
				t.setTextSize(16);
				t.setTextColor(0xff333333);
			} else {
				t.setTextSize(14);
				t.setTextColor(0xffaeaeae);
			}
		}

		musicSrcList.clear();

		if (posi == 0) {
			musicSrcList.addAll(localMusicList);
		} else {
			musicSrcList.addAll(musicTypeMap.get(posi - 1));
		}
	}

	public static final String CHOOSE_FACE_PIC = "choose_face_pic";
	public static final String PRODUCT_JSON_ACTION = "product_json_action";

	/**
	 * Handles the in-app picker's reply. It unregisters itself first, so each registration from
	 * the cover button delivers one result.
	 */
	BroadcastReceiver faceImgReviver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(this);

			List<String> data = intent.getStringArrayListExtra("pics");

			if (data != null && data.size() > 0) {

				if (faceTouchImage == null) {
					return;
				}

				// Only the first picked path is used. It is copied through getNailImage, and a
				// null copy ends the handling.
				String fn = data.get(0);

				fn = getNailImage(fn);
				if (fn == null) {
					return;
				}
				chooseImage = fn;

				// The editor writes next to the copy with "_new" before the extension, so
				// ".../file_123.jpg" becomes ".../file_123_new.jpg". getNailImage always returns a
				// name with an extension, so lastIndexOf finds a dot.
				String outPath = fn.substring(0, fn.lastIndexOf("."));
				outPath += "_new";
				outPath += fn.substring(fn.lastIndexOf("."));

				PGEditSDK.instance().startEdit(SceneMusicChooseActivity.this, PGEditActivity.class, fn, outPath);
			}
		}
	};

	/**
	 * Receives the product reply. A non-empty "url" opens the product page and closes this screen;
	 * an empty one only hides the loading overlay so the user can try again.
	 */
	BroadcastReceiver jsonReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unregisterReceiver(this);
				String productJson = intent.getStringExtra("url");
				String ownshareImage = intent.getStringExtra("ownShareImage");

				if (!TextUtils.isEmpty(productJson)) {

					Intent i = new Intent(SceneMusicChooseActivity.this, ProductWebBrowserActivity.class);

					// When AppUtils.needRefresh is set, "#debug" is appended once; the contains
					// check stops a second suffix.
					if (AppUtils.needRefresh && !productJson.contains("#debug")) {
						productJson += "#debug";
					}

					i.putExtra("url", productJson);
					i.putExtra("isOwn", true);
					i.putExtra("ownShareImage", ownshareImage);
					i.putExtra("title", shareTitle);

					startActivity(i);
					finish();
					
					// finish() only schedules teardown, so these preference updates still run: the
					// "makeCount" counter goes up by one (0 becomes 1 on the first product), and
					// the tip and badge flags are reset.
					int makeNum = AppUtils.getPrefs(AppContext.getInstance()).getInt("makeCount", 0);
					AppUtils.getPrefs(AppContext.getInstance()).putInt("makeCount", ++makeNum);
					
					AppUtils.getPrefs(AppContext.getInstance()).putBoolean("isMakeTip", true);
					
					AppUtils.getPrefs(AppContext.getInstance()).putBoolean("isMenuButtonPointHide", false);
					AppUtils.getPrefs(AppContext.getInstance()).putBoolean("isMySharePointHide", false);
					
				} else {
					uploadingLayout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Catalogue entries keyed by their numeric type, -1 through 5, with each list in catalogue
	 * order. Filled by sortBackgroundMusic.
	 */
	private SparseArray<ArrayList<BackgroundMusicInfo>> musicTypeMap = new SparseArray<ArrayList<BackgroundMusicInfo>>();
	private List<BackgroundMusicInfo> musicSrcList;
	private List<BackgroundMusicInfo> localMusicList;

	/**
	 * Empties the list musicSrcList refers to and pauses any preview. Because that list is also
	 * localMusicList, the whole catalogue list is emptied.
	 */
	@Override
	public void onRefresh() {

		if (musicSrcList != null) {
			musicSrcList.clear();

			if (player != null) {
				player.pause();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Setting paused under the activity lock pairs with the check in the loader task. A track
		// that finishes loading after this point is not started.
		synchronized (this) {
			paused = true;
			if (player != null) {
				player.pause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only clears the flag; playback paused by onPause stays paused until the user presses
		// play or picks another track.
		paused = false;
	}

	@Override
	public void onStop() {
		super.onStop();

		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either receiver may already be unregistered or never registered, and unregisterReceiver
		// then throws IllegalArgumentException, which is ignored here.
		try {
			unregisterReceiver(jsonReciver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(faceImgReviver);
		} catch (IllegalArgumentException e) {
		}
		// After shutdown the executor takes no new tasks, so a later selection makes execute
		// throw; the catch in musicClickListener logs it.
		singleThreadExecutor.shutdown();
	}

	/**
	 * Every exit, including those from the receivers and btn_back, uses the same bottom exit
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.bottomview_anim_exit);
	}

	AudioPlayer player;
	private volatile boolean paused;
	SeekBar seekBar;
	/**
	 * Runs when a track row is tapped. It pushes the position to every created fragment, updates
	 * the play panel and name, and queues loading of the new track.
	 */
	private Listener<Integer, BackgroundMusicInfo> musicClickListener = new Listener<Integer, BackgroundMusicInfo>() {

		@Override
		public void onCallBack(Integer position, BackgroundMusicInfo musicInfo) {

			if (fragments != null) {
				for (MusicTypeFragment mf : fragments) {
					if (mf != null) {
						mf.setPlayItemPosition(position);
					}
				}
			}

			// The "不添加音乐" entry hides the play panel; any other entry shows it.
			if (musicInfo.getSrc_name().equals("不添加音乐")) {

				playPan.setVisibility(View.GONE);

			} else {
				playPan.setVisibility(View.VISIBLE);
			}

			currentChooseMusicUrl = musicInfo.getMusicurl();

			// An empty name is shown as "不选择音乐".
			musicNameView.setText(TextUtils.isEmpty(musicInfo.getSrc_name()) ? "不选择音乐" : musicInfo.getSrc_name());

			if (player == null) {
				player = new AudioPlayer(seekBar);
				if (player.player != null) {
					// Playback starts only through the paused-guarded start() below.
					player.player.setOnPreparedListener(null);
				}
			}

			// Shows the stop icon at once, because the queued task will start playback unless the
			// activity is paused.
			btnMusicPlay.setTag(R.drawable.btn_music_stop);
			btnMusicPlay.setImageDrawable(getResources().getDrawable(R.drawable.btn_music_stop));

			try {
				// The single-thread executor keeps pause, load and start off the UI thread and
				// runs successive selections in tap order. It reads currentChooseMusicUrl when the
				// task runs, so a later tap may change which track it loads.
				singleThreadExecutor.execute(new Runnable() {

					@Override
					public void run() {
						player.pause();
						player.load(currentChooseMusicUrl);
						synchronized (SceneMusicChooseActivity.this) {
							if (!paused) {
								player.start();
							}
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Turns seek bar movement into a player position in milliseconds, and seeks only when the user
	 * lets go of the bar.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int rawProgress, boolean fromUser) {
			if (player != null) {
				if (player.player != null) {
					if (seekBar != null) {
						// Scales raw progress by the track length. For example, a 200000 ms track
						// with raw progress 50 of max 100 gives 200000 × 50 / 100 = 100000 ms.
						progress = player.player.getDuration() * rawProgress / seekBar.getMax();
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the position last computed in onProgressChanged, so a drag causes one seek
			// on release rather than one per step.
			if (player != null) {
				if (player.player != null) {
					player.player.seekTo(progress);
				}
			}
		}
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Cover previews skip the memory cache and decode as RGB_565 at exact scale, which keeps the
	 * loaded bitmap small.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: looks up the file path behind the returned content URI, makes a
		// compressed copy and opens the editor on it. Any failure, including a null cursor or a
		// failed copy, is logged and ends the method.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

			Uri actualimagecursor = data.getData();

			String fileSrc = null;

			String[] proj = { MediaStore.Images.Media.DATA };

			try {

				Cursor cursor = getContentResolver().query(actualimagecursor, proj, null, null, null);
				try {
					cursor.moveToFirst();
					fileSrc = cursor.getString(cursor.getColumnIndex(proj[0]));
				} finally {
					cursor.close();
				}

				if (!TextUtils.isEmpty(fileSrc)) {
					fileSrc = getNailImage(fileSrc);
					chooseImage = fileSrc;

					String outPath = fileSrc.substring(0, fileSrc.lastIndexOf("."));
					outPath += "_new";
					outPath += fileSrc.substring(fileSrc.lastIndexOf("."));

					PGEditSDK.instance().startEdit(this, PGEditActivity.class, fileSrc, outPath);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		// 图片编辑界面返回：编辑成功时取编辑后的图片，否则用原图
		if (requestCode == 50016 && (resultCode == RESULT_OK || resultCode == 2 || resultCode == 1)) {

			// Only RESULT_OK reads the editor's output path; result codes 1 and 2 fall back to
			// chooseImage, the unedited copy.
			String returnPhotoPath = chooseImage;

			if (resultCode == RESULT_OK) {
				returnPhotoPath = PGEditSDK.instance().handleEditResult(data).getReturnPhotoPath();
			}

			if (!TextUtils.isEmpty(returnPhotoPath)) {

				// The image loader needs a URI, so the local path is wrapped with the file scheme.
				String uri = ImageDownloader.Scheme.FILE.wrap(returnPhotoPath);

				imageLoader.loadImage(uri, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						if (faceTouchImage != null) {
							faceTouchImage.setImageBitmap(loadedImage, true);
							faceTouchImage.setMoveable(false);
						}

					}
				});

				// The upload starts right away, alongside the preview load, and stores the
				// returned URL in shareImage when it succeeds.
				doImageUpload(faceTouchImage, returnPhotoPath);
			}
		}
	}

	/**
	 * Groups musicSrcList by its numeric type into musicTypeMap. For example the first entry goes
	 * under key -1, and "Missing you" goes under key 0, which tab 1 shows. A null or empty list
	 * leaves the map unchanged.
	 */
	private void sortBackgroundMusic() {
		if (musicSrcList == null || musicSrcList.size() == 0) {
			return;
		}

		// Clearing first means calling this again rebuilds the groups instead of adding duplicate
		// entries.
		musicTypeMap.clear();

		for (BackgroundMusicInfo b : musicSrcList) {
			// The type is stored as text, so a non-numeric value would throw NumberFormatException
			// here.
			int t = Integer.parseInt(b.getType());
			if (musicTypeMap.get(t) == null) {
				ArrayList<BackgroundMusicInfo> bb = new ArrayList<BackgroundMusicInfo>();
				musicTypeMap.put(t, bb);
			}

			musicTypeMap.get(t).add(b);
		}
	}
}

package com.priroren.ishare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.animation.ValueAnimator;
import com.priroren.ishare.activity.MainTabActivity;
import com.priroren.ishare.activity.fragment.ModelChooseFragment;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.DataInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.share2.PreloadManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Test rule and helpers: stubs/server for the run, a fresh app state for each test (Robolectric gives
 * each test a new Application and data directory, but the app's static singletons would keep the last
 * test's context and database), the app started as Android starts it, and waiting for background work.
 */
public class AppRule extends ExternalResource {
	/** Static singletons that hold a context or a database of the test that made them. */
	private static final String[][] SINGLETONS = {
			{"com.priroren.ishare.db.IshareSQLHelp", "helper"},
			{"com.priroren.ishare.db.UserInfoHelper", "helperInstance"},
			{"com.priroren.ishare.db.SceneAdminHelper", "instance"},
			{"com.priroren.ishare.db.ModelAdminHelper", "instance"},
			{"com.priroren.ishare.db.ModelMadeAdminHelper", "instance"},
			{"com.priroren.ishare.db.ModelDataAdminHelper", "instance"},
			{"com.priroren.ishare.db.ModelAnimationHelper", "instance"},
			{"com.priroren.ishare.share2.PreloadManager", "instance"},
			{"com.priroren.ishare.core.WeChatManager", "instance"},
			{"com.priroren.ishare.share.ShareManager", "instance"},
			{"com.priroren.ishare.activity.LoginActivity", "mWeixinAPI"},
			{"com.priroren.ishare.core.AppUtils", "prefs"}};

	private static StubServer server;

	@Override
	@SuppressWarnings("unchecked")
	protected void before() throws Throwable {
		// a test in another graphics mode runs in another Robolectric sandbox, with its own AppRule
		// and server, so each test points the proxy back at this sandbox's server
		server().proxy();
		// the import that the Application's start queued finishes before its database is left
		Field instance = PreloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Field executor = PreloadManager.class.getDeclaredField("executor");
		executor.setAccessible(true);
		if (instance.get(null) != null) {
			ExecutorService old = (ExecutorService) executor.get(instance.get(null));
			old.shutdown();
			old.awaitTermination(20, TimeUnit.SECONDS);
		}
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		Field downloads = ModelChooseFragment.class.getDeclaredField("nodownInfos");
		downloads.setAccessible(true);
		((Map<?, ?>) downloads.get(null)).clear();
		// the last test's endless animations would keep this test's from running
		for (String running : new String[] {"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
			Field list = ValueAnimator.class.getDeclaredField(running);
			list.setAccessible(true);
			((ThreadLocal<List<?>>) list.get(null)).get().clear();
		}
		Field caches = PreloadManager.class.getDeclaredField("sceneCache");
		caches.setAccessible(true);
		((List<?>) caches.get(null)).clear();
		caches = PreloadManager.class.getDeclaredField("modelCache");
		caches.setAccessible(true);
		((List<?>) caches.get(null)).clear();
		// what AppUtils' static initializer did for the first test, again for this one's database
		AppUtils.clientToken = "";
		Field user = AppUtils.class.getDeclaredField("currentUser");
		user.setAccessible(true);
		user.set(null, new UserInfo());
		Method preload = AppUtils.class.getDeclaredMethod("preload");
		preload.setAccessible(true);
		preload.invoke(null);
		// the tests begin once the templates are in the database
		((ExecutorService) executor.get(PreloadManager.getInstance())).submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get(20, TimeUnit.SECONDS);
		MainTabActivity.isActive = false;
	}

	@Override
	protected void after() {
		// replies still on their way reach this test's screens, not the next test's start
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				break;
			}
			idle(30);
		}
		// the next test's Application initialises the image loader again
		ImageLoader.getInstance().destroy();
	}

	/** Starts stubs/server once per run; it sets http(s).proxyHost/proxyPort to itself. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
		return server;
	}

	/** The server stand-in's request handler: while a test holds its lock, the server answers nothing. */
	public static Object serverLock() throws Exception {
		Field api = server().getClass().getDeclaredField("api");
		api.setAccessible(true);
		return api.get(server());
	}

	/** The launcher activity that the manifest names, started with its MAIN/LAUNCHER intent. */
	public static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(pkg, found.get(0).activityInfo.name);
		return start(intent);
	}

	/** Starts the activity that an intent names (as the app or Android would) and shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one last started. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start(intent);
	}

	/**
	 * Logs a user in as LoginActivity does on success (through the app's UserController and
	 * AppUtils.setCurrentUser), for tests whose job needs a logged-in user.
	 */
	public static UserInfo login(String phone, String password) throws Exception {
		ResultDataInfo<UserInfo> reply = await((Listener<Void, ResultDataInfo<UserInfo>> l) -> UserController.checkPhoneLogin(AppContext.getContext(), l, phone, password, ""));
		UserInfo user = reply.getData();
		user.setUser_account(phone);
		user.setHeadimgurl(user.getApp_headimg());
		AppUtils.setCurrentUser(user);
		return user;
	}

	/** Registers a fresh account on the server as RegisterActivity does. */
	public static void register(String phone, String password) throws Exception {
		ResultDataInfo<DataInfo> reply = await((Listener<Void, ResultDataInfo<DataInfo>> l) -> UserController.getRegisterData(AppContext.getContext(), l, phone, password));
		if (reply == null || reply.getRetmsg() != 1) {
			throw new AssertionError("register " + phone);
		}
	}

	public interface Call<T> {
		void run(Listener<Void, T> listener);
	}

	/** Runs one of the app's controller calls and waits for its answer. */
	public static <T> T await(Call<T> call) throws Exception {
		final List<T> out = new ArrayList<T>();
		call.run(new Listener<Void, T>() {
			@Override
			public void onCallBack(Void v, T result) {
				out.add(result);
			}
		});
		waitUntil(() -> !out.isEmpty());
		return out.get(0);
	}

	/** Runs the main looper (and its delayed messages) for the given time. */
	public static void idle(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets main-looper and background work run until the condition holds, or fails after 20 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			idle(50);
		}
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The visible texts of an activity's window. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

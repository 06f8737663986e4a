/*
 * Hosts the edit screen. It builds a PGEditViewImpl and a PGEditController, and hands the
 * controller this activity and the view. It then forwards pause, resume, destroy and back-key
 * events to the controller.
 */
package us.renbenix.edit.sdk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import us.renbenix.edit.sdk.base.controller.PGEditController;
import us.renbenix.edit.sdk.base.utils.ApiHelper;
import us.renbenix.edit.sdk.base.view.IPGEditView;
import us.renbenix.edit.sdk.view.PGEditViewImpl;

public class PGEditActivity extends FragmentActivity{

    private IPGEditView editView;
    private PGEditController editController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before the window content is created, so it
        // comes ahead of the view setup; the image loader's memory cache is also emptied before
        // the screen loads.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageLoader.getInstance().clearMemoryCache();
        editView = new PGEditViewImpl();
        editView.initView(PGEditActivity.this);
        editController = new PGEditController();
        editController.setActivity(PGEditActivity.this);
        editController.onCreate(editView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        editController.onPause();
        // Keeping the screen on is tied to the resumed state: the flag is added in onResume and
        // cleared here.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        editController.onResume();
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().getDecorView().setSystemUiVisibility(1);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the activity's own onDestroy.
        editController.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and left to the controller, so the default finish-on-back never
        // runs from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editController.keyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

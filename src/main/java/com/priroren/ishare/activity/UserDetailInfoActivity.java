/*
 * Shows the current user's avatar and nickname and lets the user close the screen, log out, change
 * the password, rename, or replace the avatar from the gallery or the camera. An avatar change
 * goes through a picker or the camera, then CropImageActivity; the cropped file is previewed and
 * passed to doUpload. doUpload sends it with FileUploader, then saves the returned URL through
 * UserController.updateUserInfo. A nickname change comes back from UpdateNickNameActivity and goes
 * to doUpload with the string "null" as its image argument, which sends it down the name-only
 * branch. Each successful update rewrites the cached user from AppUtils and sends a
 * CHANGE_INFO_STATUS broadcast.
 */
package com.priroren.ishare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bw.information.CropImageActivity;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.upload.FileUploader;
import com.priroren.ishare.upload.UploadCallbacks;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UploadImagecallbackInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Date;

import org.ql.utils.DensityUtils;
import org.ql.utils.ToastUtils;

public class UserDetailInfoActivity extends HTXSActivity implements View.OnClickListener {

    /**
     * 用户信息改变广播
     */
    public static final String CHANGE_INFO_STATUS = "change_info_status";
    ImageView headerView;
    TextView nickName;
    private TextView loginStatus;
    /**
     * Request codes for startActivityForResult, chained from 5: gallery pick 5, camera 6, crop
     * finished 7, nickname edit 8. onActivityResult switches on them, so they must stay distinct.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = FLAG_CHOOSE_IMG + 1;
    private static final int FLAG_MODIFY_FINISH = FLAG_CHOOSE_PHONE + 1;
    private static final int FLAG_CHANGE_NICKNAME = FLAG_MODIFY_FINISH + 1;
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private static final String IMAGE_PATH = "ishare";
    /**
     * The camera writes its photo to external storage under ishare/images/header;
     * FILE_PIC_SCREENSHOT is built from these two files.
     */
    private static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();
    private static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Name of the pending camera file, set just before the camera is launched and read again when
     * its result arrives. It is static and also saved in onSaveInstanceState, so the path can
     * still be rebuilt if the activity is recreated while the camera app is in front.
     */
    static String localTempImageFileName = "";
    static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/header");
    /**
     * Path of the last cropped image. A non-empty value is one of the conditions that sends
     * doUpload to the file-upload branch.
     */
    private String currentChooseImgPth;
    /**
     * Server URL of the uploaded avatar, set in the upload callback and read by the nested update
     * callback.
     */
    String uploadImgPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores the pending camera file name after recreation so the FLAG_CHOOSE_PHONE result
        // can find the photo.
        if (savedInstanceState != null && savedInstanceState.containsKey("localTempImageFileName")) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
        setContentView(R.layout.activity_user_detail_layout);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    private void initView() {
        // Shared display options for every avatar shown here. The grey head is used while loading,
        // on failure and for an empty URI. RGB_565 decoding and rounded corners of 45dp, converted
        // to pixels for this screen, are applied.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_image_grey)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_image_grey)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.head_image_grey)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(this, 45)))
                .build();
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.updatePassword).setOnClickListener(this);
        findViewById(R.id.loginOut).setOnClickListener(this);
        findViewById(R.id.headerLayout).setOnClickListener(this);
        headerView = (ImageView) findViewById(R.id.header);
        String imgUrl = null;
        // With no current user, imgUrl stays null and the placeholder is shown.
        if (AppUtils.getCurrentUser() != null) {
            imgUrl = AppUtils.getCurrentUser().getHeadimgurl();
        }
        // A URL without "http:" or "https:" is taken as a local path and wrapped with the file
        // scheme so the image loader can read it. A null URL shows the empty-URI placeholder.
        if (imgUrl != null && !imgUrl.contains("http:") && !imgUrl.contains("https:")) {
            imgUrl = ImageDownloader.Scheme.FILE.wrap(imgUrl);
        }
        imageLoader.displayImage(imgUrl, headerView, options);
        nickName = (TextView) findViewById(R.id.nickName);
        loginStatus = (TextView) findViewById(R.id.status);
        if (AppUtils.getCurrentUser() != null) {
            nickName.setText(AppUtils.getCurrentUser().getUser_name());
            // A login channel of 0 picks the plain-login label; any other value picks the second
            // label.
            loginStatus.setText(AppUtils.getCurrentUser().getLoginChannel() == 0 ? "普通登陆" : "微信登陆");
        }
        nickName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.loginOut:
                // After logout, a broadcast with the "login_success_action" action announces the
                // changed login state, and the screen closes.
                AppUtils.logout();
                Intent intent = new Intent();
                intent.setAction("login_success_action");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.nickName:
                // Passes the current name so the editor can start from it; the result comes back
                // under FLAG_CHANGE_NICKNAME.
                Intent changeName = new Intent(this, UpdateNickNameActivity.class);
                if (AppUtils.getCurrentUser() != null) {
                    changeName.putExtra("nickName", AppUtils.getCurrentUser().getUser_name());
                }
                startActivityForResult(changeName, FLAG_CHANGE_NICKNAME);
                overridePendingTransition(R.anim.pop_in,0);
                break;
            case R.id.updatePassword:
                startActivity(new Intent(this,UpdatePassByPassword.class));
                break;
            case R.id.headerLayout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Item order matters: index 0 opens the gallery and index 1 opens the camera,
                // matching the cases of the switch below.
                builder.setItems(new String[]{"本地相册", "相机拍照"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:// 本地
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_PICK);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, FLAG_CHOOSE_IMG);
                                        break;
                                    case 1:// 相机
                                        // The camera is only launched when the storage check
                                        // passes; otherwise nothing happens.
                                        if (AppUtils.checkSdCard(UserDetailInfoActivity.this, true)) {
                                            localTempImageFileName = "";
                                            // A fresh name from the current millisecond time plus
                                            // ".png" is taken for each shot, so earlier photos in
                                            // the folder are not overwritten.
                                            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                                            File filePath = FILE_PIC_SCREENSHOT;

                                            // Creates the folder tree before handing the file URI
                                            // to the camera, which needs the parent directory to
                                            // exist to write the photo.
                                            if (!filePath.exists()) {
                                                filePath.mkdirs();
                                            }
                                            Intent intent1 = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            File f = new File(filePath,
                                                    localTempImageFileName);
                                            // EXTRA_OUTPUT makes the camera save the full image to
                                            // this file. The result handler therefore rebuilds the
                                            // path from localTempImageFileName instead of reading
                                            // the returned intent.
                                            Uri u = Uri.fromFile(f);
                                            intent1.putExtra("orientation", 0);
                                            // 拍照结果保存到该Uri所代表的文件
                                            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    u);
                                            startActivityForResult(intent1, FLAG_CHOOSE_PHONE);
                                        }
                                        break;
                                }
                            }
                        });
                builder.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int Result, Intent data) {
        super.onActivityResult(requestCode, Result, data);

        switch (requestCode) {
            case FLAG_CHANGE_NICKNAME:// 昵称修改完成
                if (Result == RESULT_OK) {
                    String changeNickName = data.getStringExtra("nickName");
                    // An empty returned name, or no current user, does nothing. A name equal to
                    // the current one only shows a toast and sends no request.
                    if (AppUtils.getCurrentUser() != null && !TextUtils.isEmpty(changeNickName)) {
                        if (changeNickName.equals(AppUtils.getCurrentUser().getUser_name())) {
                            ToastUtils.showToast(AppContext.getContext(), "您修改后的昵称是一样的哦");
                        } else {
                            // Dialog 1 is dismissed in the name-only callback of doUpload. Passing
                            // "null" as the image makes doUpload skip the file upload.
                            showDialog(1);
                            doUpload("null",changeNickName);
                        }
                    }
                }
                break;
            case FLAG_CHOOSE_IMG:
                // 选择本地相册
                if (Result == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        // A URI with an authority is a content URI, so the file path is read from
                        // the media DATA column. A URI without one, such as a file URI, has its
                        // path used directly.
                        if (uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = getContentResolver().query(uri,
                                    new String[]{MediaStore.Images.ImageColumns.DATA},
                                    null, null, null);
                            if (null == cursor) {
                                ToastUtils.showToast(this, "图片没找到");
                                return;
                            }
                            // On success the cursor is closed before the crop screen starts. If
                            // reading the row fails, for example on an empty cursor, the cursor is
                            // closed and a not-found toast is shown.
                            try {
                                cursor.moveToFirst();
                                String path = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                cursor.close();
                                Intent intent = new Intent(this, CropImageActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, FLAG_MODIFY_FINISH);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                cursor.close();
                                ToastUtils.showToast(this, "图片没找到");
                            }
                        }else if (uri != null){
                            Intent intent =new Intent(this, CropImageActivity.class);
                            intent.putExtra("path", uri.getPath());
                            startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        }
                    }
                }
                break;
            case FLAG_CHOOSE_PHONE:
                // 选择相机
                if (Result == RESULT_OK) {

                    // The photo sits at the path built before launch. Under FLAG_MODIFY_FINISH the
                    // crop screen returns the final file path in the "path" extra.
                    File temp = new File(FILE_PIC_SCREENSHOT,
                            localTempImageFileName);
                    Intent intent = new Intent(this,CropImageActivity.class);
                    intent.putExtra("path", temp.getAbsolutePath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
                break;
            case FLAG_MODIFY_FINISH:
                // 修改头像完成
                if (Result == RESULT_OK) {
                    if (data != null) {
                        // Keeps the cropped path for doUpload's branch test. The local file is
                        // shown at once as a preview; a failed upload later puts back the stored
                        // avatar URL.
                        currentChooseImgPth = data.getStringExtra("path");
                        String imagePath = ImageDownloader.Scheme.FILE.wrap(currentChooseImgPth);
                        imageLoader.displayImage(imagePath, headerView, options);
                        doUpload(currentChooseImgPth,nickName.getText().toString());

                    }
                }
                break;
        }

    }


    /**
     * Applies a profile change. If a cropped image exists and headerUrl is a real path, neither
     * empty nor "null", it uploads the file and then saves the returned URL with a null name.
     * Otherwise it saves only the name in nickPath with an empty image argument. Example: the
     * nickname flow calls doUpload("null", "abc"), which fails the test on "null" and updates the
     * name to "abc". The avatar flow passes the cropped path and the text view's current name.
     * Both paths report the outcome through toasts and update the cached user only when the server
     * answers with retmsg 1.
     */
    private void doUpload(final String headerUrl, final String nickPath) {
        String _headerUrl = headerUrl;
        String _nickPath =nickPath;
        if (!TextUtils.isEmpty(currentChooseImgPth)&&!TextUtils.isEmpty(_headerUrl)&&!_headerUrl.equals("null")) {
            try {
                // Only currentChooseImgPth is sent; the headerUrl argument is used just for the
                // branch test above.
                FileUploader.upload(this, "http://api.example/upload/index.php/index/appupload", null, new String[]{currentChooseImgPth}, null, new UploadCallbacks.UploadCallback() {

                    @Override
                    public void msg(String result) {
                        if(!TextUtils.isEmpty(result)){
                            try {
                                UploadImagecallbackInfo uploadInfo = AppUtils.getGson().fromJson(result,UploadImagecallbackInfo.class);
                                // Success needs retmsg 1 and a non-empty data field, which holds
                                // the uploaded image URL. Any other reply, an empty result or a
                                // parse exception puts the stored avatar back and shows a failure
                                // toast.
                                if(uploadInfo.getRetmsg()==1&&!TextUtils.isEmpty(uploadInfo.getData())){
                                    uploadImgPath =uploadInfo.getData();
                                    // The second step passes the new URL and a null name, so this
                                    // request carries only the avatar.
                                    UserController.updateUserInfo(UserDetailInfoActivity.this,AppUtils.clientToken,uploadImgPath,null,new Listener<Void, ResultDataInfo<UserInfo>>() {
                                        @Override
                                        public void onCallBack(Void model, ResultDataInfo<UserInfo> result) {
                                            if(result!=null&&result.getRetmsg()==1){
                                                ToastUtils.showToast(UserDetailInfoActivity.this, "用户信息修改成功");
                                                //更新本地对象
                                                UserInfo userInfo =AppUtils.getCurrentUser();
                                                // The cached user is rewritten only when it has an
                                                // account; the displayed name is copied back
                                                // unchanged.
                                                if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getUser_account())){
                                                    userInfo.setHeadimgurl(uploadImgPath);
                                                    userInfo.setUser_name(nickName.getText().toString());
                                                    AppUtils.setCurrentUser(userInfo);
                                                }
                                                // Swaps the local preview for the server copy and
                                                // broadcasts with 1, the avatar code.
                                                imageLoader.displayImage(uploadImgPath, headerView, options);
                                                sendChangeSuccessBroadCast(1);
                                            }else{
                                                imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(), headerView, options);
                                                ToastUtils.showToast(UserDetailInfoActivity.this, "修改失败，请重试");
                                            }
                                        }
                                    });
                                }else{
                                    imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(), headerView, options);
                                    ToastUtils.showToast(UserDetailInfoActivity.this, "修改失败，请重试");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(), headerView, options);
                                ToastUtils.showToast(UserDetailInfoActivity.this, "修改失败，请重试");
                            }
                        }else{
                            imageLoader.displayImage(AppUtils.getCurrentUser().getHeadimgurl(), headerView, options);
                            ToastUtils.showToast(UserDetailInfoActivity.this, "修改失败，请重试");
                        }
                    }
                });
            } catch (Exception e) {

            }
        }else{
            // Keep the user's stored head image URL for the local copy (after an upload in this
            // screen it is the uploaded one). Both a missing value and the "null" sentinel become
            // "", so "null" is never written into the user object.
            if(AppUtils.getCurrentUser()!=null&&!TextUtils.isEmpty(AppUtils.getCurrentUser().getHeadimgurl())){
                _headerUrl = AppUtils.getCurrentUser().getHeadimgurl();
            }
            // A null headerUrl can arrive from the avatar flow when the crop screen returned no
            // path and no stored URL exists.
            if(_headerUrl==null||_headerUrl.equals("null")){
                _headerUrl = "";
            }
            final String finalHeaderUrl = _headerUrl;
            UserController.updateUserInfo(this,AppUtils.clientToken,"",_nickPath,new Listener<Void, ResultDataInfo<UserInfo>>() {
                @Override
                public void onCallBack(Void model, ResultDataInfo<UserInfo> result) {
                    // Dialog 1 is only shown in the nickname flow. When this branch is reached
                    // from the avatar flow, dismissDialog throws because the dialog was never
                    // shown, and the catch lets the callback carry on.
                    try {
                        dismissDialog(1);
                    }catch (Exception e){

                    }
                    if (result != null && result.getRetmsg() == 1) {
                        ToastUtils.showToast(UserDetailInfoActivity.this, "用户信息修改成功");
                        UserInfo userInfo = AppUtils.getCurrentUser();
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser_account())) {
                            // Besides the cache, the on-screen name is updated here, since the
                            // editor result was not written to the view before the request.
                            userInfo.setHeadimgurl(finalHeaderUrl);
                            userInfo.setUser_name(nickPath);
                            AppUtils.setCurrentUser(userInfo);
                            nickName.setText(nickPath);
                        }
                        // Broadcasts with 2, the nickname code, even if the cached user had no
                        // account and was left unchanged.
                        sendChangeSuccessBroadCast(2);
                    } else {
                        ToastUtils.showToast(UserDetailInfoActivity.this, "修改失败！请重试");
                    }
                }
            });

        }
    }

    /**
     * Tells other components that the user's profile changed, using the CHANGE_INFO_STATUS action,
     * with extra "user_sex" naming what changed: 1 the avatar, 2 the nickname.
     */
    final void sendChangeSuccessBroadCast(int userSex){
        // Receivers must register for CHANGE_INFO_STATUS and read the int extra "user_sex" to tell
        // the two kinds of change apart.
        Intent intent = new Intent();
        intent.setAction(CHANGE_INFO_STATUS);
        intent.putExtra("user_sex", userSex);
        sendBroadcast(intent);
    }


}

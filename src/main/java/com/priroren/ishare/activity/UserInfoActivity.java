/*
 * Lets a signed-in user change their nickname and head image. Tapping the header offers the
 * gallery or the camera, and either result goes through CropImageActivity. The cropped file is
 * shown and uploaded in the background right away. Submitting sends the name and an image path to
 * UserController.updateUserInfo. That path is the server path from the background upload, or the
 * crop uploaded again if that path has not arrived, or else the current user's stored head image.
 * uploadImgPath and currentChooseImgPth are the state shared by the result handler, the upload
 * callbacks and submit.
 */
package com.priroren.ishare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bw.information.CropImageActivity;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.upload.FileUploader;
import com.priroren.ishare.upload.UploadCallbacks.UploadCallback;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UploadImagecallbackInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.view.AlertDialog.Builder;

import java.io.File;
import java.util.Date;

import org.ql.utils.LogUtils;
import org.ql.utils.ToastUtils;

public class UserInfoActivity extends HTXSActivity implements OnClickListener
{
	private EditText userName;
	private ImageView userHeader;
	/**
	 * Request codes for startActivityForResult, which onActivityResult routes on: 5 is a gallery
	 * pick, 6 a camera capture and 7 a finished crop.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * Server path from a successful upload (retmsg 1 with non-empty data). Empty until an upload
	 * of the current crop succeeds.
	 */
	String uploadImgPath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The camera writes to a file whose name is chosen before it is launched; restoring the
		// name here lets a recreated activity still find that photo when the capture result
		// arrives.
		if (savedInstanceState != null && savedInstanceState.containsKey("localTempImageFileName"))
		{
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		setContentView(R.layout.activity_user_info);
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/** The upload server's reply, or null when it is not the expected JSON. */
	private static UploadImagecallbackInfo parseUploadReply(String msg)
	{
		try
		{
			// Gson throws on malformed JSON, so catching everything turns any unparsable reply
			// into null, which both upload callbacks treat as failure.
			return AppUtils.getGson().fromJson(msg, UploadImagecallbackInfo.class);
		} catch (Exception e)
		{
			return null;
		}
	}

	private void initView()
	{
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.submitInfo).setOnClickListener(this);
		userHeader = (ImageView) findViewById(R.id.userHeader);
		userHeader.setOnClickListener(this);
		userName=(EditText) findViewById(R.id.userName);
		findViewById(R.id.submitInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_close:
			finish();
			break;
		case R.id.userHeader:
			Builder builder=new Builder(this);
			// Item position 0 opens the system picker for any image type; position 1 launches the
			// camera, but only when AppUtils.checkSdCard passes.
			builder.setItems(new String[]{"本地相册","相机拍照"}, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int position)
				{
					switch (position)
					{
					case 0:
						Intent choosePhotoActivity = new Intent();
                       // 指定开启系统相册的Action
		                choosePhotoActivity.setAction(Intent.ACTION_PICK);
		                choosePhotoActivity.setType("image/*");
		                UserInfoActivity.this.startActivityForResult(choosePhotoActivity, FLAG_CHOOSE_IMG);
						break;
					case 1:
						 if (AppUtils.checkSdCard(UserInfoActivity.this, true))
				            {
				                localTempImageFileName = "";
				                // Naming the photo after the current time in milliseconds gives
				                // each capture a fresh file under FILE_PIC_SCREENSHOT, which is
				                // created on demand.
				                localTempImageFileName =  String.valueOf((new Date()).getTime()) + ".png";
				                File filePath = FILE_PIC_SCREENSHOT;
				                if (!filePath.exists())
				                {
				                    filePath.mkdirs();
				                }
				                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				                Uri uri = Uri.fromFile(new File(filePath, localTempImageFileName));
				                intent.putExtra("orientation", 0);
				                // 指定照片保存路径（SD卡）
				                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				                UserInfoActivity.this.startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				            }
						break;
					}
				}
			});
			builder.show();
			break;
		case R.id.submitInfo:
			// A missing client token or an empty name stops submit with a toast before dialog 1 is
			// shown, so the dialog only opens when doUpload runs.
			if (TextUtils.isEmpty(AppUtils.clientToken))
			{
				ToastUtils.show(UserInfoActivity.this, "你还没登陆呢！");
				break;
			}
			if(TextUtils.isEmpty(userName.getText()))
			{
				ToastUtils.show(UserInfoActivity.this, "你还没输入用户名呢");
				break;
			}
			showDialog(1);
			doUpload(uploadImgPath, userName.getText().toString());
			break;
		}
	}
	
	
	/**
	 * Picks how to get an image path before updating the profile. Example: after a crop,
	 * uploadImgPath is "" until the background upload replies, so a submit in that window takes
	 * the first branch and uploads currentChooseImgPth again. Once the reply has set
	 * uploadImgPath, the else branch sends that path directly. Every outcome handled here
	 * dismisses dialog 1.
	 */
	private void doUpload(String _imgPath,final String name)
	{
		String imgPath="";
		if(!TextUtils.isEmpty(currentChooseImgPth)&&TextUtils.isEmpty(_imgPath))
		{
			imgPath=currentChooseImgPth;
			try
			{
				FileUploader.upload(UserInfoActivity.this,"http://uploads.example/upload/index.php/index/appupload",null, new String[]{imgPath},null,new UploadCallback()
				{
					
					@Override
					public void msg(String msg)
					{
						if(!TextUtils.isEmpty(msg))
						{
							UploadImagecallbackInfo upI=parseUploadReply(msg);
							// Only retmsg 1 with non-empty data counts as success; the path is
							// kept so a later submit skips the upload, and the profile update then
							// runs with it.
							if(upI!=null && upI.getRetmsg()==1 &&!TextUtils.isEmpty(upI.getData()))
							{
								uploadImgPath=upI.getData();
								UserController.updateUserInfo(UserInfoActivity.this, AppUtils.clientToken, uploadImgPath, name,
										new Listener<Void, ResultDataInfo<UserInfo>>()
								{
									
									@Override
									public void onCallBack(Void param1, ResultDataInfo<UserInfo> param2)
									{
										dismissDialog(1);
										if(param2!=null && param2.getRetmsg()==1)
										{
											ToastUtils.show(UserInfoActivity.this, "用户信息修改成功");
										}
									}
								});
							}else
							{
								dismissDialog(1);
								ToastUtils.show(UserInfoActivity.this, "修改失败，请重试");
							}
						}else
						{
							dismissDialog(1);
							ToastUtils.show(UserInfoActivity.this, "修改失败，请重试");
						}
					}
					
				});
			} catch (Exception e)
			{
				dismissDialog(1);
				ToastUtils.show(UserInfoActivity.this, "修改失败，请重试");
			}
		}else
		{
			
			// With no crop chosen and no uploaded path, the current user's headimgurl is sent, or
			// "" when it is null, so the existing head image goes along with the new name.
			if(TextUtils.isEmpty(uploadImgPath))
			{
				String oldImg=AppUtils.getCurrentUser().getHeadimgurl();
				_imgPath=oldImg==null?"":oldImg;
			}
			
			UserController.updateUserInfo(this, AppUtils.clientToken, _imgPath, name, new Listener<Void, ResultDataInfo<UserInfo>>()
			{
				
				@Override
				public void onCallBack(Void param1, ResultDataInfo<UserInfo> param2)
				{
					dismissDialog(1);
					if(param2!=null && param2.getRetmsg()==1)
					{
						ToastUtils.show(UserInfoActivity.this, "用户信息修改成功");
					}else 
					{
						ToastUtils.show(UserInfoActivity.this, "修改失败！请重试");
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				Uri uri = data.getData();
				if (uri != null && !TextUtils.isEmpty(uri.getAuthority()))
				{
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// 返回 没找到选择图片
					if (null == cursor)
					{
						Toast.makeText(this, "图片没找到", 0).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					String pictureReceived;
					try
					{
						// A missing row or column makes the read throw, which the catch reports as
						// not found; finally closes the cursor on every path.
						cursor.moveToFirst();
						pictureReceived = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					} catch (Exception e)
					{
						Toast.makeText(this, "图片没找到", 0).show();
						return;
					} finally
					{
						cursor.close();
					}
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", pictureReceived);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else if (uri != null)
				{
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK)
		{
			// The photo is read back from the file named before the camera was launched, not from
			// the returned intent.
			File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK )
		{
			if (data != null)
			{
				currentChooseImgPth = data.getStringExtra("path");
				Bitmap bitmap = BitmapFactory.decodeFile(currentChooseImgPth);
				userHeader.setImageBitmap(bitmap);
				// Clears any server path from an earlier crop first, so a submit before this
				// crop's upload finishes cannot send the old image.
				uploadImgPath = "";
				uploadImage(currentChooseImgPth);
			}
		}
	}
	
	
	private String currentChooseImgPth;
	/**
	 * Runs right after a crop and stores the server path on retmsg 1 with non-empty data. A failed
	 * reply or a thrown exception leaves uploadImgPath empty, which makes doUpload upload the file
	 * itself.
	 */
	private void uploadImage(final String imgPath)
	{
		try
		{
			FileUploader.upload(this,"http://uploads.example/upload/index.php/index/appupload",null, new String[]{imgPath},null,new UploadCallback()
			{
				@Override
				public void msg(String msg)
				{
					LogUtils.debug("my_tag", "上传返回----->"+msg);
					if(!TextUtils.isEmpty(msg))
					{
						UploadImagecallbackInfo upI=parseUploadReply(msg);
						if(upI!=null && upI.getRetmsg()==1 &&!TextUtils.isEmpty(upI.getData()))
						{
							uploadImgPath=upI.getData();
						}
					}
				}
			});
		} catch (Exception e)
		{
			
		}
	}
	
	
	public static final String IMAGE_PATH = "ishare";
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	// 截图文件路径
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/header");
	/**
	 * Static, so it outlives the activity instance; onSaveInstanceState also keeps it in the
	 * bundle.
	 */
	static String localTempImageFileName = "";
}

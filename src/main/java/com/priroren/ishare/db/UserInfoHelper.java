/*
 * Stores and looks up user profile rows in the user_info SQLite table, keyed by account. One
 * lazily created instance wraps the database helper taken from the application context. Both data
 * methods are synchronized on that instance, so the read-then-write in insertOrUpdateUserInfo
 * cannot interleave with another call on the same helper.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.pojo.UserInfo;

public class UserInfoHelper {
	private IshareSQLHelp helper = null;
	private static UserInfoHelper helperInstance = null;

	private UserInfoHelper() {
		helper = IshareSQLHelp.getInstance(AppContext.getContext());
	}

	/**
	 * Synchronized so that two first calls racing each other cannot create two helpers.
	 */
	public static synchronized UserInfoHelper getInstance() {
		if (helperInstance == null) {
			helperInstance = new UserInfoHelper();
		}
		return helperInstance;
	}

	/**
	 * 插入或更新用户信息
	 */
	public synchronized void insertOrUpdateUserInfo(UserInfo userInfo) {

		// A null profile is ignored without opening the database.
		if (userInfo == null) {
			return;
		}

		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from user_info where user_account=?", new String[] { userInfo.getUser_account() });

			// No row for the account means insert. A null name or header is stored as an empty
			// string, and last_time is written only here.
			if (!cursor.moveToNext()) {
				// 插入用户信息
				ContentValues cv = new ContentValues();
				cv.put("user_account", userInfo.getUser_account());
				cv.put("user_name", userInfo.getUser_name() == null ? "" : userInfo.getUser_name());
				cv.put("user_header", userInfo.getHeadimgurl() == null ? "" : userInfo.getHeadimgurl());
				cv.put("last_time", System.currentTimeMillis());
				db.insert("user_info", null, cv);

			} else {
				// The update changes only name and header, so last_time keeps the value from the
				// first insert. Null fields become empty strings, as on insert.
				db.execSQL("update user_info set user_name=?,user_header=? where user_account=?", new String[] { userInfo.getUser_name() == null ? "" : userInfo.getUser_name(), userInfo.getHeadimgurl() == null ? "" : userInfo.getHeadimgurl(), userInfo.getUser_account() });
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户账号获取用户信息
	 */
	public synchronized UserInfo getUserInfo(String user_account) {
		UserInfo userInfo = null;
		// A null or empty account returns null without querying.
		if (TextUtils.isEmpty(user_account)) {
			return userInfo;
		}
		Cursor cursor = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from user_info where user_account=?", new String[] { user_account });
		// Only the first matching row is read. With no row the result stays null.
		if (cursor.moveToNext()) {
			userInfo = new UserInfo();
			userInfo.setUser_account(user_account);
			userInfo.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
			userInfo.setHeadimgurl(cursor.getString(cursor.getColumnIndex("user_header")));
		}
		cursor.close();
		return userInfo;
	}
}

package net.fennora.sytaren.system.receiver.sms;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.system.model.SmsInfo;

/**
 * 短信内容类
 */
public class SmsContent {
	private static SmsContent INSTANCE = null;

	private SmsContent() {

	}

	private SmsContent(Activity mActivity) {
		this.mActivity = mActivity;
		firstExcute();
	}

	private Activity mActivity;
	private Uri uri;
	List<SmsInfo> infos;

	/**
	 * Returns one shared instance. The first activity passed in is kept for as long as that
	 * instance lives, and later calls ignore their argument. A null activity always throws, even
	 * after the instance exists.
	 */
	public static SmsContent getInstance(Activity activity) {
		 if (activity == null) {
	            throw new NullPointerException("SmsContent activity is null");
	        }
		if (INSTANCE == null) {
			INSTANCE = new SmsContent(activity);
		}
		return INSTANCE;
	}

	void firstExcute() {
		if (infos == null) {
			infos = new ArrayList<SmsInfo>();
		} else {
			infos.clear();
		}
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Clears and refills the single shared list on every call, so a list returned earlier changes
	 * under its holder on the next call. synchronized stops two calls from filling the list at
	 * once. setUri must have been called before this.
	 */
	public synchronized List<SmsInfo> getSmsInfo() {
		if (infos != null && !infos.isEmpty()) {
			infos.clear();
		}
		// proj的作用是获取下面一些结果存入cursor
		// SMSContentProvider协议要求的参数
		String[] projection = { "_id", // id
				"address", // 地址，比如CMCC 10086之类
				"person", "body", // 短信内容
				"date", "type", };

		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);

		// "date desc"降序排列
		try (Cursor cur = mActivity.managedQuery(uri, projection, null, null, "date desc")) {

			int nameColumn = -1;
			int phoneNumberColumn = -1;
			int smsbodyColumn = -1;
			int dateColumn = -1;
			int type = -1;

			cur.getColumnIndex("_id");
			nameColumn = cur.getColumnIndex("person");
			phoneNumberColumn = cur.getColumnIndex("address");
			smsbodyColumn = cur.getColumnIndex("body");
			dateColumn = cur.getColumnIndex("date");
			type = cur.getColumnIndex("type");

			if (cur != null) {
				// Rows arrive newest first because of the "date desc" order. Each row becomes one
				// SmsInfo, and every column, date and type included, is read as a string.
				while (cur.moveToNext()) {
					SmsInfo in = new SmsInfo();
					in.setName(cur.getString(nameColumn));
					in.setDate(cur.getString(dateColumn));
					in.setPhoneNumber(cur.getString(phoneNumberColumn));
					in.setSmsbody(cur.getString(smsbodyColumn));
					in.setType(cur.getString(type));
					infos.add(in);
				}
			}
		}
		return infos;
	}

}

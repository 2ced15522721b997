/*
 * Runs at app launch. A non-root instance closes at once; otherwise the activity checks for an
 * active network. With a network, LongOperation("DataService") pulls dealer info and game lists
 * from the web services. Without one, a dialog offers network settings or the "DataFile" path,
 * which copies a bundled database if none exists. The task reports steps 1 to 5 on the progress
 * bar, and its result string is summarised in a toast by startMainActivity, which then opens
 * UCardMainActivity and closes this screen.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylaza.common.AppActivityManager;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity  extends Activity {
	/**
	 * Database file name resolved through getDatabasePath by both checkDataBase and copyDataBase.
	 */
	public static String dbName = "ucard_data.db";
	private static String DATABASE_PATH = "/data/data/com.sylaza.tcard.ui/databases/";
	private ProgressBar pBar;

	private void startMainActivity(String str) {
		// The DataService result has five dash-separated parts; for example, "1.0-12-1-0-1" splits
		// into 5 and gives the success toast, while a DataFile result such as "true" has one part.
		String[] strArray = str.split("-"); 
        if(strArray.length!=5){
        	Toast.makeText(this, "数据缓存本地失败：参数数量"+strArray.length, 2000).show();
        }else{
        	Toast.makeText(this, "数据缓存本地成功："+str, 5000).show();
        }
		Intent intent = new Intent(SplashActivity.this,
				UCardMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// A false result means this activity was started into an existing task rather than as a
		// fresh launch.
		if (!isTaskRoot()) {
			// 如果只是重新调起应用，不是启动应用，关闭它
			finish();
		} else {
			setProgressBarVisibility(true);
			pBar = (ProgressBar) findViewById(R.id.pBarSplash);
			ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conManager.getActiveNetworkInfo();
			// 加入主页集合中
			AppActivityManager.getAppManager().addActivity(this);
			// A null NetworkInfo means no active network, so the user chooses between settings and
			// the local database.
			if (netInfo == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("网络错误，是否立即进行网络设置？");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent in = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(in);
								SplashActivity.this.finish();
							}
						});
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Starts the local database path and closes the splash
								// immediately.
								new LongOperation().execute("DataFile");
								SplashActivity.this.finish();
							}
						});
               builder.show();
			} else {
				new LongOperation().execute("DataService");
			}
		}

	}

	// 检查数据库是否存在，存在返回为true
	public boolean checkDataBase() {
		// True only when a file already exists at the app's database path for dbName.
		Boolean boolbase = false;
		try {
			File dbFile = getDatabasePath(dbName);
			if (dbFile.exists()) {
				boolbase = true;
			}
		} catch (SQLiteException e) {
		}

		return boolbase;
	}

	// 将本地数据库cp到手机中，需要自定义路径
	public void copyDataBase() throws IOException {
		// 通过IO流的方式，将raw目录下的数据库文件写入到应用数据目录中
		String databaseFilenames = getDatabasePath(dbName).getPath();
		// Only the last missing directory level is created, because mkdir is used.
		File dir = getDatabasePath(dbName).getParentFile();
		// 判断是否具有此路径，没有就建立此路径
		if (!dir.exists()) {
			dir.mkdir();
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(databaseFilenames);// 得到数据库文件的写入流
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		InputStream is = getResources().openRawResource(R.raw.ucard_data); // 得到数据库文件的数据流
		// Copies the raw resource in 8 KB chunks until read returns 0 or less.
		byte[] buffer = new byte[8192];
		int count = 0;
		try {
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
		} catch (IOException e) {
			// A copy cut short is no database: the caller must not report it as copied.
			is.close();
			os.close();
			throw e;
		}
		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class LongOperation extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String opertype = params[0];
			String bstate = "";
			boolean dbExist = false;
			// "DataFile" returns "true" only when a copy was made and finished; an existing
			// database or a failed copy returns "false".
			if (opertype == "DataFile") {
				bstate = "false";
				// 检测本地的数据库是否存在
				dbExist = checkDataBase();
				publishProgress(2);
				if (!dbExist) {
					try {
						// 从可执行文件中文件拷贝到手机
						copyDataBase();
						bstate = "true";
					} catch (IOException ex) {
					}
				}
				publishProgress(5);
			} else if (opertype == "DataService") {
				// 版本信息
				String curVersion = "1.0";
				// Steps publish the fixed values 1 to 5, which the progress bar shows in order.
				publishProgress(1);
				// 服务器更新经销商信息
				String strResult = new EsalesWebService()
						.GetGlobalEsalesInfo(SplashActivity.this);
				EsalesWebService eservice = new EsalesWebService(
						SplashActivity.this);
				// Stores the dealer info fetched just before this call; the returned id becomes
				// the second part of the result.
				long infoID = eservice.UpdateGlobalEsalesInfo(strResult);
				publishProgress(2);
				// 服务器更新游戏列表JSON
				String ResultInfo = new ProductService().GetPhoneGameList();
				ArrayList<HashMap<String, Object>> pdts = new ProductService(
						SplashActivity.this).GetProductInfo(ResultInfo);
				String strQuery = "0";
				// "1" means the game list parsed into at least one product, and "0" means it was
				// null or empty.
				if (pdts != null && pdts.size() != 0) {
					strQuery = "1";
				} else {
					strQuery = "0";
				}
				// 更新列表游戏列表JSON
				publishProgress(3);
				int state = new ProductService(SplashActivity.this)
						.GetHotGameList_Service();
				publishProgress(4);
				int statetype = new ProductService(SplashActivity.this)
						.GetTypeGameList_Service();

				publishProgress(5);
				// 依次为版本信息、经销商信息ID、游戏列表是否获取成功、热门游戏状态、游戏类型状态
				bstate = curVersion + "-" + infoID + "-" + strQuery + "-" + state + "-" + statetype;
			}
			return bstate;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
           startMainActivity(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the bar before any step runs.
			pBar.setProgress(0);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// updating progressbar
			pBar.setProgress(values[0]);
		}

	}

	/**
	 * Posts an ongoing notification with a blue light that the user cannot clear; tapping it
	 * relaunches this activity's component in a new task, and the fixed id 0 means a repeat call
	 * replaces it.
	 */
	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.icon,
				getString(R.string.app_name), System.currentTimeMillis());
		noti.flags |= Notification.FLAG_ONGOING_EVENT; // 常驻通知栏
		noti.flags |= Notification.FLAG_NO_CLEAR;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		noti.defaults = Notification.DEFAULT_LIGHTS;
		noti.ledARGB = Color.BLUE;
		noti.ledOnMS = 5000; // 闪光时间，毫秒

		CharSequence contentTitle = getString(R.string.app_name);
		CharSequence contentText = getString(R.string.noti_text);

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 设置对应CATEGORY_LAUNCHER的Activity
		// The component name is built from the package name plus this class's local name.
		notificationIntent.setComponent(new ComponentName(this.getPackageName(),
				this.getPackageName() + "." + this.getLocalClassName()));
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		noti.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

		notificationManager.notify(0, noti);
	}
}

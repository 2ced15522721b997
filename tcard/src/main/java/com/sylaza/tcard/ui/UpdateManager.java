/*
 * Compares the version code the service publishes with the installed one and offers an update when
 * the server's code is larger. checkUpdate fetches and parses the version map on a worker thread,
 * then posts to the main looper to show a toast or the dialog. Agreeing in the dialog starts
 * download, which streams the file into a cache folder on another worker thread, posts progress
 * back, and ends by launching the installer or showing a failure toast. The map keys read are
 * version, name, versionDesc and url.
 */
package com.sylaza.tcard.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sylaza.tcard.Service.ParseXmlService;
import com.sylaza.tcard.Service.SystemWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Checks the service for a newer version of the app; a newer one is downloaded, after the user
 * agrees, and handed to the package installer.
 */
public class UpdateManager {
	private final Context mContext;
	/**
	 * Bound to the main looper, so every post from the worker threads runs on the thread where
	 * dialogs, toasts and progress updates may touch the UI.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		new Thread() {
			public void run() {
				// Runs off the main thread. A null map here stands for any failure in fetching or
				// parsing.
				final HashMap<String, String> version = getServerVersion();
				mHandler.post(new Runnable() {
					public void run() {
						if (version == null) {
							Toast.makeText(mContext, R.string.txtServerErro, Toast.LENGTH_SHORT).show();
						} else if (isNewer(version.get("version"), getVersionCode())) {
							showNoticeDialog(version);
						} else {
							Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Compares whole numbers, not version names: a server code of "12" against installed 11 is
	 * newer, while "11" or "10" is not. Surrounding spaces are trimmed, and a value that does not
	 * parse, such as "1.2", gives false.
	 */
	static boolean isNewer(String serverVersionCode, int installedVersionCode) {
		try {
			return Integer.parseInt(serverVersionCode.trim()) > installedVersionCode;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private HashMap<String, String> getServerVersion() {
		try {
			return new ParseXmlService().parseXml(new SystemWebService().GetAndroidVersion());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Falls back to 0 when the package lookup throws, so any positive server code would then count
	 * as newer.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog(final HashMap<String, String> version) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + version.get("name"))
				.setMessage(version.get("versionDesc"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(version.get("url"));
					}
				}).setNegativeButton("稍后更新", null).show();
	}

	private void download(final String url) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载更新");
		progress.show();
		new Thread() {
			public void run() {
				// Uses the external cache folder when one is available and otherwise the internal
				// cache. The file name is fixed, so each download overwrites the previous one.
				final File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
						: mContext.getCacheDir(), "update.apk");
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length, and progress
					// then stays at 0 for the whole download.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int count = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						count += n;
						// For example, after 409,600 of 2,048,000 bytes, 409,600 * 100 / 2,048,000
						// gives 20 percent.
						final int percent = length > 0 ? count * 100 / length : 0;
						// Posted rather than set directly because the progress dialog belongs to
						// the main thread. Each percent is a separate final value captured by its
						// own runnable.
						mHandler.post(new Runnable() {
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					// Removes any partly written file when the download or the write fails.
					apk.delete();
				}
				// Copied into a final variable so the runnable below can read the outcome.
				final boolean downloaded = done;
				mHandler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						if (downloaded) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Starting an activity from a context that is not an activity requires
							// the new-task flag, and mContext may be such a context.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(install);
						} else {
							Toast.makeText(mContext, "下载更新失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}

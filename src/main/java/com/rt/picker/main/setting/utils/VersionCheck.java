/*
 * Asks the server whether a newer app build exists and then reports the result, offers an update,
 * or downloads and installs it. newVersionCheck always tells the user the outcome, while
 * backendCheck acts only when the reply reports a new build. An accepted update runs
 * showUpdateDialog, then beginDownLoad, then downLoadFile on a worker thread that saves the APK to
 * the external storage root, then update. update checks the package name and signatures before
 * launching the system installer. The pBar field is shared by these steps, and each download
 * replaces it.
 */
package com.rt.picker.main.setting.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.rt.picker.R;
import com.rt.picker.http.MobileClientSettings;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.SettingCheckVersionHttpClient;
import com.rt.picker.model.VersionInfoModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Http 软件升级版本检测
 * 
 */
public class VersionCheck {

	/**
	 * Created in downLoadFile, advanced by the download thread, and cancelled either by update()
	 * or by the failure path.
	 */
	private ProgressDialog pBar;
	/**
	 * Supplies the context for dialogs, toasts, the package manager and the installer launch.
	 */
	private Activity mActivity;

	public VersionCheck(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 版本更新(查询新版本,无论是否有新版本都提示用户)
	 */
	public void newVersionCheck() {
		// Both checks send the installed version code as a string along with osType 1, and the
		// reply decides what happens next.
		int currentVersionCode = MobileClientSettings.get().getVersionCode();
		Map<String, Object> queryMap = new HashMap<>();
		queryMap.put("appVersion", String.valueOf(currentVersionCode));
		queryMap.put("osType", 1);
		TaskHttpFacade.sendRequest(
				new SettingCheckVersionHttpClient(new HttpListener() {

					@Override
					public void onSuccess(Object result) {
						VersionInfoModel vim = (VersionInfoModel) result;
						int isEdition = vim.getIsEdition();
						// isEdition 1 gives the up-to-date message with the local version name,
						// and every other value offers the download address.
						if (isEdition == 1) {
							// 当前就是最新版本，提示无需升级
							showUpdateDialog(false, "当前版本V"
									+ MobileClientSettings.get()
											.getVersionName() + "已是最新版本",
									"");
						} else {
							// 有最新版本可更新
							showUpdateDialog(true, "有最新版本可更新，是否更新", vim
									.getDownloadAddress());
						}
					}

					@Override
					public void onFail(int type, String message) {
						// Failure and no-network replies only toast the message the listener
						// receives, and nothing is retried.
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void noNetwork(String message) {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
								.show();
					}
				}), queryMap);
	}


	/**
	 * 版本更新(后台检测,查询新版本,只在有新版本时更新或提示)
	 */
	public void backendCheck() {
		int currentVersionCode = MobileClientSettings.get().getVersionCode();
		Map<String, Object> queryMap = new HashMap<>();
		queryMap.put("appVersion", String.valueOf(currentVersionCode));
		queryMap.put("osType", 1);
		TaskHttpFacade.sendRequest(
				new SettingCheckVersionHttpClient(new HttpListener() {

					@Override
					public void onSuccess(Object result) {
						VersionInfoModel vim = (VersionInfoModel) result;
						int isEdition = vim.getIsEdition();
						// Only isEdition 0 is acted on here, so 1 or any other value ends silently
						// without a dialog.
						if (isEdition == 0) {
							int isUpdate = vim.getIsUpdate();
							// isUpdate 1 downloads at once without asking, and any other value
							// shows the dialog first.
							if (isUpdate == 1) {
								// 应用强制更新,直接下载然后弹出安装框
								beginDownLoad(vim.getDownloadAddress());
							} else {
								// 应用有新版本 ,非强制安装更新版本,提示用户进行更新
								try {
									showUpdateDialog(true, "有最新版本可更新，是否更新",
											vim.getDownloadAddress());
								} catch (Exception e) {
									// An exception while building or showing the dialog is only
									// printed, so the background check never surfaces it.
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFail(int type, String message) {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void noNetwork(String message) {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
								.show();
					}
				}), queryMap);
	}

	/**
	 * 提示下载
	 * 
	 * @param flag 是否有新版本可更新
	 * @param msg 提示内容
	 * @param url 新版本下载地址
	 */
	private void showUpdateDialog(boolean flag, String msg, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(msg);
		// The dialog is not cancelable, so Back and outside taps do nothing and the user must
		// press a button.
		builder.setCancelable(false);
		// With flag true the user chooses between install and cancel; otherwise there is only an
		// OK button, and the empty handlers rely on AlertDialog closing itself on a click.
		if (flag) {
			builder.setPositiveButton("更新安装",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							beginDownLoad(url);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else {
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		builder.create().show();
	}

	private void beginDownLoad(final String url) {
		// If storage is not mounted, nothing is downloaded and only the toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 检查SD卡是否可用
			// new Handler() binds to the calling thread's Looper, so downLoadFile runs on a later
			// pass of that thread's loop.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downLoadFile(url);
				}
			});
		} else {
			Toast.makeText(mActivity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url 下载地址
	 */
	@SuppressWarnings("resource")
	private void downLoadFile(final String url) {
		// The dialog is built and shown on the calling thread before the worker thread starts.
		pBar = new ProgressDialog(mActivity); // 进度条，在下载的时候实时更新进度，提高用户友好度
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(false);
		pBar.setProgress(0);
		pBar.show();
		new Thread() {// 新线程下载升级文件
			public void run() {
				try {
					URL realUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) realUrl
							.openConnection();
					conn.setRequestProperty("accept", "*/*");
					conn.setRequestProperty("connection", "Keep-Alive");

					conn.connect();
					int fileLength = conn.getContentLength();

					// Progress is counted in KB: a 2,500,000-byte body gives a max of 2441, and an
					// unknown length (-1) gives a max of 0.
					pBar.setMax(fileLength / 1024);

					BufferedInputStream bis = new BufferedInputStream(
							conn.getInputStream());
					// The file name is fixed, so each download overwrites the previous APK.
					File file = new File(Environment
							.getExternalStorageDirectory(), "kuaijian.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int process = 0;
					int ch = -1;
					// process accumulates bytes: three full 1024-byte reads plus a 500-byte read
					// give 3572, which shows as 3 KB.
					while ((ch = bis.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						process += ch;
						pBar.setProgress(process / 1024);
					}
					// The streams are flushed and closed before update() so that the installer
					// reads a complete file.
					fos.flush();
					bis.close();
					fos.close();
					conn.disconnect();
					update();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download closes the progress dialog and says so.
					pBar.cancel();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, R.string.network_suck, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 下载后更新
	 */
	private void update() {
		// The progress dialog is closed first, so it goes away whether or not the APK is accepted.
		pBar.cancel();
		File apk = new File(Environment.getExternalStorageDirectory(),
				"kuaijian.apk");
		// An APK that does not match this app is deleted and the method returns without any
		// message.
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mActivity.getPackageManager();
		String packageName = mActivity.getPackageName();
		try {
			// Returns null when the file cannot be parsed as a package, and that is treated as a
			// mismatch.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)
					|| archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element, so both sides need the
			// same certificates in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package cannot be found, the APK is also rejected.
			return false;
		}
	}
}

/*
 * Downloads a package file over HTTP on a background thread, mirrors the progress in a custom
 * notification, and, once the download is complete, makes the file readable and offers to install
 * it if its signatures match the running app's. onPreExecute posts the notification, and
 * doInBackground streams the body into a fixed file name. onProgressUpdate throttles notification
 * refreshes, and onPostExecute hands the finished download to the handler, which either redraws
 * the progress bar or runs the signature check and starts the installer. progress, path and
 * notification are shared by all of these steps.
 */
package com.jalvovio.tools;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.jalvovio.bean.MyApplication;
import com.jalvovio.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("HandlerLeak")
public class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * Message codes understood by handler: redraw the progress, or finish and install.
	 */
	public final int ISDOWNLOADING = 0;
	public final int DOWNLOAD_FINISHED = 1;
	public int progress;// 当前下载进度（百分比）
	/**
	 * Starting byte count that is added to the bytes read, so a nonzero value shifts the computed
	 * percentage against the content length.
	 */
	public int startPosition = 0;
	String path;
	String url;
	String newV;
	private String appName = "Exlnfc.apk";
	Context context;
	Notification notification;
	NotificationManager notificationManager;
	private boolean flag = true;
	/**
	 * Last progress value pushed to the notification; refreshes wait until progress exceeds it by
	 * more than 2.
	 */
	private int oldProgress;
	public static final int NOTIFICATION_ID = 112233;

	public DownloadAsyncTask(Context context, String url, String newV)
			throws Exception {
		// Rejects a null or empty url, or a null context, with a plain Exception before any state
		// is set.
		if (url == null || url.length() <= 0 || context == null) {
			throw new Exception();
		}
		this.url = url;
		this.newV = newV;
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notification.icon = R.anim.notification_download;
		notification.tickerText = "正在下载";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notification_updata_layout);
		remoteViews.setTextViewText(R.id.app_name, newV);
		remoteViews.setTextViewText(R.id.progress_text, "0%");
		// The bar starts at 0 out of a maximum of 100, matching the percentage scale of progress.
		remoteViews.setProgressBar(R.id.progress_value, 100, 0, false);
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Falls back to an app-private directory when external storage is not mounted;
		// onPostExecute and the handler rebuild the file from this same path.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			path = MyApplication.getInstance()
					.getDir("updata", Context.MODE_WORLD_READABLE).getPath();
		else
			path = Environment.getExternalStorageDirectory().getPath();

		try {
			URL url = new URL(this.url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setAllowUserInteraction(true);
			int length = httpURLConnection.getContentLength();
			InputStream inputStream = httpURLConnection.getInputStream();
			File file = new File(path + "/" + appName);
			// Any earlier file with this name is deleted first, so the new download starts from an
			// empty file.
			if(file.exists() && file.isFile()){
				file.delete();
			}
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024 * 1024];
			int curSize = startPosition;
			while (flag) {
				System.out.println("progress  "+progress);
				// This publishes the value from the previous chunk before each read, so the
				// notification trails the actual count by one read.
				publishProgress(progress);
				int read = inputStream.read(buf);
				if (read == -1) {
					// Without a length the whole file is in once the stream ends.
					if (length < 0) {
						progress = 100;
					}
					publishProgress(progress);
					flag = false;
					break;
				}
				outputStream.write(buf, 0, read);
				curSize += read;
				// Percentage of bytes so far over the content length; for example, 300000 of
				// 1200000 bytes gives 25. An unknown length (-1) keeps the value at 0 until the
				// stream ends.
				progress = length < 0 ? 0 : (int)((curSize * 100.00f / length));
				// Reaching the exact length ends the loop without waiting for a final -1 read.
				if (curSize == length) {
					publishProgress(progress);
					flag = false;
				}
			}

			inputStream.close();
			outputStream.close();
			httpURLConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Only a complete download reaches 100. chmod 644 runs as a separate process that is
		// started but not awaited before the finish message is posted.
		if (progress == 100) {
			String[] command = { "chmod", "644", path + "/" + appName };
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(DOWNLOAD_FINISHED);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Refreshes are posted only when progress has grown by more than 2 points, for example
		// from 10 to 13 but not to 12, which limits notify calls.
		if (notification != null && progress > oldProgress + 2) {
			oldProgress = progress;
			handler.sendEmptyMessage(ISDOWNLOADING);
		}
		super.onProgressUpdate(values);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the task, and both message types are handled there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISDOWNLOADING:
				notification.contentView.setProgressBar(R.id.progress_value,
						100, progress, false);
				notification.contentView.setTextViewText(R.id.progress_text,
						progress + "%");
				notificationManager.notify(NOTIFICATION_ID, notification);
				break;
			case DOWNLOAD_FINISHED:
				File file = new File(path + "/" + appName);
				// A file whose signatures cannot be read, or that differ from the installed app's,
				// is deleted and its notification removed, so no installer is started.
				if (!hasMatchingSignature(file)) {
					notificationManager.cancel(NOTIFICATION_ID);
					file.delete();
					break;
				}
				notificationManager.cancel(NOTIFICATION_ID);
				notification.icon = R.drawable.notification01;
				notification.tickerText = context
						.getString(R.string.updata_finish);
				notification.contentView.setProgressBar(R.id.progress_value,
						100, 100, false);
				notification.contentView.setTextViewText(R.id.progress_text,
						context.getString(R.string.updata_finish_install));
				notification.contentView.setViewVisibility(R.id.progress_value,
						View.GONE);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String type = "application/vnd.android.package-archive";
				// The installer intent points at the downloaded file through a file URI;
				// FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
				// activity.
				intent.setDataAndType(Uri.fromFile(file), type);
				context.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Reads the signatures of the archive and of this app's installed package and compares the two
	 * arrays element by element, in order, with Arrays.equals. An unreadable archive, an archive
	 * without signatures, or a missing installed package all give false.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}

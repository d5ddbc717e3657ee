/*
 * Checks whether the device has a connected network and downloads a file from a URL into external
 * storage while updating a ProgressDialog. getFileFromServer streams the response in 1 KB chunks
 * and checks the shared flag Constants.UPDATE_DOWNLOADDING_CANCEL before writing each chunk, so
 * other code can set that flag to stop the transfer. On a download error the method posts
 * Constants.DOWNLOAD_UPDATE_FILE_FAILED to the supplied Handler and returns null; a cancelled
 * transfer also returns null but sends no message.
 */
package cn.jalvovio.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 作用:http请求工具类
 * 
 */
public class HttpUtil {

	/**
	 * 
	 * 作用:判断是否连接上网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasInternet(Context context) {
		boolean ret = true;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// The result is false only when there is no active network or it is not connected; a
		// roaming connection still returns true, because the roaming branch leaves ret unchanged.
		if (networkInfo == null || !networkInfo.isConnected()) {
			ret = false;
		} else {
			if (networkInfo.isRoaming()) {

			}
		}
		return ret;
	}

	/**
	 * 
	 * 作用: 获得服务器上的更新文件
	 * 
	 * @param handler
	 * @param path
	 * @param pd
	 * @return
	 */

	public static File getFileFromServer(Handler handler, String path, ProgressDialog pd) {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		File file = null;
		// When external storage is not mounted, nothing is downloaded, no message is sent, and
		// null is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			if (file.exists()) {
				file.delete();
			}
			try {
				URL url = new URL(path);
				URLConnection con = url.openConnection();
				// The byte count sets both the dialog maximum and the size label; for example,
				// 5,242,880 bytes gives 5242880 / 1024 / 1024 = "5.00 M", and an unknown length of
				// -1 gives a negative maximum.
				int maxLength = con.getContentLength();
				pd.setMax(maxLength);
				double downloaded = 0.0D;
				double maxBytes = maxLength / 1024.0 / 1024.0;
				pd.setProgressNumberFormat(String.format("%.2f M/%.2f M", downloaded, maxBytes));
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				long download = 0;
				OutputStream os = new FileOutputStream(file);
				// 读取到的数据
				while ((len = is.read(bs)) != -1 && !Constants.UPDATE_DOWNLOADDING_CANCEL) {
					os.write(bs, 0, len);
					download += len;
					pd.setProgress((int) download);
					downloaded = download / 1024.0 / 1024.0;
					pd.setProgressNumberFormat(String.format("%.2f M/%.2f M", downloaded, maxBytes));
				}
				// 完成后关闭流

				os.close();
				is.close();
				// Cancelling returns null, but the partly written file stays on disk until the
				// next call deletes it.
				if (Constants.UPDATE_DOWNLOADDING_CANCEL) {
					file = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Constants.DOWNLOAD_UPDATE_FILE_FAILED;
				handler.sendMessage(msg);
				file = null;
			}
		}
		return file;
	}

}

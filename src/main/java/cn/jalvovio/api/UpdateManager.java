/*
 * Asks a server whether a different build of this package exists, offers it in a dialog, downloads
 * the APK on a worker thread and starts the system installer. Each outcome is reported to the
 * Handler given at construction as a Message.what code. CheckVersion must have found a new version
 * before showUpdataDialog is called, because the dialog and the download both read the updateInfo
 * field it stores. Cancelling is passed to the download thread through the static
 * Constants.UPDATE_DOWNLOADDING_CANCEL flag.
 */
package cn.jalvovio.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import cn.jalvovio.Constants;
import cn.jalvovio.utils.HttpUtil;
import cn.jalvovio.vo.UpdateInfo;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
    /**
     * These codes have the same values as those in Constants. INSTALL_UPDATE (24) is added and is
     * sent once the installer has been launched.
     */
    public static final int VERSION_CHECKE_NEW = 19;
    public static final int VERSION_CHECKE_NOT = 20;
    public static final int VERSION_CHECKE_ERROR = 21;
    public static final int DOWNLOAD_UPDATE_FILE_FAILED = 22;
    public static final int DOWNLOAD_UPDATE_FILE_CANCEL = 23;
    public static final int INSTALL_UPDATE = 24;
    public static boolean UPDATE_DOWNLOADDING_CANCEL = false;
    private final String LOGTAG = "Update Manager";
    private Context context;
    private String packageName;
    private String curVersion;
    private String version;
    private String url;
    private String curPackage;
    private String description;
    private UpdateInfo updateInfo;
    public Handler handler;
    /**
     * Both fields hold the same Handler; every message in this class is sent through handler.
     */
    public Handler mHandler;

    public UpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        mHandler = handler;
        packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // Kept if the package lookup fails; in that case version stays null and is sent as the
        // version parameter.
        curVersion = "1.0.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            version = packInfo.versionName;
            curVersion = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends package and version to update/query through MavenRestClient and returns at once; the
     * result arrives later in one of the handler callbacks below.
     */
    public void CheckVersion() {
        RequestParams params = new RequestParams();
        params.put("package", packageName);
        params.put("version", version);
        Log.i(LOGTAG, "888888888888888" + version);
        JsonHttpResponseHandler jhandler = new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                UpdateInfo newInfo = new UpdateInfo();
                newInfo.setPackageName(obj.optString("package", ""));
                // A missing version key defaults to curVersion, so a reply without one counts as
                // no update. Any other string counts as new, even an older one: a server version
                // of "1.0.1" against "1.0.2" installed still gives VERSION_CHECKE_NEW.
                newInfo.setVersion(obj.optString("version", curVersion));
                newInfo.setUrl(obj.optString("url", ""));
                newInfo.setDescription(obj.optString("description", ""));
                if (newInfo.getVersion().equals(curVersion)) {
                    Log.i(LOGTAG, "There is no update.");
                    Message msg = new Message();
                    msg.what = VERSION_CHECKE_NOT;
                    handler.sendMessage(msg);
                } else {
                    Log.i(LOGTAG, "There is a new version can to update.");
                    // Stored for showUpdataDialog and downLoadApk, which read it later.
                    updateInfo = newInfo;
                    Message msg = new Message();
                    msg.obj = newInfo;
                    msg.what = VERSION_CHECKE_NEW;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray msgs) {
                Log.i(LOGTAG, "There is no update.");
                Message msg = new Message();
                msg.what = VERSION_CHECKE_NOT;
                handler.sendMessage(msg);
            }

            // A failure that carries a JSON body is reported with the same VERSION_CHECKE_NOT code
            // as an up-to-date reply.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                Log.i(LOGTAG, "There is no update.");
                Message msg = new Message();
                msg.what = VERSION_CHECKE_NOT;
                handler.sendMessage(msg);
            }


        };
        MavenRestClient.get("update/query", params, jhandler);
    }

    /**
     * Needs updateInfo from a CheckVersion that found a new version; if it is still null,
     * getDescription throws a NullPointerException.
     */
    public void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle("下载");
        builer.setMessage(updateInfo.getDescription());
        builer.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(LOGTAG, "Download apk...");
                // Reset before each download so that an earlier cancel does not hide the failure
                // report of this one.
                Constants.UPDATE_DOWNLOADDING_CANCEL = false;
                downLoadApk();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = DOWNLOAD_UPDATE_FILE_CANCEL;
                handler.sendMessage(msg);
            }
        });
        AlertDialog dialog = builer.create();
        dialog.setCanceledOnTouchOutside(false);
        // Consuming BACK and SEARCH, together with setCanceledOnTouchOutside(false), leaves the
        // two buttons as the only way to close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    private void downLoadApk() {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("开始下载");
        pd.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before dismissing so that the worker thread, when it finds no
                // file, skips DOWNLOAD_UPDATE_FILE_FAILED; this cancel message is sent instead.
                Constants.UPDATE_DOWNLOADDING_CANCEL = true;
                pd.dismiss();
                Message msg = new Message();
                msg.what = DOWNLOAD_UPDATE_FILE_CANCEL;
                handler.sendMessage(msg);
            }
        });
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        pd.show();
        // The download runs off the UI thread; HttpUtil.getFileFromServer gets the handler and the
        // progress dialog along with the URL.
        new Thread() {
            @Override
            public void run() {
                File file = HttpUtil.getFileFromServer(handler, updateInfo.getUrl(), pd);
                // A null or missing file means failure, which is reported only if the user has not
                // cancelled.
                if (file != null && file.exists()) {
                    installApk(file);
                } else {
                    if (!Constants.UPDATE_DOWNLOADDING_CANCEL) {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_UPDATE_FILE_FAILED;
                        handler.sendMessage(msg);
                    }
                }
                // Reached after success and failure alike, so the dialog always closes when the
                // thread ends.
                pd.dismiss();
            }

        }.start();
    }

    /**
     * Opens the file with the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets startActivity work from
     * any Context. INSTALL_UPDATE is sent right after the launch, not after the install finishes.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Message msg = new Message();
        msg.what = INSTALL_UPDATE;
        handler.sendMessage(msg);
    }

    /**
     * Returns null if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        // 获取包管理器
        PackageManager localpackageManager = context.getPackageManager();
        try {
            // 从包管理器中获得 指定包名的 信息
            PackageInfo localpackInfo = localpackageManager.getPackageInfo(context
                    .getPackageName(), 0);
            versionName = localpackInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager localpackageManager = context.getPackageManager();
        try {
            PackageInfo localpackInfo = localpackageManager.getPackageInfo(context
                    .getPackageName(), 0);
            versionCode = localpackInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}

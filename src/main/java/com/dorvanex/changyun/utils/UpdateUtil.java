/*
 * Checks the server for the latest app and wallet plugin versions and drives their download and
 * install. checkUpdate posts the platform name to the latest-version endpoint and sorts the
 * returned entries by updateType. It then compares each entry's dotted version with the installed
 * one through needUpdate. A newer app version shows a dialog whose confirm button calls updateApp,
 * while a newer plugin version is downloaded at once. Both downloads report progress through
 * notification id 1 on one channel, and check the file with isSignedAsInstalled before opening the
 * package installer. State is handed to other code through SharedPreUtil keys such as
 * hasNewVersion, isDownloading, isDownloaded and the stored APK paths.
 */
package com.dorvanex.changyun.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.bean.UpdateBean;
import com.dorvanex.changyun.network.JsonCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static and there are no mutable fields, so any state kept between calls lives in
 * SharedPreUtil.
 */
public class UpdateUtil {
public static final int INSTALL_PACKAGES_REQUEST_CODE = 1000;
public static final int GET_INSTALL_PERMISSION_REQUEST_CODE = 1003;
public static final int INSTALL_PACKAGES_ACTIVITY_REQUEST_CODE = 1001;
public static final int INSTALL_PURSE_PACKAGES_ACTIVITY_REQUEST_CODE = 1002;
//通知渠道
public static final String NOTIFY_CHANNEL = "channel_1";

/**
* 检查APP及钱包插件的版本，APP有新版本时弹框提示，钱包插件有新版本时后台自动下载
*/
public static void checkUpdate(final Context context) {
 // The request is tagged with the context, so OkGo can cancel it by that tag. JsonCallback parses
 // the body into a list of UpdateBean using the TypeToken's generic type, which a plain class
 // literal cannot express.
 OkGo.<List<UpdateBean>>post(UrlUtils.USER_API_URL + UrlUtils.latestVersion)
         .tag(context)
         .params("terminalPlatform", "Android")
         .execute(new JsonCallback<List<UpdateBean>>(new TypeToken<List<UpdateBean>>() {
         }.getType()) {
             @Override
             public void onSuccess(com.lzy.okgo.model.Response<List<UpdateBean>> response) {
                 //连接成功
                 UpdateBean updateApp = null;
                 // If the list holds several entries of the same updateType, the last one wins;
                 // entries with any other updateType are ignored.
                 UpdateBean updatePurse = null;
                 for (UpdateBean updateBean : response.body()) {
                     if (updateBean.updateType.equals("APP")) updateApp = updateBean;
                     else if (updateBean.updateType.equals("Upgrade")) updatePurse = updateBean;
                 }
                 //检查应用更新
                 if (updateApp != null) {
                     try {
                         //当前版本号
                         String currentVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                         // needUpdate(installed, server) is true only when the server version is
                         // strictly greater: installed 2.2 against server 2.2.1 gives true, while
                         // 2.3 against 2.2.9 gives false.
                         if (!needUpdate(currentVersionName, updateApp.version)) {
                             // The up-to-date toast is skipped when the context is MainActivity,
                             // so only checks started from other screens show it.
                             if (!(context instanceof MainActivity)) {
                                 Toast.makeText(context, "当前版本已为最新版本", Toast.LENGTH_SHORT).show();
                             }
                             // hasNewVersion is written on both branches, so after any successful
                             // check that returned an APP entry it holds this comparison's result.
                             SharedPreUtil.putBooleanValue(context, "hasNewVersion", false);
                         } else {
                             SharedPreUtil.putBooleanValue(context, "hasNewVersion", true);
                             AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(context);
                             TextView textView = new TextView(context);
                             textView.setText("发现新版本");
                             textView.setTextColor(ContextCompat.getColor(context, R.color.black));//字体颜色
                             textView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0, context.getResources().getDimensionPixelSize(R.dimen.padding_height));//位置边距
                             textView.setTextSize(18);//字体大小
                             textView.setGravity(Gravity.CENTER);//字体居中
                             // A custom TextView is used as the title so it can be centered with
                             // its own color, size and vertical padding.
                             mAlertDialogBuilder.setCustomTitle(textView);//设置标题
                             mAlertDialogBuilder.setCancelable(true);//设置点击空白处可以取消弹框
                             mAlertDialogBuilder.setMessage(updateApp.remark);//设置信息内容
                             // A final copy is needed because the anonymous listener may only
                             // capture effectively final locals, and updateApp is reassigned in
                             // the loop above.
                             final UpdateBean finalUpdateApp = updateApp;
                             mAlertDialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     //点击后台更新
                                     updateApp(context, finalUpdateApp.url);
                                 }
                             });
                             // For a forced update the dialog becomes non-cancelable and gets only
                             // the confirm button, which overrides the setCancelable(true) above.
                             if (updateApp.forceUpdate) {
                                 //强制更新则不显示稍后再说选项
                                 mAlertDialogBuilder.setCancelable(false);
                             } else {
                                 //稍后再说
                                 mAlertDialogBuilder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                     // The negative button only dismisses the dialog and records
                                     // nothing, so the prompt appears again on the next check.
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                     }
                                 });
                             }
                             //配置完成，开始显示
                             mAlertDialogBuilder.show();
                         }
                     } catch (PackageManager.NameNotFoundException e) {
                         // If the app's own package lookup fails, the app prompt is skipped but
                         // the wallet check below still runs.
                         e.printStackTrace();
                     }
                 }

                 //检查钱包更新
                 if (updatePurse != null) {
                     //配置钱包URL
                     SharedPreUtil.putStringValue(context, "purseUrl", updatePurse.url);
                     //检查是否安装了钱包插件
                     PackageInfo packageInfo = getInstalledPackageInfo(context, "com.zjtech.cep");
                     // The plugin URL is stored in every case. A download starts only when the
                     // wallet plugin package is installed and older, so a plugin that is not
                     // installed is never fetched here.
                     if (packageInfo != null) {
                         String purseVersionName = packageInfo.versionName;//当前版本号
                         if (!needUpdate(purseVersionName, updatePurse.version)) {
                             // This return ends onSuccess, which works because the wallet block is
                             // the last step.
                             return;
                         }
                         ToastUtils.showShort("钱包插件正在后台自动更新");
                         //更新APP
                         SharedPreUtil.putBooleanValue(context, "isDownloading", true);
                         // isDownloaded is cleared before the request starts. The callbacks below
                         // clear isDownloading on success or error, and they set isDownloaded only
                         // after the signature check passes.
                         SharedPreUtil.putBooleanValue(context, "isDownloaded", false);
                         //在通知栏的创建和响应部分
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                             // Notification channels exist only from API 26 on. Creating a channel
                             // whose id already exists keeps its current settings, so repeating
                             // this on each check is harmless.
                             NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                             NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT);
                             notificationManager.createNotificationChannel(channel);
                         }
                         final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                         final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL);
                         builder.setContentTitle("钱包插件正在下载中").
                                 setContentText("0%").
                                 setWhen(System.currentTimeMillis()).
                                 setSmallIcon(R.mipmap.ic_launcher).
                                 setPriority(Notification.PRIORITY_MAX).
                                 setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).
                                 setProgress(100, 0, false);
                         // Id 1 is reused by every notify call in both download flows, so each
                         // post replaces the previous one, and the app and plugin downloads share
                         // one notification.
                         notificationManager.notify(1, builder.build());
                         OkGo.<File>get(updatePurse.url)
                                 .execute(new FileCallback() {
                                     @Override
                                     public void onSuccess(com.lzy.okgo.model.Response<File> fileResponse) {
                                         SharedPreUtil.putBooleanValue(context, "isDownloading", false);
                                         // A file whose package name or signing certificates
                                         // differ from the installed plugin is deleted and
                                         // reported as failed, so only an APK from the same signer
                                         // reaches the installer.
                                         if (!isSignedAsInstalled(context, fileResponse.body(), "com.zjtech.cep")) {
                                             fileResponse.body().delete();
                                             builder.setContentTitle("下载更新失败");
                                             // A zero max and progress removes the progress bar
                                             // from the notification.
                                             builder.setProgress(0, 0, false);
                                             notificationManager.notify(1, builder.build());
                                             return;
                                         }
                                         // The stored path is built from the external storage root
                                         // plus /download/ and the file's name, not from the
                                         // file's own path.
                                         SharedPreUtil.putStringValue(context, "mypurse", Environment.getExternalStorageDirectory() + "/download/" + fileResponse.body().getName());
                                         SharedPreUtil.putBooleanValue(context, "isDownloaded", true);
                                         builder.setContentTitle("下载已完成");
                                         notificationManager.notify(1, builder.build());
                                         Intent install = new Intent(Intent.ACTION_VIEW);
                                         // FLAG_ACTIVITY_NEW_TASK is required to start an activity
                                         // from a context that may not be an Activity.
                                         install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                             //适配安卓8.0
                                             Uri contentUri = FileProvider.getUriForFile(context, "com.dorvanex.changyun.fileprovider", fileResponse.body());
                                             install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                             install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                             //适配安卓7.0
                                             Uri contentUri = FileProvider.getUriForFile(context, "com.dorvanex.changyun.fileprovider", fileResponse.body());
                                             install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                             install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                         } else {
                                             install.setDataAndType(Uri.fromFile(fileResponse.body()), "application/vnd.android.package-archive");
                                         }
                                         context.startActivity(install);
                                     }

                                     @Override
                                     public void onError(com.lzy.okgo.model.Response<File> response) {
                                         super.onError(response);
                                         // On a failed plugin download only isDownloading is
                                         // cleared; the notification keeps its last progress text.
                                         SharedPreUtil.putBooleanValue(context, "isDownloading", false);
                                     }

                                     @Override
                                     public void downloadProgress(Progress progress) {
                                         super.downloadProgress(progress);
                                         // progress.fraction runs from 0 to 1, and the int cast
                                         // truncates: 0.427 becomes 42, used both as the bar
                                         // position and as the text "42%".
                                         builder.setProgress(100, (int) (progress.fraction * 100), false).setContentText(String.valueOf((int) (progress.fraction * 100)) + "%");
                                         notificationManager.notify(1, builder.build());
                                     }

                                     @Override
                                     public void onStart(Request<File, ? extends Request> request) {
                                         // Only the base behaviour runs here; unlike updateApp,
                                         // the plugin download shows no start toast.
                                         super.onStart(request);
                                     }
                                 });
                     }
                 }
             }

             @Override
             public void onError(Response<List<UpdateBean>> response) {
                 // Nothing is added after the base error handling, so hasNewVersion keeps its
                 // previous value.
                 super.onError(response);

             }
         });
}
    /**
    * 后台更新APP
    * url应该从后台获得
    */

   private static void updateApp(final Context context,String url){
       //在通知栏的创建和响应部分
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
           // The same channel setup as the plugin flow, repeated because this method runs on its
           // own from the dialog button.
           NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT);
           notificationManager.createNotificationChannel(channel);
       }
       final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL);
       builder.setContentTitle("正在获取最新版本").
               setContentText("0%").
               setWhen(System.currentTimeMillis()).
               setPriority(Notification.PRIORITY_MAX).
               setSmallIcon(R.mipmap.ic_launcher).
               setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher)).
               setProgress(100, 0, false);
       // The notification is posted before the URL check, so with an empty URL it stays at 0% and
       // the toast is the only sign of the error.
       notificationManager.notify(1,builder.build());
       // TextUtils.isEmpty is true for both null and "", and either one stops before any request
       // is made.
       if (TextUtils.isEmpty(url)){
           Toast.makeText(context, "后台Url错误", Toast.LENGTH_SHORT).show();
           return;
       }
       OkGo.<File>get(url).execute(new FileCallback() {
           @Override
           public void onSuccess(Response<File> response) {
               SharedPreUtil.putBooleanValue(context, "isDownloading", false);
               // The check uses this app's own package name and certificates, so a package from
               // another signer or for another app is deleted instead of installed.
               if (!isSignedAsInstalled(context, response.body(), context.getPackageName())) {
                   response.body().delete();
                   builder.setContentText("下载更新失败");
                   builder.setProgress(0, 0, false);
                   notificationManager.notify(1,builder.build());
                   return;
               }
               SharedPreUtil.putStringValue(context, "ApkPath", Environment.getExternalStorageDirectory()+
                       "/download/"+ response.body().getName());
               //下载完成，显示通知栏
               SharedPreUtil.putBooleanValue(context, "isDownloaded", true);
               // ApkPath and isDownloaded are written before the installer opens, so they stay set
               // even if the user cancels the install.
               builder.setContentTitle("下载已完成");
               notificationManager.notify(1,builder.build());
               Intent install = new Intent(Intent.ACTION_VIEW);
               install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   //适配安卓8.0
                   Uri contentUri = FileProvider.getUriForFile(context, "com.dorvanex.changyun.fileprovider", response.body());
                   install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   install.setDataAndType(contentUri, "application/vnd.android.package-archive");
               } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   //适配安卓7.0
                   Uri contentUri = FileProvider.getUriForFile(context, "com.dorvanex.changyun.fileprovider", response.body());
                   install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   install.setDataAndType(contentUri, "application/vnd.android.package-archive");
               } else {
                   install.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
               }
               context.startActivity(install);
           }
           @Override
           public void onError(Response<File> response) {
               super.onError(response);
               Toast.makeText(context, "下载失败 请检查网络", Toast.LENGTH_SHORT).show();
               // Unlike the plugin flow, a failed app download also shows a toast and turns the
               // notification into a failure message without a bar.
               SharedPreUtil.putBooleanValue(context, "isDownloading", false);
               builder.setContentText("下载更新失败");
               builder.setProgress(0, 0, false);
               notificationManager.notify(1,builder.build());
           }
           @Override
           public void downloadProgress(Progress progress) {
               super.downloadProgress(progress);
               // The same percentage math as the plugin download: a fraction of 0.999 still shows
               // 99%, because the cast truncates.
               builder.setProgress(100,(int) (progress.fraction * 100),false).setContentText(String.valueOf((int)(progress.fraction * 100))+"%");
               notificationManager.notify(1,builder.build());
           }
           @Override
           public void onStart(Request<File, ? extends Request> request) {
               super.onStart(request);
               // onStart runs before the request is sent, so the toast appears as the download
               // begins.
               ToastUtils.showShort("正在后台自动下载");
           }
       });
   }
       /**
        * 判断某个应用是否安装本机上
    */
   private static PackageInfo getInstalledPackageInfo(Context context, String packagename) {
        PackageInfo packageInfo;
        // Flags 0 asks only for basic fields such as versionName. A missing package throws
        // NameNotFoundException, which is turned into null, so callers test for null instead of
        // catching.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo;
    }
   /**
    * 判断下载的安装包与本机已安装的应用包名及签名是否一致
    */
   private static boolean isSignedAsInstalled(Context context, File apk, String packageName) {
        if (apk == null) return false;
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo parses the APK on disk without installing it, and it returns null
        // when the file is not a readable package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The package name must match first, so an APK for a different app fails even when its
        // signature would match.
        if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) return false;
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two certificate arrays element by element and in order.
            // An archive with a null or empty signature array never matches.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the target package is not installed there is nothing to compare with, so the file
            // is treated as a failed download.
            return false;
        }
    }
   /**
    * 判断是否需要更新
    */
   private static boolean needUpdate(String currentVersionName, String archiveVersionName) {
        boolean needUpdate = false;
        // split takes a regular expression, so the dot is put inside a character class to mean a
        // literal dot.
        String[] currentVersionCodes = currentVersionName.split("[.]");
        String[] archiveVersionCodes = archiveVersionName.split("[.]");
        // A missing part counts as 0, so 2.2.1 is newer than 2.2.
        int length = Math.max(currentVersionCodes.length, archiveVersionCodes.length);
        for (int i = 0; i < length; i++) {
            int partDifference = 0;
            try {
                // Each step subtracts the server part from the installed part. For installed 1.9.3
                // against server 1.10.0, part 0 gives 0, then part 1 gives 9 - 10 = -1, so the
                // result is true and the loop stops.
                partDifference = Integer.valueOf(i < currentVersionCodes.length ? currentVersionCodes[i] : "0")
                        - Integer.valueOf(i < archiveVersionCodes.length ? archiveVersionCodes[i] : "0");
            } catch (NumberFormatException ne) {
                // A part that is not a whole number leaves the difference at 0, so that position
                // counts as equal and the next one decides.
                ne.printStackTrace();
            }
            if (partDifference < 0) {
                needUpdate = true;
                break;
            } else if (partDifference > 0) {
                // The first larger installed part means the installed version is newer. Equal
                // versions run through the whole loop and return false.
                break;
            }
        }
        return needUpdate;
    }
}

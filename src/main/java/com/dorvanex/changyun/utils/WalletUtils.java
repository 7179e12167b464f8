/*
 * Launches an external wallet app through a custom-scheme intent and queries a balance service
 * with an encrypted, digest-suffixed request. openCEPApp checks stored preferences (real-name
 * status, download flag, identity fields) before launching. When no app answers the intent, it
 * offers to install an APK it downloaded earlier, or downloads one with OkGo while updating a
 * progress notification. The three balance methods build the same request: JSON encrypted with AES
 * in ECB mode, Base64-encoded, then followed by MD5.getMD5 of that Base64 text; replies are
 * verified and decoded in reverse. State shared through SharedPreUtil keys (isDownloading,
 * isDownloaded, mypurse, isWalletInit) links the methods, and checkWalletInitBeforePay calls back
 * into openCEPApp once the server confirms the wallet.
 */
package com.dorvanex.changyun.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BikeCaptureActivity;
import com.dorvanex.changyun.activity.MopedCaptureActivity;
import com.dorvanex.changyun.activity.NewsTypeActivity;
import com.dorvanex.changyun.activity.RealNameStep1Activity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 钱包工具类
 */
public final class WalletUtils {
    private static final String TAG = "WalletUtils";

    /**
     * Serves two roles: it is the id of the single download-progress notification, and it is the
     * request code for the capture activity started from getBalance.
     */
    private static final int SCAN_REQUEST = 1;

    /**
     * Channel id passed to NotificationCompat.Builder; on Android O and later the channel is
     * created under this id just before the first download notification is posted.
     */
    public static final String NOTIFY_CHANNEL = "channel_1";


    /**
     * 启动钱包应用
     * @param mActivity activity
     * @param needPay 是否调用支付
     */
    public static void openCEPApp(Context mActivity, boolean needPay){

        // Read before the real-name check but used only after it, so an unverified user gets the
        // verification prompt even while a download is running.
        Boolean isDownloading = SharedPreUtil.getBooleanValue(mActivity,"isDownloading",false);
        // Only the exact stored value "NotRealName" stops here; an empty or any other status
        // passes on.
        if (SharedPreUtil.getStringValue(mActivity,"realNameStatus","").equals("NotRealName")){

            DialogUtils.showDialog(mActivity, "提示", "您还未提交实名认证", "提交", (dialog, which) -> mActivity.startActivity(new Intent(mActivity, RealNameStep1Activity.class)), "取消", (dialog, which) -> {

            });

            return;
        }
        // While this flag is true, launching is refused; the download callbacks below are what set
        // it back to false.
        if (isDownloading){
            ToastUtils.showShort("钱包插件正在下载中");
            return;
        }else{
            // Both the name and the ID number must be non-empty, since both are copied into the
            // launch parameters below.
            if (TextUtils.isEmpty(SharedPreUtil.getStringValue(mActivity,"userIdName","")) || TextUtils.isEmpty(SharedPreUtil.getStringValue(mActivity,"userIdNumber",""))){
                ToastUtils.showShort("读取信息失败，请重试");
                return;
            }
        }

        // The wallet app is reached through this custom action and cep URI; if nothing on the
        // device handles them, startActivity throws ActivityNotFoundException and the catch below
        // takes over.
        Uri uri = Uri.parse("cep://uri.mypurse");
        Intent intent = new Intent("android.cep.url.lunch");
        intent.setData(uri);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", SharedPreUtil.getStringValue(mActivity,"userIdName",""));
            obj.put("userUID", SharedPreUtil.getStringValue(mActivity,"userId",""));
            obj.put("phoneNumber", SharedPreUtil.getStringValue(mActivity,"userName",""));
            obj.put("code", SharedPreUtil.getStringValue(mActivity,"userCode",""));
            obj.put("userId", SharedPreUtil.getStringValue(mActivity,"userIdNumber",""));
            obj.put("userType",SharedPreUtil.getStringValue(mActivity,"userType",""));
            // With needPay and isWalletInit true, "qr":"pay" is added. With needPay but no
            // confirmed wallet, the launch is handed to checkWalletInitBeforePay, which calls this
            // method again with needPay true after the server replies with stateWord 0. With
            // needPay false, neither branch runs and the app opens without "qr".
            if (needPay && SharedPreUtil.getBooleanValue(mActivity,"isWalletInit",false)) {
                obj.put("qr","pay");
            }else if(needPay && !SharedPreUtil.getBooleanValue(mActivity,"isWalletInit",false)){

                checkWalletInitBeforePay(mActivity);
                return;
            }

            // The parameters travel as one JSON string in the "parameter" extra.
            intent.putExtra("parameter", obj.toString());
            mActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the parameters shows a dialog whose button opens
            // NewsTypeActivity with curSelect set to 4.
            DialogUtils.showDialog(mActivity, "提示","钱包出现异常，请查看通知公告","查看公告", (dialogInterface, i1) -> {
                Intent intent1 = new Intent(mActivity, NewsTypeActivity.class);
                intent1.putExtra("curSelect",4);
                mActivity.startActivity(intent1);
            },"取消", (dialog, which) ->{

            } );
        }catch (ActivityNotFoundException e){
            // The wallet app is not installed. The branches in order: install a file already
            // downloaded, start a new download, or report that a download is under way.
            Boolean downloading = SharedPreUtil.getBooleanValue(mActivity, "isDownloading", false);
            Boolean isDownloaded = SharedPreUtil.getBooleanValue(mActivity, "isDownloaded", false);
            String mypursePath = SharedPreUtil.getStringValue(mActivity, "mypurse", null);
            // All three must hold (flag set, path stored, file present); a stored path whose file
            // is gone falls through to the download prompt.
            if (isDownloaded && mypursePath!=null){
                File mypurse = new File(mypursePath);
                if (mypurse.exists()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    TextView tv=new TextView(mActivity);
                    tv.setText("提示");
                    tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                    tv.setPadding(0,mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height),0,0);
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.CENTER);
                    builder.setCustomTitle(tv);
                    builder.setMessage("您已下载钱包插件,是否现在安装");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri =
                                    FileProvider.getUriForFile(mActivity, "com.dorvanex.changyun.fileprovider", mypurse);
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent1.setDataAndType(Uri.fromFile(new File(mypursePath)), "application/vnd.android.package-archive");
                        }
                        mActivity.startActivity(intent1);
                        dialog.dismiss();
                    });

                    builder.setNeutralButton("取消", (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = builder.show();
                    // The message view exists only once show() has built the dialog, so centering
                    // is done after show() returns.
                    TextView messageView = dialog.findViewById(android.R.id.message);
                    messageView.setGravity(Gravity.CENTER);

                    return;
                }

            }
            if (!downloading) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                TextView tv = new TextView(mActivity);
                tv.setText("提示");
                tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                tv.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0, 0);
                tv.setTextSize(18);
                tv.setGravity(Gravity.CENTER);
                builder.setCustomTitle(tv);
                builder.setMessage("您未下载钱包插件,是否现在下载");

                builder.setPositiveButton("确定", (dialog, which) -> {

                    // Both flags are set before the download starts. A second tap meanwhile stops
                    // at the "downloading" toast, and a half-written file is never offered for
                    // install.
                    SharedPreUtil.putBooleanValue(mActivity,"isDownloading",true);
                    SharedPreUtil.putBooleanValue(mActivity,"isDownloaded",false);
                    // Channels exist only from Android O; creating a channel that already exists
                    // with the same id leaves it unchanged, so repeating this on each download is
                    // harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT);

                        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

                        manager.createNotificationChannel(channel);
                    }
                    NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(mActivity, NOTIFY_CHANNEL);
                    builder1.setContentTitle("钱包插件正在下载中")
                            .setContentText("0%")
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher))
                            .setProgress(100, 0, false);
                    // Every update uses the same notification id, so progress replaces one
                    // notification instead of stacking new ones.
                    manager.notify(SCAN_REQUEST, builder1.build());
                    String purseUrl = SharedPreUtil.getStringValue(mActivity,"purseUrl","");
                    // An empty purseUrl preference falls back to the built-in address.
                    OkGo.<File>get(purseUrl.equals("")?"http://plugin.example/index.php?dat=cm91dGU9ZG8vYWN0L3Rlc3Rpbmc=":purseUrl).execute(new FileCallback() {
                        @Override
                        public void onSuccess(Response<File> response) {
                            SharedPreUtil.putBooleanValue(mActivity,"isDownloading",false);
                            // The saved path is rebuilt from the external storage directory,
                            // "/download/" and the downloaded file's name, not taken from the
                            // file's own path; the next launch checks that it exists before
                            // offering install.
                            SharedPreUtil.putStringValue(mActivity,"mypurse", Environment.getExternalStorageDirectory()+"/download/"+response.body().getName());
                            SharedPreUtil.putBooleanValue(mActivity,"isDownloaded",true);
                            builder1.setContentTitle("下载已完成");
                            manager.notify(SCAN_REQUEST, builder1.build());
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri apkUri =
                                        FileProvider.getUriForFile(mActivity, "com.dorvanex.changyun.fileprovider", response.body());
                                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            } else {
                                intent1.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                            }
                            // The installer opens straight from the success callback, so no
                            // further tap is needed once the download finishes.
                            mActivity.startActivity(intent1);

                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            // Only the downloading flag is cleared on failure; isDownloaded stays
                            // false, so the next launch offers the download again, and the
                            // notification keeps its last progress.
                            SharedPreUtil.putBooleanValue(mActivity,"isDownloading",false);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);

                            // fraction runs from 0 to 1 and is scaled to a whole percent, e.g.
                            // 0.437 gives progress 43 and the text "43%".
                            builder1.setProgress(100, (int) (progress.fraction*100), false)
                                    .setContentText(String.valueOf((int) (progress.fraction*100))+"%");

                            manager.notify(SCAN_REQUEST, builder1.build());

                        }

                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            super.onStart(request);
                            ToastUtils.showShort("正在后台自动下载钱包插件");
                        }
                    });

                    dialog.dismiss();
                });

                builder.setNeutralButton("取消", (dialog, which) -> dialog.dismiss());
                AlertDialog dialog = builder.show();
                TextView messageView = dialog.findViewById(android.R.id.message);
                messageView.setGravity(Gravity.CENTER);
            }else{
                // Reached when the downloading flag is still set; only an acknowledgement dialog
                // is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                TextView tv=new TextView(mActivity);
                tv.setText("提示");
                tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                tv.setPadding(0,mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height),0,0);
                tv.setTextSize(18);
                tv.setGravity(Gravity.CENTER);
                builder.setCustomTitle(tv);
                builder.setMessage("钱包插件下载中，请稍后...");
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                });

                AlertDialog dialog = builder.show();
                TextView messageView = dialog.findViewById(android.R.id.message);
                messageView.setGravity(Gravity.CENTER);
            }

        }
    }

    /**
     * 获取账号余额
     * @param mActivity activity
     * @param progressDialog 进度弹框
     * @param type 0单车  其他电动车
     */
    public static void getBalance(AppCompatActivity mActivity, ProgressDialog progressDialog,int type){
        // Checks the balance before scanning. type 0 opens BikeCaptureActivity and any other value
        // opens MopedCaptureActivity; either is started only when the decoded balance is zero or
        // more. If put throws, the body is sent as an empty JSON object.
        JSONObject obj = new JSONObject();
        try {

            obj.put("phoneNumber", SharedPreUtil.getStringValue(mActivity,"userName",""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jString = obj.toString();

        LogUtils.d(TAG,"jString:"+jString);

        byte[] data = jString.getBytes();

        byte[] encrypted;
        try {
            // Any encryption failure returns before a request is made, so neither callback runs.
            encrypted = AES.encryptECB(data,new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
            LogUtils.d(TAG, "encrypted: " + new String(encrypted));

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Wire format: Base64 of the ciphertext followed by the 32-character digest of that Base64
        // text. For example, 32 bytes of ciphertext give 44 Base64 characters, so the body sent is
        // 76 characters.
        byte[] base64 = Base64.encodeBytesToBytes(encrypted);
        LogUtils.d(TAG,"base64:"+new String(base64));

        String md5 = MD5.getMD5(new String(base64));

        LogUtils.d(TAG, "md5:" + md5);
        String send = new String(base64)+ md5;
        LogUtils.d(TAG, "send:" + send);
        // Tagging with the activity lets OkGo cancel every request carrying this tag together.
        OkGo.<String>post("http://203.0.113.10:60037/Purse/CHYGetBalance")
                .tag(mActivity)
                .upString(send)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The progress dialog is closed on every successful HTTP reply, even when
                        // the reply is then rejected.
                        progressDialog.dismiss();
                        // The last 32 characters are taken as the digest and the rest as the
                        // Base64 payload. A body shorter than 32 characters makes substring throw,
                        // and a digest mismatch ends the callback with no message.
                        String j1 = response.body().substring(0, response.body().length() - 32);
                        String m1 = response.body().substring(response.body().length() - 32);
                        String md5 = MD5.getMD5(j1);
                        if (md5 != null && md5.equals(m1)) {
                            try {
                                byte[] data = AES.decryptECB(Base64.decode(response.body().substring(0,response.body().length()-32)), new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
                                JSONObject js = new JSONObject(new String(data));
                                // optInt returns 0 for a missing key, so a reply without stateWord
                                // also takes this success branch. "msg" holds a second JSON
                                // document encoded as a string.
                                if (js.optInt("stateWord") == 0) {
                                    String m = js.optString("msg");

                                    JSONObject j = new JSONObject(m);
                                    // A missing localPurse also reads as 0, which passes the
                                    // check; a value such as -5 shows the balance dialog instead.
                                    int balance = j.optInt("localPurse");

                                    if (balance>=0){

                                        if (type == 0){
                                            Intent intent = new Intent(mActivity, BikeCaptureActivity.class);
                                            mActivity.startActivityForResult(intent, SCAN_REQUEST);
                                        }else{
                                            Intent intent = new Intent(mActivity, MopedCaptureActivity.class);
                                            mActivity.startActivityForResult(intent, SCAN_REQUEST);
                                        }
                                    }else{

                                        DialogUtils.showBalanceDialog(mActivity);
                                    }
                                } else if (js.optInt("stateWord") == 2007) {

                                    DialogUtils.showOpenCepDialog(mActivity);
                                } else if (js.optInt("stateWord") == 2009){
                                    DialogUtils.showReOpenCepDialog(mActivity);
                                } else {
                                    ToastUtils.showShort("查询余额失败,请稍后重试");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                        ToastUtils.showShort("查询余额失败,请稍后重试");
                    }
                });

    }

    /**
     * 获取账号余额
     * @param mActivity activity
     */
    public static void getBalance(AppCompatActivity mActivity){
        // Silent variant: it sends the same request and only updates isWalletInit, with no dialog
        // or navigation. stateWord 0 sets it true, 2007 sets it false, and any other code or
        // failure leaves it unchanged.
        JSONObject obj = new JSONObject();
        try {

            obj.put("phoneNumber", SharedPreUtil.getStringValue(mActivity,"userName",""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jString = obj.toString();

        LogUtils.d(TAG,"jString:"+jString);

        byte[] data = jString.getBytes();

        byte[] encrypted;
        try {
            encrypted = AES.encryptECB(data,new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
            LogUtils.d(TAG, "encrypted: " + new String(encrypted));

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        byte[] base64 = Base64.encodeBytesToBytes(encrypted);
        LogUtils.d(TAG,"base64:"+new String(base64));

        String md5 = MD5.getMD5(new String(base64));

        LogUtils.d(TAG, "md5:" + md5);
        String send = new String(base64)+ md5;
        LogUtils.d(TAG, "send:" + send);
        OkGo.<String>post("http://203.0.113.10:60037/Purse/CHYGetBalance")
                .tag(mActivity)
                .upString(send)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The same rule as above: the last 32 characters must match the digest of
                        // the rest, or the reply is ignored.
                        String j1 = response.body().substring(0, response.body().length() - 32);
                        String m1 = response.body().substring(response.body().length() - 32);
                        String md5 = MD5.getMD5(j1);
                        if (md5 != null && md5.equals(m1)) {
                            try {
                                byte[] data = AES.decryptECB(Base64.decode(response.body().substring(0,response.body().length()-32)), new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
                                JSONObject js = new JSONObject(new String(data));
                                if (js.optInt("stateWord") == 0) {
                                    SharedPreUtil.putBooleanValue(mActivity,"isWalletInit",true);
                                } else if (js.optInt("stateWord") == 2007) {
                                    SharedPreUtil.putBooleanValue(mActivity,"isWalletInit",false);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });

    }

    /**
     * 在调用支付前检查钱包是否初始化
     * @param mActivity activity
     */
    public static void checkWalletInitBeforePay(Context mActivity){
        // Sends the balance request and continues the payment launch only when the server confirms
        // the wallet; stateWord codes other than 0, 2007 and 2009 do nothing.
        JSONObject obj = new JSONObject();
        try {

            obj.put("phoneNumber", SharedPreUtil.getStringValue(mActivity,"userName",""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jString = obj.toString();

        LogUtils.d(TAG,"jString:"+jString);

        byte[] data = jString.getBytes();

        byte[] encrypted;
        try {
            encrypted = AES.encryptECB(data,new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
            LogUtils.d(TAG, "encrypted: " + new String(encrypted));

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        byte[] base64 = Base64.encodeBytesToBytes(encrypted);
        LogUtils.d(TAG,"base64:"+new String(base64));

        String md5 = MD5.getMD5(new String(base64));

        LogUtils.d(TAG, "md5:" + md5);
        String send = new String(base64)+ md5;
        LogUtils.d(TAG, "send:" + send);
        OkGo.<String>post("http://203.0.113.10:60037/Purse/CHYGetBalance")
                .tag(mActivity)
                .upString(send)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String j1 = response.body().substring(0, response.body().length() - 32);
                        String m1 = response.body().substring(response.body().length() - 32);
                        String md5 = MD5.getMD5(j1);
                        if (md5 != null && md5.equals(m1)) {
                            try {
                                byte[] data = AES.decryptECB(Base64.decode(response.body().substring(0,response.body().length()-32)), new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
                                JSONObject js = new JSONObject(new String(data));
                                // The flag must be stored before openCEPApp runs. That call reads
                                // isWalletInit again, and with the flag still false it would land
                                // back here with another request.
                                if (js.optInt("stateWord") == 0) {
                                    SharedPreUtil.putBooleanValue(mActivity,"isWalletInit",true);
                                    openCEPApp(mActivity,true);

                                } else if (js.optInt("stateWord") == 2007) {
                                    // Both rejecting codes clear the flag, so the next payment
                                    // attempt queries the server again.
                                    SharedPreUtil.putBooleanValue(mActivity,"isWalletInit",false);
                                    DialogUtils.showOpenCepDialog(mActivity);
                                } else if (js.optInt("stateWord") == 2009){
                                    SharedPreUtil.putBooleanValue(mActivity,"isWalletInit",false);
                                    DialogUtils.showReOpenCepDialog(mActivity);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    // A network failure ends the payment attempt silently.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}

/*
 * Bridges the game's Lua layer and the EyouSDK account and payment service. GameActivity overrides
 * such as login, pay, submitExtraData and callFunc receive strings from the game, split
 * '#'-separated data by index, and forward the fields to EyouSDK on the UI thread. SDK callbacks
 * and back-key events go back to Lua through GameHelper.callLuaFunction. Login has to succeed
 * first, because it stores the SDK user id that role reports, payments and the gift, help and TV
 * calls all send. onCreate also starts a background advertising-ID lookup whose result callFunc
 * returns later.
 */
package com.game.sdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.LogUtil;
import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameSdkActivity extends GameActivity {
    private String accountId = "";
    /**
     * Static so the static isHUAWEI check can read it; it stays null, and that check stays false,
     * until onCreate sets it.
     */
    private static String manufacturer;
    private String loginRoleId;
    private String loginServerId;
    /**
     * SDK user id from the last successful login; it is null before that, and that null is what
     * pay, role reports and callFunc pass on.
     */
    private String loginSdkId;
    private String money;
    private String productId;
    private String androidAid;
    /**
     * Written by the lookup thread and read by callFunc on another thread, so volatile keeps the
     * latest write visible; only the non-HMS path sets it.
     */
    private volatile String advertisingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getGaid, because its background task branches on isHUAWEI.
        manufacturer = Build.MANUFACTURER;
        Log.i("sygame", "onCreate");
        getAid();
        getGaid();
        EyouSDK.sdkInitialize(this);

    }

    private void getAid() {
        androidAid = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Holds the HMS advertising-ID result; callFunc reports it through toString rather than as a
     * bare id.
     */
    private volatile AdvertisingIdClient.Info info;
    private void getGaid() {
        // Each call creates a single-thread executor, shut down once its lookup ends. The ID fields
        // are written later from that thread, so readers may see null until the lookup finishes or
        // if it fails.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // HMS devices query the HMS client and fill info, while all others fill
                    // advertisingId through the helper class, so at most one of the two fields is
                    // set per lookup.
                    if (isHUAWEI()) {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    } else {
                        advertisingId = AdvertisingIdClientClass.getGoogleAdId(getApplicationContext());
                    }

                    Log.e("MainActivity", "adid:  " + advertisingId);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // shutdown does not cancel the queued lookup; it lets that task run and then stops the
        // thread.
        executor.shutdown();
    }

    /**
     * The comparison ignores case, so "HUAWEI" and "Huawei" both match, and a null manufacturer
     * gives false.
     */
    public static boolean isHUAWEI() {
        return "huawei".equalsIgnoreCase(manufacturer);
    }

    public void initSdk() {
        GameSdkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void bindPhone(String phone, String verifyCode) {

    }

    @Override
    public String getBindPhone() {
        return "";
    }

    @Override
    public String getSubChannel() {
        return "";
    }

    @Override
    public boolean isSwitchAccount() {
        return true;
    }

    @Override
    public void showAccountCenter() {

    }

    /**
     *
     * @param keyCode
     * @param event
     * @return 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dispatchKeyEvent consumes the first back key-down, so the ones reaching here are repeats
        // it passed to super; each still notifies Lua and is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("sygame", "222222222222222222222222222222222222222");
            handleKeyBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleKeyBack() {
        // The back action is left to Lua's handleKeyDownBack rather than closing the activity.
        GameHelper.callLuaFunction("handleKeyDownBack", 0, "返回上一级");
        Log.i("sygame", "++++++++++++++++++++++++++++++++++++++++");
    }
    //收到按键分发的消息
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("sygame", "dispatchKeyEvent-----" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) { //获取按返回键的事件
                if (event.getRepeatCount() == 0) { //判断是否有重复事件,有些系统会dispatch到两个keydown事件
                    handleKeyBack();
                    Log.i("sygame", "3333333333333333333333333333333333333333333333333333333");
                    // Returning true without calling super keeps this first key-down from reaching
                    // onKeyDown, so Lua hears about it only once here.
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells the SDK singleton the activity is gone, after the base class has done its own
        // teardown.
        EyouSDK.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then Lua is asked to show its exit dialog.
        super.onBackPressed();
        systemExit();
    }

    private void systemExit() {
        GameHelper.callLuaFunction("sdkBackGamePopExitDialog", 0, "退出游戏");
    }

    /**
     * 切换帐号
     */
    @Override
    public void switchAccount() {
        Log.d("ShiYueSDK", "switchAccount====aaa");
        // Auto login is turned off first, and only then is Lua's sdkBackSwitchAccount handler
        // called.
        EyouSDK.getInstance().setAutoLoginStauts(this, false);
        GameHelper.callLuaFunction("sdkBackSwitchAccount", 2, "sdk用户切换账号");
    }

    /**
     * 用户登陆接口
     */
    @Override
    public void login() {
        GameSdkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ShiYueSDK", "login sdk");
                EyouSDK.getInstance().login(GameSdkActivity.this, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkUid) {
                        // Stored before Lua is told, so any payment or role report that Lua starts
                        // in response already has the id.
                        loginSdkId = sdkUid;
                        LogUtil.d("sdkUid======" + sdkUid);
                        GameHelper.callLuaFunction("sdkBackLogin", 1, sdkUid);
                        int versionCode = EyouSDK.getInstance().getVersionCode(GameSdkActivity.this);
                        // Only SDK version codes above 25 get the subscribe call: 26 triggers it,
                        // 25 does not.
                        if (versionCode>25) {
                            GameHelper.callLuaFunction("subscribe", 1,"订阅功能");
                            Log.i("sygame","subscribe订阅礼包" +versionCode);
                        }
                    }

                    @Override
                    public void onLoginFailed(String message) {
                    }
                });
            }
        });
    }

    /**
     *
     * @param data 角色上报逻辑
     */
    @Override
    public void submitExtraData(final String data) {
        // Expects at least four '#' fields: status, server id, a field not read here, and role id.
        // For "3#s1#x#r9" the status is 3, the server "s1" and the role "r9". Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric status throws NumberFormatException.
        String[] infos = data.split("#");

        int status = Integer.parseInt(infos[0]);
        loginRoleId = infos[3];
        loginServerId = infos[1];
        // Only status 3 registers the server and role with the SDK; other statuses just record the
        // ids.
        if (status == 3) {
            GameSdkActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("sygame", "Eyou服务调用");
                    EyouSDK.getInstance().initEyouServiceInfo(GameSdkActivity.this,
                            infos[1],        // 服务器ID
                            infos[3],        // 角色ID
                            loginSdkId,   // 开发商内部UID
                            new OnActiveListener() {
                                @Override
                                public void onSuccess(boolean isFBshow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow, boolean isFixDialogShow) {
                                    LogUtil.d("isFBshow :" + isFBshow + "＋ isMorePayShow :" + isMorePayShow + " isFbEffectShow :" + isFbEffectShow + " isEvalShow :" + isEvalShow);
                                }
                            });
                }
            });
        }
    }

    /**
     * 支付，参数以#分隔
     */
    @Override
    public void pay(final String data) {
        // Needs at least 13 '#' fields: 0 is the store SKU, 1 the product name, 3 the amount, 6
        // the server id, 8 the role id and 12 the pass-through text. A shorter string throws
        // inside the UI-thread task at the first missing index.
        String[] infos = data.split("#");

        money = infos[3];
        productId = infos[0];
        GameSdkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PayParam payParam = new PayParam();
                payParam.serverId = infos[6];   // 服务器ID类型:String
                payParam.roleid = infos[8];     // 角色ID类型:String
                payParam.sdkuid = loginSdkId; // 开发商内部UID 玩家的平台id
                payParam.product = infos[1];    // 支付商品名称 类型:String
                payParam.amount = infos[3];     // 支付商品单价 类型:String去除单价符号,只保留数值
                payParam.googleSku = infos[0];  // 谷歌平台需要转换成Google计费点 类型:String ( 充值金额对应该项)
                // Appending the current time in milliseconds makes order ids differ for repeat
                // buys of one SKU in different milliseconds; SKU "a" at time 1700 gives "a1700".
                payParam.cpOrderId = infos[0] + System.currentTimeMillis();   //备注：使用cp此字段做为订单号
                // The pass-through text is the field at index 12 plus a fixed suffix,
                // Base64-encoded from the platform default charset; Base64.DEFAULT also wraps long
                // output and ends it with a newline.
                payParam.ctext = Base64.encodeToString((infos[12] + "$$sszg_krw").getBytes(), Base64.DEFAULT);   // cp开发透传参数  类型:String
                Log.i("sygame", "googleSku"+payParam.googleSku+"金额"+payParam.amount);
                // The two listed SKUs go to the subscription purchase call, and every other SKU
                // goes to the one-time pay call.
                if (payParam.googleSku.equals("com.kreyougame.radiance.3900sb")||payParam.googleSku.equals("com.kreyougame.radiance.9900sb"))
                {   EyouSDK.getInstance().eyouSubPay(GameSdkActivity.this, payParam);}
                    else
                        EyouSDK.getInstance().eyouPay(GameSdkActivity.this, payParam);


            }
        });

    }

    /**
     * 额外参数回调接口
     */
    @Override
    public String callFunc(String className, String funcName, int param, float f, String str) {
        // className selects the action, while funcName and param are reused as server id and role
        // id. For example, ("showTVDialog", "s1", 42, ...) opens the TV dialog for server "s1" and
        // role "42". Unmatched names, and every action branch, return an empty string.
        if (className.equals("startForGift")) {
            startForGift(this, funcName, String.valueOf(param), loginSdkId );
            Log.i("sygame", "fb活动页面");
        } else if (className.equals("goGooglePlay")) {
            EyouSDK.getInstance().goGooglePlay(this, "com.zalbezo.radiance");

        } else if (className.equals("openHelpshift")) {
            EyouSDK.getInstance().openCustomerService(funcName,String.valueOf(param),loginSdkId);
            Log.i("sygame", "客服系统 + serverId:" + funcName);
        } else if (className.equals("showTVDialog")) {
            showTv(funcName, String.valueOf(param), loginSdkId);
        } else if (className.equals("getaid")) {
            return androidAid;
        } else if (className.equals("getgaid")) {

            // info stays null until the background lookup has finished or if it failed
            if (isHUAWEI() && info != null){
                return info.toString();
            }
            // On other devices this is the plain id, or null while the lookup is still running or
            // after it has failed.
            return advertisingId;
        }
        return "";
    }

    /**
     * Like the other bridge methods, the SDK call is posted to the UI thread, whatever thread
     * callFunc runs on.
     */
    public void startForGift(GameSdkActivity activity, String serverId, String roleid, String sdkUid) {
        GameSdkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                EyouSDK.getInstance().startForGift(activity, serverId, roleid, sdkUid, "Ctext");// Ctext为cp回传参数

            }
        });
    }

    private void showTv(String serverId, String roleid, String sdkBackUid) {
        GameSdkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The listener's three events only log, and none of them reach Lua.
                EyouSDK.getInstance().showTVDialog(GameSdkActivity.this,
                        serverId, roleid, sdkBackUid,
                        new OnIMCallListener() {
                            @Override
                            public void onStart() {
                                LogUtil.d("onStart");
                            }

                            @Override
                            public void onLittle() {
                                LogUtil.d("onLittle");
                            }

                            @Override
                            public void onClose() {
                                LogUtil.d("onClose");
                            }
                        });

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the SDK, after the default handling.
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}

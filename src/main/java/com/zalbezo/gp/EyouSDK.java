/*
 * Gives a game activity one entry point for startup, payments, login, customer-service and gift
 * dialogs, permissions and activity results. sdkInitialize stores the calling activity in the
 * static mActivity and builds one shared instance. The constructor loads config, connects to the
 * server and sets up sign-in, then reacts to a notification tap found in the launch intent. Most
 * methods read feature flags stored through SpUtil as "1" or "0" strings, then hand work to
 * GooglePayManager, OneStorePayManager, PayRequester, FloatManager or a dialog. The host must
 * forward onActivityResult so request codes reach those managers, and onDestroy clears the shared
 * instance.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.gp.base.PayConfig;
import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.module.ModuleManager;
import com.zalbezo.gp.onestore.OneStorePayManager;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.floats.FloatWebLayout;
import com.zalbezo.gp.google.GoogleSignInManager;
import com.zalbezo.gp.listener.AliPayListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCheckBindPhoneListener;
import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.PayCallback;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.permission.PermissionSelectionDialog;
import com.zalbezo.gp.push.FcmPush;
import com.zalbezo.gp.service.ServiceManager;
import com.zalbezo.gp.ui.BbsDialog;
import com.zalbezo.gp.ui.BindPhoneDialog;
import com.zalbezo.gp.ui.EyouLoginDialog;
import com.zalbezo.gp.ui.GiftDialog;
import com.zalbezo.gp.ui.LoginDialog;
import com.zalbezo.gp.ui.LoginSelectDialog;
import com.zalbezo.gp.ui.MaterialDialogBuilder;
import com.zalbezo.gp.ui.MorePayDialog;
import com.zalbezo.gp.ui.ResultHandler;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.ui.TvDialog;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PayRecordManager;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EyouSDK implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built on the first sdkInitialize or getInstance call and set back to null by onDestroy,
     * after which the next such call builds a new one.
     */
    private static EyouSDK instance = null;
    /**
     * Replaced on every sdkInitialize call. The constructor, initSDK and many methods use it
     * instead of their own activity argument, so it must be set before the instance is built.
     */
    static Activity mActivity = null;
    /**
     * Gate for showIM: it is switched to false when a customer-service session opens, and no
     * method in this class sets it back to true.
     */
    boolean isimshow = true;
    MaterialDialogBuilder mMaterialDialog;
    MaterialDialogBuilder mPermissionReasonDialog;
    private int type = 0;
    private AliPayListener onAliPayListener;
    PermissionSelectionDialog startSelectionDialog;
    GoogleSignInClient mGoogleSignInClient = null;
    OneStorePayManager oneStorePayManager;

    /**
     * Gate for the listener form of showTVDialog: it is switched to false on the first show, and
     * this class never sets it back to true.
     */
    boolean isGoshow=true;
    /**
     * Cleared just before a Google purchase starts, and while it is false, eyouPay and eyouSubPay
     * skip starting another one. This class never sets it back to true; PayListener and
     * SubPayListener are given this instance.
     */
    boolean payStatus = true;

    /**
     * Requires ctx to be an Activity, because initSDK casts it. It also requires mActivity to be
     * set already, as every sdkInitialize overload does before constructing.
     */
    public EyouSDK(Context ctx) {
        FirebaseApp.initializeApp(ctx); // 初始化 Firebase
        initSDK(ctx);  // 初始化 SDK

        //通知栏消息点击跳转
        if (mActivity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + mActivity.getIntent().getExtras().getString("ePackage"));
            // A launch intent counts as a notification tap only when it has a non-empty eTag
            // extra.
            String eTag = mActivity.getIntent().getExtras().getString("eTag");
            if (!ZalbeZoUtil.isNullOrEmpty(eTag)) {
                String ePackage = mActivity.getIntent().getExtras().getString("ePackage");
                //判断是否为空如果不为空 则为跳转
                if (!ZalbeZoUtil.isNullOrEmpty(ePackage)) {
                    ZalbeZoUtil.getInstance().goGooglePlay(ctx, mActivity.getIntent().getExtras().getString("ePackage"));
                    // After opening the store page, the host activity is finished.
                    mActivity.finish();
                } else {
                    //为空则弹出充值记录
                    PayRecordManager.getInstance().showRecord(mActivity);
                }
            }
        }

        // The OneStore manager is created only for the "onestore" store type. Otherwise
        // oneStorePayManager stays null, and every use of it checks for null.
        if (PayConfig.getInstance(ctx).storeType.equals("onestore")) {
            // The store type is read from ctx here, but eyouPay reads it again through
            // FcmPush.context when it routes a payment.
            oneStorePayManager = new OneStorePayManager(mActivity);
        }
    }

    /**
     * Stores the activity on every call, then builds the instance once under a class lock. Later
     * calls return the existing instance without running initialization again.
     */
    public static EyouSDK sdkInitialize(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same creation path as sdkInitialize(Activity).
     */
    public static EyouSDK sdkInitialize(Activity activity, OnPermissionListener listener) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same creation path as sdkInitialize(Activity), with the permission names passed as
     * varargs.
     */
    public static EyouSDK sdkInitialize(Activity activity, String... permission) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }

    /**
     * When no instance exists, for example after onDestroy, a new one is built for the last
     * activity given to sdkInitialize. sdkInitialize must therefore have run at least once before
     * this is called.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Google登录状态
     */
    public void initGoogleLogin() {
        // Builds a sign-in client from the default games options plus the account id and email.
        // login passes this client to its dialogs, and setAutoLoginStauts signs out through it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    /**
     * 初始化 SDK
     */
    public void initSDK(Context ctx) {
        //加载配置文件
        PayConfig.getInstance(ctx).load();

        //连接服务器
        PayRequester.getInstance().init(ctx, new SdkInitListener(this, ctx));
        // This cast, the isFinishing check below and the constructor all depend on ctx being an
        // Activity.
        PayRecordManager.init((Activity) ctx);

        ModuleManager.getInstance().init(ctx);
        GoogleSignInManager.getInstance().init(ctx);
        initGoogleLogin();

        if (!((Activity) ctx).isFinishing() && FloatManager.getInstance(mActivity) != null) {
            Object isShowFloat = SpUtil.get(mActivity, "isShowFloat", "0");
            if (isShowFloat.equals("1")) {//开启浮标则显示
                FloatManager.getInstance(mActivity).show();
            }
        }

    }

    public void showSplash(Activity activity) {
        new SplashView(activity);
    }


    //-------------------------------订阅付费-------------------------------
    public void eyouSubPay(Activity activity, PayParam payParam) {
        if (payParam == null) return;
        //判断参数是否为空
        if (!payParam.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtil.d("time" + TimeUtil.getInstance().now());
        String locktime_client = SpUtil.get(activity, "locktime", "2017-04-9 17:54") + "";
        String nowtime = TimeUtil.getInstance().now();
        int dayDiff = TimeUtil.getInstance().getDiff(locktime_client, nowtime);
        //记录点卡消费
        PayRecordManager.getInstance().recordPay(activity, payParam.amount);

        // The amount has already been recorded above, so it is recorded even when a running
        // purchase makes this gate skip. Subscriptions always go through
        // GooglePayManager.getInstance(activity, 1) and startPurchase, whatever the configured
        // store type.
        if (payStatus) {
            payStatus = false;

            GooglePayManager.getInstance(activity, 1).startPurchase(activity, payParam.serverId,
                    payParam.roleid,
                    payParam.sdkuid,
                    payParam.product,
                    payParam.amount,
                    payParam.cpOrderId,
                    payParam.googleSku,
                    payParam.ctext,
                    new SubPayListener(this));

        }
    }


    //-------------------------------gp支付-------------------------------
    public void eyouPay(Activity activity, PayParam payParam) {
        if (payParam == null) return;
        //判断参数是否为空
        if (!payParam.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtil.d("time" + TimeUtil.getInstance().now());
        String locktime_client = SpUtil.get(activity, "locktime", "2017-04-9 17:54") + "";
        String nowtime = TimeUtil.getInstance().now();
        int dayDiff = TimeUtil.getInstance().getDiff(locktime_client, nowtime);
        // Reads a per-user flag stored under the sdkuid key. When it is "1" and the getDiff result
        // between the stored lock time and now is below 6, the payment is refused with a toast.
        // For example, a difference of 3 blocks it and a difference of 6 lets it through.
        Object locktime = SpUtil.get(activity, payParam.sdkuid, "0");
        if (locktime.equals("1") && dayDiff < 6) {
            Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Role info is sent before payment, for both store types.
        PayRequester.getInstance().setRoleInfo(activity, payParam.roleid, payParam.sdkuid);
        //记录点卡消费
        PayRecordManager.getInstance().recordPay(activity, payParam.amount);

        if (ZalbeZoUtil.getDatainfo(activity, "eyoupay") != null) {
            String priceArray = ZalbeZoUtil.getDatainfo(activity, "eyoupay");
        }

        // For store type "onestore" the payment goes to oneStorePayManager. Every other type uses
        // GooglePayManager.getInstance(activity, 0) and startPurchaseFlow, gated by payStatus.
        if (PayConfig.getInstance(FcmPush.context).storeType.equals("onestore")) {
            if (oneStorePayManager != null) {
                oneStorePayManager.pay(activity, payParam.serverId,
                        payParam.roleid,
                        payParam.sdkuid,
                        payParam.product,
                        payParam.amount,
                        payParam.cpOrderId,
                        payParam.googleSku,
                        payParam.ctext);
            }
        } else {

            if (payStatus) {
                payStatus = false;
                GooglePayManager.getInstance(activity, 0).startPurchaseFlow(activity, payParam.serverId,
                        payParam.roleid,
                        payParam.sdkuid,
                        payParam.product,
                        payParam.amount,
                        payParam.cpOrderId,
                        payParam.googleSku,
                        payParam.ctext,
                        new PayListener(this));
            }

        }

    }


    public void setOnAliPayListener(AliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    /**
     * Installs the same callback on the Google manager and, when it exists, on the
     * OneStorePayManager, so results from either store reach it. The OneStorePayManager exists
     * only after the constructor has run for the "onestore" type.
     */
    public void setOnGooglePayListener(PayCallback onGooglePayListener) {
        GooglePayManager.getInstance(mActivity).setPayCallback(onGooglePayListener);
        if (oneStorePayManager != null) oneStorePayManager.payCallback = onGooglePayListener;
    }

    /**
     * morePay, showKRGift and GiftActivity behave alike: each applies the fast-click guard and
     * then opens the same MorePayDialog.
     */
    public void morePay(Activity activity, String paySid, String currencyCode, String giftId, String price) {
        if (ClickUtil.isFastClick()) return;
        MorePayDialog.show(activity, paySid, currencyCode, giftId, price);
    }

    public void showKRGift(Activity activity, String paySid, String currencyCode, String giftId, String price) {
        if (ClickUtil.isFastClick()) return;
        MorePayDialog.show(activity, paySid, currencyCode, giftId, price);
    }

    public void GiftActivity(Activity activity, String paySid, String currencyCode, String giftId, String price) {
        if (ClickUtil.isFastClick()) return;
        MorePayDialog.show(activity, paySid, currencyCode, giftId, price);
    }

    /**
     * The package name is used only in the Google Play branch; the "onestore" branch opens its
     * store without it.
     */
    public void goGooglePlay(Context activity, String packagename) {
        if (PayConfig.getInstance(activity).storeType.equals("onestore")) {
            ZalbeZoUtil.getInstance().goOnestore(activity);
        } else {
            ZalbeZoUtil.getInstance().goGooglePlay(activity, packagename);
        }
    }


    /**
     * 连接服务器
     */
    public void initEyouServiceInfo(Activity activity, String gameid, String sid, String uid, OnActiveListener listener) {
        // The appId and appKey come from the PayConfig that initSDK loaded at startup.
        PayRequester.getInstance().initService(activity, PayConfig.getInstance(activity).appId, PayConfig.getInstance(activity).appKey, gameid, sid, uid, listener);
        // Each call stores onGetSuccess as false in shared preferences.
        SpUtil.put(FcmPush.context, "onGetSuccess", false);

        //隐藏浮标
        FloatManager.getInstance(activity).hide();
        // When the float is enabled, it is hidden and initialised again with the new game, server
        // and user ids.
        if (FloatManager.getInstance(activity) != null) {
            Object isShowFloat = SpUtil.get(activity, "isShowFloat", "0");
            if (isShowFloat.equals("1")) {//开启浮标
                FloatManager.getInstance(activity).hide();
                FloatManager.getInstance(activity).init(gameid, sid, uid);
            }
        }

        long nowTime = System.currentTimeMillis();
        // dayClosetime is compared with currentTimeMillis, so it holds a millisecond timestamp.
        // With the default of 0, the BBS dialog shows whenever isShowBBS is "1". The cast requires
        // the stored value to be a long.
        long setTime = (long) SpUtil.get(activity, "dayClosetime", 0L);
        String isShowBBS = (String) SpUtil.get(activity, "isShowBBS", "0");
        LogUtil.d("1111===" + setTime);

        if (isShowBBS.equals("1") && nowTime > setTime) {
            new BbsDialog(activity, gameid, sid, uid, "0", "");
        }
    }

    /**
     * Also starts ServiceManager with the country. It initialises the float when enabled, but does
     * not hide it and never shows the BBS dialog.
     */
    public void initEyouServiceInfo(Activity activity, String country, String gameid, String sid, String uid, OnActiveListener listener) {
        PayRequester.getInstance().initService(activity, PayConfig.getInstance(activity).appId, PayConfig.getInstance(activity).appKey, gameid, sid, uid, listener);
        //开启服务
        ServiceManager.start(activity, country, gameid, sid, uid);

        if (SpUtil.get(FcmPush.context, "isShowFloat", "0").equals("1")) {

            FloatManager.getInstance(activity).init(gameid, sid, uid);
        }

    }

    public void startForGift(Activity activity, String paysid, String servid, String plsyid, String sdkuid) {
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(activity, paysid, servid, plsyid, sdkuid);
    }

    public void startForGift(Activity activity, String paysid, String servid, String plsyid) {
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(activity, paysid, servid, plsyid);
    }

    public void showTVDialog(Activity activity, String paysid, String servid, String plsyid) {
        TvDialog.show(activity, paysid, servid, plsyid, "");
    }





    /**
     * Only the first call creates the floating web layout; later calls do nothing while isGoshow
     * is false. TvDialogListener receives this instance.
     */
    public void showTVDialog(Activity activity, String paysid, String servid, String plsyid, OnIMCallListener listener) {
        if (isGoshow) {
            isGoshow = false;
            FloatWebLayout tvFloatWebLayout = FloatWebLayout.create(activity, paysid, servid, plsyid,listener);
            tvFloatWebLayout.setListener(new TvDialogListener(this));
        }
    }

    //普通客服按钮
    public void showIM(String paysid, String servid, String plsyid) {
        // Passes two guards: the fast-click check, then isimshow, which stays false after the
        // first open. The listener overload below uses the same guards.
        if (ClickUtil.isFastClick()) return;
        if (isimshow) {
            isimshow = false;
            PayRequester.getInstance().openIM(mActivity, paysid, servid, plsyid, new ImListener(this));
        }
    }

    public void showIM(String paysid, String servid, String plsyid, OnIMCallListener onIMCallListener) {
        if (ClickUtil.isFastClick()) return;
        if (isimshow) {
            isimshow = false;
            PayRequester.getInstance().openIM(mActivity, paysid, servid, plsyid, new ImCallListener(this), onIMCallListener);
        }
    }


    //自动登陆
    public void setAutoLoginStauts(Context context, boolean isAutoLogin) {
        // Besides storing the auto-login choice, this signs out of Facebook and Google, hides the
        // float and resets every login-method flag to "0". Because isLoginMainDialog is then "1",
        // the next login call falls through to the full LoginDialog.
        ZalbeZoUtil.getInstance().setAutoLoginStauts(context, isAutoLogin);
        LoginManager.getInstance().logOut();
        if (FloatManager.getInstance((Activity) context) != null)
            FloatManager.getInstance((Activity) context).hide();

        SpUtil.put(context, "isLoginMainDialog", "1");  //显示总的登录页面
        SpUtil.put(context, "isFacebookLogin", "0");
        SpUtil.put(context, "isGoogleLogin", "0");
        SpUtil.put(context, "isEyouLogin", "0");
        if (mGoogleSignInClient != null)
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
    }

    //是否开启MorePay
    public Boolean isOpenMorePay(Context context) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    public Boolean isCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Must be called from the host activity's onActivityResult. Every result goes to
     * EyouPermission and ModuleManager, and to OneStorePayManager when it exists. Code 10001, the
     * request code used when PayOrderListener launches a Google purchase, goes to
     * GooglePayManager, and 9001 goes to GoogleSignInManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EyouPermission.onActivityResult(requestCode, resultCode, data);
        if (oneStorePayManager != null) {
            oneStorePayManager.handleActivityResult(requestCode, resultCode, data);
        }

        ModuleManager.getInstance().handleActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001) {
            GooglePayManager.getInstance(mActivity).handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 9001) {
            GoogleSignInManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }

        // Whatever the request code, RESULT_OK results go to a new ResultHandler and
        // RESULT_CANCELED resets it; other result codes reach neither.
        if (resultCode == Activity.RESULT_OK) {
            new ResultHandler(mActivity).handle(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            ResultHandler.reset();
        }
    }

    /**
     * 全屏相关设置函数
     */
    protected void hideBottomUIMenu() {

        //隐藏虚拟按键，并且全屏

        int currentVersion = android.os.Build.VERSION.SDK_INT;

        // API levels 12 to 18 get fullscreen with hidden navigation. Level 19 and above also add
        // immersive sticky, so bars revealed by a swipe hide again. Level 11 and below are left
        // unchanged; for example, API 16 takes the first branch.
        if (currentVersion > 11 && currentVersion < 19) {

            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= 19) {

            //for new api versions.

            View decorView = mActivity.getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);

        }

    }

    //获取版本号
    public Integer getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package lookup throws, so the caller gets 0 instead of an exception.
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public void login(Activity activity, OnLoginListener onLoginListener) {
        // Checks the saved login flags in a fixed order: Facebook, Google, then isEyouLogin. The
        // first one set to "1" logs in automatically with that method. When none is set,
        // isLoginMainDialog chooses between the full LoginDialog and LoginSelectDialog.
        Object isFacebook = SpUtil.get(FcmPush.context, "isFacebookLogin", "0");
        Object isGoogle = SpUtil.get(FcmPush.context, "isGoogleLogin", "0");
        Object isEyou = SpUtil.get(FcmPush.context, "isEyouLogin", "0");


        if (isFacebook.equals("1")) {
            LoginDialog loginDialog = new LoginDialog(activity, onLoginListener, mGoogleSignInClient);
            loginDialog.setAutoLogin(true);//自动登录模式
            loginDialog.loginFacebook();
        } else if (isGoogle.equals("1")) {
            LoginDialog loginDialog = new LoginDialog(activity, onLoginListener, mGoogleSignInClient);
            loginDialog.setAutoLogin(true);//自动登录模式
            loginDialog.loginGoogle();
        } else if (isEyou.equals("1")) {

            // Sets the static LoginDialog.isEyouLogin before the dialog opens. The dialog is shown
            // on mActivity, not on the activity argument.
            LoginDialog.isEyouLogin = true;
            new EyouLoginDialog(mActivity, onLoginListener, new EyouLoginCallback(this, onLoginListener));
            if (!activity.isFinishing() && FloatManager.getInstance(activity) != null) {
                Object isShowFloat = SpUtil.get(activity, "isShowFloat", "0");
                if (isShowFloat.equals("1")) {//开启浮标
                    FloatManager.getInstance(activity).hide();
                    FloatManager.getInstance(activity).show();
                }
            }
        } else {
            Object isLoginMainDialog = SpUtil.get(FcmPush.context, "isLoginMainDialog", "0");
            if (isLoginMainDialog.equals("1")) {
                new LoginDialog(mActivity, onLoginListener, mGoogleSignInClient);
            } else {
                new LoginSelectDialog(activity, onLoginListener, mGoogleSignInClient);
            }

        }
    }


    //普通客服按钮
    public void  openCustomerService(String paysid, String servid, String plsyid) {
        // Customer service opens only when the stored isShowContact flag is "1"; otherwise the
        // call does nothing.
        Object isShowContact = SpUtil.get(mActivity, "isShowContact", "0");
        if (isShowContact.equals("1")) {
            EyouSDK.getInstance().showIM(paysid, servid, plsyid);
        }
    }

    public void  openCustomerService(String paysid, String servid, String plsyid, OnIMCallListener onIMCallListener) {
        Object isShowContact = SpUtil.get(mActivity, "isShowContact", "0");
        if (isShowContact.equals("1")) {
            EyouSDK.getInstance().showIM(paysid, servid, plsyid, onIMCallListener);
        }
    }


    /**
     * Disposes the Google billing manager and clears the shared instance, so the next
     * sdkInitialize or getInstance builds a fresh one. The static mActivity is kept.
     */
    public void onDestroy() {
        LogUtil.d("onDestroy");
        GooglePayManager.getInstance(mActivity).dispose();

        instance = null;

        if (FloatManager.getInstance(mActivity) != null) {
            FloatManager.getInstance(mActivity).hide();
        }
        ZalbeZoUtil.getInstance().clean();
    }

    /**
     * @param gameUid        游戏的用户Uid
     * @param gameserver     服务器协议号
     * @param eventname      事件名称
     * @param value          事件值整数
     * @param eventattribute 事件属性（字符串） 例如“test”（可选填）。
     */
    public void track(Context context, String gameUid, String gameserver, String eventname, String value, String eventattribute) {
        PayRecordManager.getInstance().track(context, gameUid, gameserver, eventname, value, eventattribute);
    }


    /**
     * 截图
     */
    public String screenshot(Activity activity) {
        // Captures the root view through its drawing cache and writes a full-quality PNG, named
        // "screenshot" plus the current milliseconds, into the app's files directory. It returns
        // the file URI string. The result is null only if creating the file throws; a failure
        // while writing still returns the URI.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        String src = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap cache = view.getDrawingCache(true);
        String date = "screenshot" + System.currentTimeMillis() + ".png";
        try {
            File file = new File(activity.getFilesDir(), date);
            file.createNewFile();
            src = file.toURI().toString();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                cache.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Caching is switched off again whether or not the write succeeded.
        view.setDrawingCacheEnabled(false);
        return src;
    }

    public void imlogin(String gameid, String channel, String userid) {
    }

    /**
     * 检查是否绑定手机号
     */
    public void checkbindphone(Activity activity, String gameid, String channel, String userid, OnCheckBindPhoneListener onCheckBindPhoneListener) {
        PayRequester.getInstance().checkBindPhone(activity, gameid, channel, userid, onCheckBindPhoneListener);
    }

    /**
     * 展示手机绑定页
     */
    public void showbindphone(Activity activity, String gameid, String channel, String userid, OnBindPhoneListener onBindPhoneListener) {
        new BindPhoneDialog(activity, gameid, channel, userid, onBindPhoneListener);
    }


    public void getAdvertId(Context context) {
        // Runs AdvertIdTask on a new thread so the lookup stays off the calling thread.
        new Thread(new AdvertIdTask(this, context)).start();
    }

    /**
     * 申请权限
     */
    public void requestPermission(String[] permissions, OnPermissionListener onPermissionListener) {
        // Makes a runtime permission request through AndPermission. Both the granted and the
        // denied action receive this instance and the caller's listener.
        AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .onGranted(new PermissionGrantedAction(this, onPermissionListener))
                .onDenied(new PermissionDeniedAction(this, onPermissionListener))
                .start();
    }

    public void showSettingDialog(Context context, List<String> permissions, OnPermissionListener onPermissionListener) {
        // Stores the listener in the static EyouPermission.listener before the dialog shows. The
        // positive button is handled by SettingDialogListener, which is given the permission list.
        EyouPermission.listener = onPermissionListener;
        mMaterialDialog = new MaterialDialogBuilder(mActivity)
                .setTitle(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_title_permission_failed")))
                .setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_message_permission_failed")))
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_setting")), new SettingDialogListener(this, permissions));
        mMaterialDialog.show();
    }

    /**
     * Opens the app's settings screen through AndPermission. The result returns to the activity
     * with this requestCode, which onActivityResult passes to EyouPermission.
     */
    final void setPermission(int requestCode) {
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .start(requestCode);
    }

}

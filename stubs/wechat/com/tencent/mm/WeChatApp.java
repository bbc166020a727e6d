package com.tencent.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the WeChat phone app, which is not here. Under Robolectric it installs the package
 * that the real OpenSDK looks for, takes its openBusinessView requests and answers them as WeChat
 * does, with what the WeChat user did.
 */
public final class WeChatApp {

    private static final String PACKAGE = "com.tencent.mm";

    /** The last openBusinessView request: app id, business type, query, extInfo, transaction, openId. */
    public static String[] received;

    private WeChatApp() {
    }

    public static void install() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);

        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);
        received = null;
        Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.comm.provider");
    }

    /**
     * Answers the last request with the user's errCode and errStr, and starts the activity that
     * WeChat's answer names in the app.
     */
    public static Activity answer(int errCode, String errStr) throws Exception {
        // Unlike the real WeChat app, nothing is shown and no user acts here: the response is
        // built at once from the request that Provider saved, with errCode and errStr supplied by
        // the caller.
        WXOpenBusinessView.Resp resp = new WXOpenBusinessView.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.businessType = received[1];
        resp.transaction = received[4];
        resp.openId = received[5];
        return send(resp);
    }

    /** Sends an answer of any type to the app, as WeChat does, and starts the activity that it names. */
    public static Activity send(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");

        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://openBusinessView";
        args.bundle = bundle;
        shadowOf(app).clearNextStartedActivities();
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);

        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> entry = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(entry, intent).create().get();
    }

    /** WeChat's provider for the SDK's requests: it keeps what the openBusinessView query carries. */
    public static final class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if ("openBusinessView".equals(uri.getLastPathSegment())) {
                received = selectionArgs;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

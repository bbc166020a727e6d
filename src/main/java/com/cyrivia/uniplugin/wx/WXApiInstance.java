/*
 * Supplies one WeChat API object for the process, created and registered on first use with the app
 * id read from manifest metadata.
 */
package com.cyrivia.uniplugin.wx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiInstance {

    private static IWXAPI sApi;

    static IWXAPI get(Context ctx) {
        String appid = getAppId(ctx);
        if (TextUtils.isEmpty(appid)) {
            return null;
        }

        // The app id is still read on every call, but once built, the cached instance is returned
        // as is.
        if (sApi == null) {
            sApi = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), appid, true);
            sApi.registerApp(appid);
        }

        return sApi;
    }

    static String getAppId(Context context) {
        if (context == null) {
            return null;
        }

        // Any failure, such as missing metadata, gives null, which get treats as no app id.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("NL_WX_APPID");
        } catch (Exception e) {
            return null;
        }
    }
}

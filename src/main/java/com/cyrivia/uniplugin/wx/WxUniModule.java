/*
 * Script-callable module that starts a WeChat open-business-view request and reports its outcome
 * to the script callback. auth saves the callback, sends the request and subscribes once on the
 * emitter's default key. The reply then arrives through onReceiver and onResp, which map the SDK
 * error code to a code and message.
 */
package com.cyrivia.uniplugin.wx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class WxUniModule extends UniModule implements PayEventEmitter.Listener {

    private UniJSCallback mCallback;

    /**
     * 授权
     */
    @UniJSMethod()
    public void auth(JSONObject params, UniJSCallback callback) {
        // Kept in a field because the result arrives later through onResp; a later auth call
        // replaces it.
        mCallback = callback;

        Context context = mUniSDKInstance.getContext().getApplicationContext();
        IWXAPI api = WXApiInstance.get(context);

        if (api == null) {
            callback.invoke(ReqResult.create(500, "init error"));
            return;
        }

        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "wxpayScoreEnable";
        req.query = params.getString("query");
        req.extInfo = "{\"miniProgramType\": 0}";
        if (!api.isWXAppInstalled()) {
            callback.invoke(ReqResult.create(400, "wechat not install"));
            return;
        }

        // A request that WeChat does not take is answered here, and subscribes no listener.
        if (!api.sendReq(req)) {
            callback.invoke(ReqResult.create(500, "send error"));
            return;
        }

        // The first event on the default key removes this listener whatever its type; onResp then
        // ignores every type except COMMAND_OPEN_BUSINESS_VIEW.
        PayEventEmitter.getDefault().once(this);
    }

    @Override
    public void onReceiver(Object info) {
        // Every event on the default key must be a BaseResp, or this cast throws.
        onResp((BaseResp) info);
    }

    private void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            return;
        }

        // For example, ERR_OK becomes code 0 "success", user cancel becomes -2, and any other code
        // is passed through with the SDK's error text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mCallback.invoke(ReqResult.success());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mCallback.invoke(ReqResult.cancel());
        } else {
            mCallback.invoke(ReqResult.create(resp.errCode, resp.errStr));
        }
    }
}

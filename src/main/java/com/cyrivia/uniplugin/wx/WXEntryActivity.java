/*
 * Receives WeChat's result intent and lets the SDK dispatch it to onResp. Payment and
 * business-view responses are forwarded on the emitter's default key, and then the activity closes
 * itself.
 */
package com.cyrivia.uniplugin.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXApiInstance.get(this);
        // Without an app id there is no API to decode the intent, so the activity just closes.
        if (api == null) {
            finish();
            return;
        }

        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            // 支付
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                // 商家向财付通申请的授权
            case ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW:
                // Delivered synchronously on this thread to listeners not registered for the main
                // thread.
                PayEventEmitter.getDefault().emit(baseResp);
                break;
        }

        finish();
    }
}

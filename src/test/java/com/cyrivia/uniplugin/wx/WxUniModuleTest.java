/*
 * Runs WxUniModule.auth against WeChatApp. The tests check what WeChat is asked and which
 * ReqResult reaches the page's callback for each answer, and also what happens when WeChat or the
 * app id is missing.
 */
package com.cyrivia.uniplugin.wx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxUniModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    /**
     * Each call makes a new module whose page context is the test application, and every callback
     * value lands in results in call order.
     */
    private void auth(String query) {
        WxUniModule module = new WxUniModule();
        module.mUniSDKInstance = () -> app;
        JSONObject params = new JSONObject();
        params.put("query", query);
        module.auth(params, results::add);
    }

    @Test
    public void weChatGetsTheScoreRequestAndItsAnswerReachesTheCallback() throws Exception {
        WeChatApp.install();

        auth("mch_id=1&service_id=2");
        // Index 0, the app id, is left out; after it come the business type, the query as given,
        // and a fixed extInfo.
        assertEquals(Arrays.asList("wxpayScoreEnable", "mch_id=1&service_id=2", "{\"miniProgramType\": 0}"),
                Arrays.asList(WeChatApp.received).subList(1, 4));
        // Each answer goes to the request made just before it, because received holds only the
        // latest request.
        WeChatApp.answer(0, null);
        auth("q");
        WeChatApp.answer(-2, null);
        auth("q");
        WeChatApp.answer(-1, "system error");

        // Code 0 becomes success, -2 becomes cancel, and -1 becomes create with WeChat's errStr;
        // the list comparison needs ReqResult values to be equal by content.
        assertEquals(Arrays.asList(ReqResult.success(), ReqResult.cancel(), ReqResult.create(-1, "system error")), results);
    }

    @Test
    public void withoutWeChatAnswers400AndLeavesNoListener() {
        auth("q");
        // This Resp produces no callback, which shows that auth registered no listener once it
        // found WeChat missing.
        PayEventEmitter.getDefault().emit(new WXOpenBusinessView.Resp());

        assertEquals(Arrays.asList(ReqResult.create(400, "wechat not install")), results);
    }

    @Test
    public void withoutAppIdAnswers500() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("NL_WX_APPID");
        // This test installs no WeChat, yet the answer is 500, so a missing app id is reported
        // ahead of a missing WeChat.
        auth("q");

        assertEquals(Arrays.asList(ReqResult.create(500, "init error")), results);
    }
}

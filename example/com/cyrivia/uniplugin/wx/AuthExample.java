/*
 * Runs one auth call the way WxUniModuleTest does, but takes the query and WeChat's answer from
 * system properties, so one run prints one request and one answer.
 */
package com.cyrivia.uniplugin.wx;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.WeChatApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the uni-app host's part under Robolectric: it calls auth with the query given as -Dquery,
 * prints what WeChat received and the callback's JSON. WeChat answers with -DerrCode and -DerrStr;
 * -Dwechat=absent leaves WeChat out. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    @Test
    public void run() throws Exception {
        // Without this install the OpenSDK finds no WeChat package, and the module answers the
        // callback itself with code 400.
        if (!"absent".equals(System.getProperty("wechat"))) {
            WeChatApp.install();
        }

        WxUniModule module = new WxUniModule();
        // UniSDKInstance has only getContext, so this method reference can serve as the page
        // instance.
        module.mUniSDKInstance = RuntimeEnvironment::getApplication;
        JSONObject params = new JSONObject();
        params.put("query", System.getProperty("query"));
        module.auth(params, data -> System.out.println("callback: " + data));

        String[] req = WeChatApp.received;
        // received is null when WeChat is left out, so nothing is answered and the only callback
        // line comes from the module.
        if (req != null) {
            System.out.println("WeChat received: appId=" + req[0] + " businessType=" + req[1]
                    + " query=" + req[2] + " extInfo=" + req[3]);
            // errCode defaults to 0, which the module reports as success; answer starts the app's
            // callback activity, and from there the result reaches the callback above.
            WeChatApp.answer(Integer.getInteger("errCode", 0), System.getProperty("errStr"));
        }
    }
}

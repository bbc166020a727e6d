/*
 * Sends WeChat's answers into the app through WeChatApp.send, which starts the entry activity that
 * the intent names. Each test then checks what reaches the shared emitter's default key and
 * whether each activity finishes.
 */
package com.cyrivia.uniplugin.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void forwardsPayAnswersOnlyAndFinishesAfterEach() throws Exception {
        WeChatApp.install();
        List<Object> events = new ArrayList<>();
        PayEventEmitter.getDefault().once(events::add);

        Activity auth = WeChatApp.send(new SendAuth.Resp());
        // This is checked before the pay answer is sent, because an auth answer that was forwarded
        // would already have used up the once listener.
        assertTrue(events.isEmpty());
        PayResp pay = new PayResp();
        pay.prepayId = "wx201410272009395522657a690389285100";
        Activity paid = WeChatApp.send(pay);

        assertEquals(1, events.size());
        // The listener gets a response rebuilt from the intent's bundle, not pay itself, so the
        // test compares a field instead of the object.
        assertEquals(pay.prepayId, ((PayResp) events.get(0)).prepayId);
        assertTrue(auth.isFinishing() && paid.isFinishing());
    }

    @Test
    public void finishesAtOnceWithoutAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing this meta-data entry leaves the app with no WeChat app id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("NL_WX_APPID");

        // The class is named in full because it differs from the WXEntryActivity in this test's
        // own package; it finishes during create.
        assertTrue(Robolectric.buildActivity(cn.gov.norvero.wxapi.WXEntryActivity.class).create().get().isFinishing());
    }
}

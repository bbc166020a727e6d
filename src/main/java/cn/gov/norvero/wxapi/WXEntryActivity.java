/*
 * Entry activity that adds nothing; all behaviour comes from its inherited base.
 */
package cn.gov.norvero.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}

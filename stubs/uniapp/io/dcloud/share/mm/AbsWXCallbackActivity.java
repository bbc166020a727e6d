package io.dcloud.share.mm;

import com.cyrivia.uniplugin.wx.WXEntryActivity;

/**
 * Stand-in for the uni-app host's base of the app's WeChat callback activity, which no registry
 * serves: here it hands WeChat's answers to the plug-in's own handling.
 */
public abstract class AbsWXCallbackActivity extends WXEntryActivity {
}

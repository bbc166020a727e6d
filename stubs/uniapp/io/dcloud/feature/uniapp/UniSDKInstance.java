package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * Stand-in for the uni-app host's page instance, which no registry serves: it gives the context
 * that the page runs in.
 */
public interface UniSDKInstance {

    Context getContext();
}

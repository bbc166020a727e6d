package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app host's module base, which no registry serves. The host sets
 * mUniSDKInstance before it calls a module's methods.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;
}

package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's JS callback, which no registry serves: invoke hands data back to
 * the page.
 */
public interface UniJSCallback {

    void invoke(Object data);
}

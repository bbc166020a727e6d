package com.cyrivia.uniapp_plugin_demo;

public final class R {

  private R() {}
}

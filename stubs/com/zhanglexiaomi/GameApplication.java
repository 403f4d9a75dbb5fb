/*
 * Stand-in for the channel sign-in and payment SDK's Application (the SDK can't be had here):
 * a plain Application.
 */
package com.zhanglexiaomi;

import android.app.Application;

public class GameApplication extends Application {
}

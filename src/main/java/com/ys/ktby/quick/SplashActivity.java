/*
 * Shows the splash on a white background, then opens the permission activity and finishes, so Back
 * does not return to the splash.
 */
package com.ys.ktby.quick;

import android.content.Intent;
import android.graphics.Color;

import com.zhanglexiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * 闪屏停止后启动权限检查Activity
     */
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, CheckPermissionAcitivity.class);
        startActivity(intent);
		finish();
    }
}

/*
 * Loads native library "game" at class load, then builds a PayAndroidApi around itself in
 * onCreate.
 */
package com.lanririx.TunnelWar;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.PayAndroidApi;

public class TunnelWar extends Activity {

    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PayAndroidApi(this);
    }
}

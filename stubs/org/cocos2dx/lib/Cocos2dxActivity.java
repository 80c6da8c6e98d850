/*
 * Stand-in for the Cocos2d-x engine's activity, which cannot be had here: a plain Activity that
 * loads the game's native library (stubs/native/game.c) in onCreate, as the engine does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
    }
}

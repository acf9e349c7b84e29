// Stand-in for the Unity engine's UnityPlayerActivity: a plain activity that becomes
// UnityPlayer.currentActivity and shows an empty game area where the engine would render.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout gameArea = new FrameLayout(this);
        gameArea.setBackgroundColor(Color.rgb(46, 125, 50));
        setContentView(gameArea);
    }
}

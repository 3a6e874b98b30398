// Stand-in for Unity's activity: holds the player the SDK resumes by reflection.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
    /**
     * Made with the activity and no context here, unlike Unity, whose UnityPlayerActivity creates
     * the player in onCreate.
     */
    protected UnityPlayer mUnityPlayer = new UnityPlayer();
}

// Stand-in for Cocos2d-x's activity: its presence is all the SDK checks.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}

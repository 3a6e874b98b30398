// Stand-in for Unity's player: only counts resume() calls.
package com.unity3d.player;

public class UnityPlayer {
    private int resumeCount;

    public void resume() {
        resumeCount++;
    }

    public int getResumeCount() {
        return resumeCount;
    }
}

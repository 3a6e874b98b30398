// Stand-in for Xiaomi's game-center SDK: only the members this project calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> needGrantpermissions, int status);
}

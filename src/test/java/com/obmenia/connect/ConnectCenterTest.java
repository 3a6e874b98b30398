package com.obmenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmenia.SdkTestCase;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.net.status.BaseInfo;

import org.junit.Test;

import standin.PlatformServer;

public class ConnectCenterTest extends SdkTestCase {
    @Test
    public void loginGivesTheServersUser() throws Exception {
        Activity activity = startGame();
        assertEquals("1001", BaseInfo.gAppId);
        assertTrue(heard.contains("1:initThird success"));
        login(activity);
        String userID = PlatformServer.users().get("mi-7").get("userID");
        assertTrue(heard.contains("login:" + userID));
        assertEquals(userID, BeApi.getInstance().getUid());
    }
}

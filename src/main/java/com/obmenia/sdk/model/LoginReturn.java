/*
 * Login data with a user block and a session id; it is the type of BaseInfo.gSessionObj, and every
 * user field is held as text.
 */
package com.obmenia.sdk.model;

public class LoginReturn {
    private Info info;
    /**
     * The session id sits beside the user block, not inside it.
     */
    private String sessionId;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The user's uid, account name, fcm and bindPhone values, each stored as given with no checks.
     */
    public static class Info {
        private String uid;
        private String uname;
        private String fcm;
        private String bindPhone;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getFcm() {
            return fcm;
        }

        public void setFcm(String fcm) {
            this.fcm = fcm;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}

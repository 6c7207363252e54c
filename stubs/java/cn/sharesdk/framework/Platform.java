package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the ShareSDK sign-in service, which cannot be reached here. Like the Alipay
 * AuthTask stand-in it grants the sign-in: authorize() signs in a user whose id is made from the
 * platform's name (so one platform always gives the same id) and reports onComplete; showUser()
 * reports onComplete with that user.
 */
public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final Db db = new Db();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        db.userId = UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "").toUpperCase();
        complete(ACTION_AUTHORIZING, new HashMap<>());
    }

    public void showUser(String account) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("userId", db.userId);
        complete(ACTION_USER_INFOR, user);
    }

    private void complete(int action, HashMap<String, Object> res) {
        if (listener != null) {
            listener.onComplete(this, action, res);
        }
    }

    public Db getDb() {
        return db;
    }

    /** Forgets the signed-in account; keepDb is the real SDK's option to keep its cache. */
    public void removeAccount(boolean keepDb) {
        db.userId = null;
    }

    /** The signed-in account; none before authorize(). */
    public static class Db {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}

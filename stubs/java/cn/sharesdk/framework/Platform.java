package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sign-in service, which cannot be reached here: authorize() and
 * showUser() report onError to the listener, with an exception saying the service is not
 * available, so the caller's failure path runs and logs it.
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
        unavailable(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        unavailable(ACTION_USER_INFOR);
    }

    private void unavailable(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " 登录服务不可用"));
        }
    }

    public Db getDb() {
        return db;
    }

    /** Forgets the signed-in account; keepDb is the real SDK's option to keep its cache. */
    public void removeAccount(boolean keepDb) {
        db.userId = null;
    }

    /** The signed-in account; none while the service is out of reach. */
    public static class Db {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}

package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sign-in service, which cannot be reached here: see {@link Platform}.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

/*
 * Stand-in for the Weibo client SDK's registration info (unnamed.WeiboRegisterInfo): where a new
 * user can register, either a path shown in a dialog or a web address. RegisterInfoLoader has no
 * service to load it from, so neither is known and both are null.
 */
package unnamed;

public final class WeiboRegisterInfo {

    private WeiboRegisterInfo() {
    }

    public static String getPath() {
        return null;
    }

    public static String getUrl() {
        return null;
    }
}

/*
 * Stand-in for the Weibo client SDK's API client (unnamed.WeiboClient). There is no Weibo service
 * here: sign-in and publishing never reach one and report a service error (503, which the screens
 * show as a network error) to their listener; no token is ever made up. The client keeps the
 * token and last result it is given, and logout drops the token.
 */
package unnamed;

public class WeiboClient {

    /** The HTTP status reported for a call that needs the Weibo service. */
    private static final int SERVICE_UNAVAILABLE = 503;

    private static final WeiboClient instance = new WeiboClient();

    private WeiboToken accessToken;

    private WeiboResult result;

    private WeiboClient() {
    }

    public static WeiboClient getInstance() {
        return instance;
    }

    public synchronized WeiboToken getAccessToken() {
        return accessToken;
    }

    public synchronized void setAccessToken(WeiboToken accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized void setResult(WeiboResult result) {
        this.result = result;
    }

    /**
     * Signs in with a user name and password: no service to sign in with, so the listener gets an
     * error and the client stays signed out.
     */
    public void logon(String username, String password, WeiboRequestListener listener) {
        listener.onError(new WeiboApiException("Weibo service not available", SERVICE_UNAVAILABLE));
    }

    /**
     * Publishes a post with an optional picture (null or empty path for none): no service to post
     * to, so the listener gets an error.
     */
    public void publish(String text, String picPath, WeiboRequestListener listener) {
        listener.onError(new WeiboApiException("Weibo service not available", SERVICE_UNAVAILABLE));
    }

    /**
     * Signs out: the token is dropped and the listener told the logout completed.
     */
    public void logout(WeiboRequestListener listener) {
        setAccessToken(null);
        listener.onComplete("");
    }
}

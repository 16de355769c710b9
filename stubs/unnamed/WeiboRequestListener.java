/*
 * Stand-in for the Weibo client SDK's request callback (unnamed.WeiboRequestListener): a Weibo
 * call ends in exactly one of these, on the thread that made it.
 */
package unnamed;

public interface WeiboRequestListener {

    void onComplete(String response);

    void onError(WeiboApiException e);
}

/*
 * Stand-in for the Weibo client SDK's API error (unnamed.WeiboApiException): a failed Weibo call
 * with the HTTP status code that WeiboLogon and WeiboSend turn into a message (0 when the
 * failure had no status, such as an unreadable response).
 */
package unnamed;

public class WeiboApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public WeiboApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

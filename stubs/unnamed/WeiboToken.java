/*
 * Stand-in for the Weibo client SDK's access token (unnamed.WeiboToken): the token and token
 * secret of a signed-in account, as handed to WeiboSend.
 */
package unnamed;

public class WeiboToken {

    private final String token;

    private final String secret;

    public WeiboToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }
}

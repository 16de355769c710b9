/*
 * Stand-in for the Weibo client SDK's call result (unnamed.WeiboResult): a server response read as
 * a JSON object. A response that is not one fails with WeiboApiException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboResult {

    private final JSONObject json;

    public WeiboResult(String response) throws WeiboApiException {
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            throw new WeiboApiException(e.getMessage(), 0);
        }
    }
}

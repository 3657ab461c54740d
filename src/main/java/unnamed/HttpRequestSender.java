/*
 * Sends a parameter map to a URL, either as a form-encoded POST body or as a GET query string, and
 * returns the response text. sendRequest encodes the pairs and hands them to the POST helper or
 * the GET helper made in the constructor. It then strips carriage returns from any non-empty
 * reply.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestSender {
    public HttpClient postHelper;
    public GetRequester getHelper;

    /**
     * The callback argument is neither stored nor used, and each sender gets its own pair of
     * helpers.
     */
    public HttpRequestSender(RequestCallback callback){
        postHelper=new HttpClient();
        getHelper=new GetRequester();
    }

    /**
     * Returns null when method is neither exactly "post" nor "get"; matching is case-sensitive,
     * and a null method throws. Keys and values are URL-encoded as UTF-8.
     */
    public String sendRequest(String baseUrl, Map<String, String> params, int timeout, String method, RequestCallback listener) throws UnsupportedEncodingException {
        // i counts entries so that "&" is written only before the second and later pairs; for
        // {a=1, b=2} the body becomes a=1&b=2, in the map's iteration order.
        int i=0;
        String str=null;
        if (method.equals("post")) {
            StringBuffer buffer = new StringBuffer();
            if (params != null) {
                for (Iterator print = params.entrySet().iterator(); print.hasNext(); i++) {
                    Map.Entry entry = (Map.Entry) print.next();
                    if (i > 0) {
                        buffer.append("&");
                    }
                    buffer.append(URLEncoder.encode((String) entry.getKey(), "UTF-8") + "="
                            + URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                    // Logs each key as it is added to the body; values are not logged.
                    Log.write(StoragePaths.emptyValue, (String) entry.getKey());
                }
            }
            str = postHelper.post(baseUrl, buffer.toString().getBytes(), timeout, "");
            // A null or empty reply is returned unchanged; otherwise only carriage returns are
            // removed, so "ok\r\n" becomes "ok\n".
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            return str.replaceAll("\r", "");
        }

        if (method.equals("get")) {
            // Every pair is followed by "&": base "u" with {k=v} builds "u?k=v&", which the trim
            // below turns into "u?k=v", and with no pairs "u?" becomes "u".
            String print = baseUrl + "?";
            if (params != null) {
                for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    print = print + URLEncoder.encode((String) entry.getKey(), "UTF-8") + "="
                            + URLEncoder.encode((String) entry.getValue(), "UTF-8") + "&";
                }
            }
            // drop the trailing "&" (or "?" when there are no parameters)
            String url = print.substring(0, print.length() - 1);
            String response = getHelper.get(url, timeout);
            if (TextUtils.isEmpty(response)) {
                return response;
            }
            return response.replaceAll("\r", "");
        }
        return null;
    }
    
    public interface RequestCallback{
        
    }
}

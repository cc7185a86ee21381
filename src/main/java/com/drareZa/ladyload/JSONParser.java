/*
 * Encodes the name/value pairs as UTF-8 form data and sends them either in the URL (GET) or as the
 * request body (POST) over HttpURLConnection. It then reads the whole response body and parses it
 * as one JSONObject. A status outside 200..299 gives null, and so does any exception on the way:
 * bad URL, I/O error or a body that is not a JSON object.
 */
package com.drareZa.ladyload;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

public class JSONParser {
    /** GET (params in the query) or POST (params as a form body); the JSON answer, or null on any failure. */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder q = new StringBuilder();
            for (NameValuePair p : params) {
                // A separator goes only between pairs, so pairs a=1 and b=2 give "a=1&b=2"; an
                // empty list gives an empty query.
                if (q.length() > 0) q.append('&');
                q.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            // Only the exact, case-sensitive string "POST" sends a body; any other method value is
            // handled as GET.
            boolean post = "POST".equals(method);
            // A url that already has a query gets "&", so "x?k=v" with "a=1" becomes "x?k=v&a=1";
            // an empty query leaves the url unchanged.
            if (!post && q.length() > 0) url += (url.contains("?") ? "&" : "?") + q;
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (post) {
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = con.getOutputStream()) {
                        out.write(q.toString().getBytes("UTF-8"));
                    }
                }
                // Integer division maps 200..299 to 2, so every 2xx status is accepted and any
                // other one returns null.
                if (con.getResponseCode() / 100 != 2) return null;
                try (Scanner s = new Scanner(con.getInputStream(), "UTF-8")) {
                    // With the "\A" delimiter the whole stream comes back as a single token; an
                    // empty body gives "", which JSONObject rejects, and the catch then turns that
                    // into null.
                    return new JSONObject(s.useDelimiter("\\A").hasNext() ? s.next() : "");
                }
            } finally {
                // Runs on both return paths and when an exception is thrown, so the connection is
                // released before the outer catch answers null.
                con.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Performs a blocking HTTP GET and returns the body as text, or an empty string on any failure or
 * an empty URL.
 */
package account.login;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetcher {

    private String readResponse(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        // No charset is given, so the platform default decodes the body.
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = buffReader.readLine()) != null) {
            // Each line gets "\n" appended, so CRLF bodies come back with LF endings, and a
            // non-empty result always ends in a newline.
            sb.append(line + "\n");
        }
        String result = sb.toString();
        is.close();
        return result;
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        return conn;
    }

    String fetch(String url) {
        String response = "";
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection connection = null;
            try {
                connection = openConnection(url);
                connection.connect();
                // response is set only after the whole body is read. Any exception, including the
                // one getInputStream throws for an HTTP error status, leaves it empty.
                response = readResponse(connection);
            } catch (Exception localException) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return response;
    }
}

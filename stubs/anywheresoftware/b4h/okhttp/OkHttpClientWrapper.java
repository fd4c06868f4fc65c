// Stand-in for B4A's OkHttp library (no registry serves it): the request a job fills in, sent with the JDK's HttpURLConnection.
package anywheresoftware.b4h.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkHttpClientWrapper {
    public static class OkHttpRequest {
        public String method = "GET", url = "", contentType;
        public byte[] body;
        public int timeout = 30000;
        public final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

        public void InitializeGet(String url) {
            method = "GET";
            this.url = url;
            body = null;
        }

        public void InitializePost2(String url, byte[] data) {
            method = "POST";
            this.url = url;
            body = data;
            contentType = "application/x-www-form-urlencoded";
        }

        public void InitializeDelete2(String url, byte[] data) {
            method = "DELETE";
            this.url = url;
            body = data;
        }

        public void SetContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void SetHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    /** Sends the request on the calling thread and returns the reply text; a reply outside 2xx throws with its text (or its status line when empty). */
    public static String Execute(OkHttpRequest req) throws IOException {
        // Unlike the library's client, which sends asynchronously and answers through
        // ResponseSuccess or ResponseError events, this static call blocks until the whole reply
        // has been read. A caller on the main thread therefore waits for the network.
        HttpURLConnection c = (HttpURLConnection) new URL(req.url).openConnection();
        try {
            c.setRequestMethod(req.method);
            c.setConnectTimeout(req.timeout);
            c.setReadTimeout(req.timeout);
            for (Map.Entry<String, String> h : req.headers.entrySet())
                c.setRequestProperty(h.getKey(), h.getValue());
            if (req.body != null) {
                if (req.contentType != null)
                    c.setRequestProperty("Content-Type", req.contentType);
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(req.body);
                }
            }
            int code = c.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!ok)
                throw new IOException(text.length() > 0 ? text : c.getHeaderField(0));
            return text;
        } finally {
            c.disconnect();
        }
    }
}

/*
 * Stand-in for the VolleyPlus library's SimpleMultiPartRequest (com.android.volley.request), which
 * no registry serves. It posts its string parameters as a multipart/form-data body and answers
 * with the body of the reply as text.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleMultiPartRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final Map<String, String> params = new LinkedHashMap<>();

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void addStringParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    protected String perform() throws Exception {
        String boundary = "volley-" + UUID.randomUUID();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                    .append(param.getValue()).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");

        HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
        try {
            conn.setRequestMethod(getMethod() == Method.POST ? "POST" : "GET");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Only a status of 400 or more fails here, so other answers outside 200–299 are read
            // as success, whereas Volley's network layer reports any status outside 200–299 as an
            // error.
            if (code >= 400) {
                throw new VolleyError("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                in.transferTo(answer);
                // The reply is always decoded as UTF-8, whereas Volley's string responses take the
                // charset from the Content-Type header.
                return answer.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}

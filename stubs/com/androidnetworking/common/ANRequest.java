// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request, run with HttpURLConnection on a background thread. Results, errors and
 * progress are delivered on the main looper.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ANRequest");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<ANRequest> PENDING = new ArrayList<>();

    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> headers;
    private final Map<String, String> bodyParameters;
    private final String jsonBody;
    private final Map<String, File> multipartFiles;
    private final String dirPath;
    private final String fileName;
    private volatile boolean cancelled;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(String method, String url, Object tag, Map<String, String> headers,
                      Map<String, String> bodyParameters, String jsonBody,
                      Map<String, File> multipartFiles, String dirPath, String fileName) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.bodyParameters = bodyParameters;
        this.jsonBody = jsonBody;
        this.multipartFiles = multipartFiles;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static void cancel(Object tag) {
        synchronized (PENDING) {
            for (ANRequest request : PENDING) {
                if (tag != null && tag.equals(request.tag)) {
                    request.cancelled = true;
                }
            }
        }
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public void getAsString(final StringRequestListener listener) {
        execute(body -> body, response -> listener.onResponse((String) response), listener::onError);
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        execute(JSONArray::new, response -> listener.onResponse((JSONArray) response), listener::onError);
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(JSONObject::new, response -> listener.onResponse((JSONObject) response), listener::onError);
    }

    public void startDownload(final DownloadListener listener) {
        start(() -> {
            try {
                HttpURLConnection connection = connect();
                File dir = new File(dirPath);
                dir.mkdirs();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    copy(in, out, total, downloadProgressListener == null ? null
                            : (done, all) -> downloadProgressListener.onProgress(done, all));
                }
                deliver(listener::onDownloadComplete);
            } catch (ANError error) {
                deliver(() -> listener.onError(error));
            } catch (IOException e) {
                deliver(() -> listener.onError(new ANError(0, null, "connectionError", e)));
            }
        });
    }

    private interface Parser {
        Object parse(String body) throws JSONException;
    }

    private interface Callback<T> {
        void call(T value);
    }

    private interface Progress {
        void onProgress(long done, long total);
    }

    private void execute(Parser parser, Callback<Object> onResponse, Callback<ANError> onError) {
        start(() -> {
            String body = null;
            try {
                HttpURLConnection connection = connect();
                body = read(connection.getInputStream());
                Object response = parser.parse(body);
                deliver(() -> onResponse.call(response));
            } catch (ANError error) {
                deliver(() -> onError.call(error));
            } catch (JSONException e) {
                ANError error = new ANError(0, body, "parseError", e);
                deliver(() -> onError.call(error));
            } catch (IOException e) {
                deliver(() -> onError.call(new ANError(0, null, "connectionError", e)));
            }
        });
    }

    private void start(Runnable work) {
        synchronized (PENDING) {
            PENDING.add(this);
        }
        EXECUTOR.execute(work);
    }

    /** Runs on the main looper unless the request was cancelled; the request is then done. */
    private void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (PENDING) {
                PENDING.remove(this);
            }
            if (!cancelled) {
                result.run();
            }
        });
    }

    private void post(Progress listener, long done, long total) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                listener.onProgress(done, total);
            }
        });
    }

    /** Sends the request; throws ANError "responseFromServerError" for a status of 400 and above. */
    private HttpURLConnection connect() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (multipartFiles != null) {
            writeMultipart(connection);
        } else if (jsonBody != null) {
            write(connection, "application/json; charset=utf-8", jsonBody.getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") || method.equals("PUT") || !bodyParameters.isEmpty()) {
            write(connection, "application/x-www-form-urlencoded; charset=utf-8",
                    encode(bodyParameters).getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status >= 400) {
            InputStream errorStream = connection.getErrorStream();
            String errorBody = errorStream == null ? "" : read(errorStream);
            throw new ANError(status, errorBody, "responseFromServerError", null);
        }
        return connection;
    }

    private static void write(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + parameter.getValue() + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        List<byte[]> fileHeads = new ArrayList<>();
        long total = head.size();
        for (Map.Entry<String, File> file : multipartFiles.entrySet()) {
            // Every file part is labelled application/octet-stream here; the library picks each
            // part's type from the file name's extension and falls back to
            // application/octet-stream.
            byte[] fileHead = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            fileHeads.add(fileHead);
            total += fileHead.length + file.getValue().length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        total += tail.length;

        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(total);
        Progress progress = uploadProgressListener == null ? null
                : (done, all) -> uploadProgressListener.onProgress(done, all);
        try (OutputStream out = connection.getOutputStream()) {
            long written = head.size();
            head.writeTo(out);
            int i = 0;
            for (File file : multipartFiles.values()) {
                byte[] fileHead = fileHeads.get(i++);
                out.write(fileHead);
                written += fileHead.length;
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (progress != null) post(progress, written, total);
                    }
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                written += 2;
            }
            out.write(tail);
            if (progress != null) post(progress, written + tail.length, total);
        }
    }

    private void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (progress != null) post(progress, done, total);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String encode(Map<String, String> parameters) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (text.length() > 0) text.append('&');
                text.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    public static class GetRequestBuilder<T> {
        private final String url;
        private final Map<String, String> queryParameters = new LinkedHashMap<>();
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder<T> addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        /** Accepted and ignored: there is no cache, the request goes to the network. */
        public GetRequestBuilder<T> getResponseOnlyIfCached() {
            return this;
        }

        public GetRequestBuilder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            String fullUrl = url;
            if (!queryParameters.isEmpty()) {
                fullUrl += (url.contains("?") ? "&" : "?") + encode(queryParameters);
            }
            return new ANRequest("GET", fullUrl, tag, new LinkedHashMap<>(), new LinkedHashMap<>(),
                    null, null, null, null);
        }
    }

    public static class PostRequestBuilder<T> {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private String jsonBody;
        private Object tag;

        public PostRequestBuilder(String url) {
            this(url, "POST");
        }

        public PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public PostRequestBuilder<T> addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder<T> addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder<T> addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject == null ? null : jsonObject.toString();
            return this;
        }

        /**
         * A string body goes out with the JSON content type that connect uses for jsonBody; the
         * library sends a string body as text/x-markdown unless another content type is set.
         */
        public PostRequestBuilder<T> addStringBody(String body) {
            jsonBody = body;
            return this;
        }

        public PostRequestBuilder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, tag, headers, bodyParameters, jsonBody, null, null, null);
        }
    }

    public static class PutRequestBuilder<T> extends PostRequestBuilder<T> {
        public PutRequestBuilder(String url) {
            super(url, "PUT");
        }
    }

    public static class DeleteRequestBuilder<T> extends PostRequestBuilder<T> {
        public DeleteRequestBuilder(String url) {
            super(url, "DELETE");
        }
    }

    public static class MultiPartBuilder<T> {
        private final String url;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private Object tag;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder<T> addMultipartFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public MultiPartBuilder<T> addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public MultiPartBuilder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, tag, new LinkedHashMap<>(), parameters, null, files, null, null);
        }
    }

    public static class DownloadBuilder<T> {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, tag, new LinkedHashMap<>(), new LinkedHashMap<>(),
                    null, null, dirPath, fileName);
        }
    }
}

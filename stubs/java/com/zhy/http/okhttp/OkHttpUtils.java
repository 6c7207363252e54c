package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the okhttp-utils library, which is not served here: only the calls the app makes.
 * postString() sends content with its media type, post() a multipart form of files, get() a GET;
 * requests run on okhttp3 and the callback is answered on the main thread. A non-2xx answer
 * goes to onError.
 */
public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();

    public static Builder postString() {
        return new Builder("POST", null);
    }

    public static Builder post() {
        return new Builder("POST", new MultipartBody.Builder().setType(MultipartBody.FORM));
    }

    public static Builder get() {
        return new Builder("GET", null);
    }

    public static class Builder {
        private final Request.Builder request = new Request.Builder();
        private final String method;
        private final MultipartBody.Builder form;
        private MediaType mediaType;
        private String content;

        Builder(String method, MultipartBody.Builder form) {
            this.method = method;
            this.form = form;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder addFile(String name, String fileName, File file) {
            // Sent as application/octet-stream here; okhttp-utils guesses each part's type from
            // the file name.
            form.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        /** Every file of the map goes out under the same field name. */
        public Builder files(String name, Map<String, File> files) {
            // In this stub each part is named after the File itself, while okhttp-utils' own
            // files() names each part by its map key.
            for (File file : files.values()) {
                addFile(name, file.getName(), file);
            }
            return this;
        }

        public RequestCall build() {
            RequestBody body = null;
            if (form != null) {
                body = form.build();
            } else if ("POST".equals(method)) {
                body = RequestBody.create(mediaType, content);
            }
            return new RequestCall(request.method(method, body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final int code = response.code();
                    final String body = response.body().string();
                    response.close();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body);
                            } else {
                                callback.onError(call, new IOException("HTTP " + code));
                            }
                        }
                    });
                }
            });
        }

        private static void deliver(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

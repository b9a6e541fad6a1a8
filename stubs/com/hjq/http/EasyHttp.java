// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP requests over OkHttp: the response is parsed with Gson as the callback's type argument and
 * handed over on the main thread, unless the owner is destroyed by then.
 */
public final class EasyHttp {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }

    /**
     * In this stub a destroyed owner only loses its callbacks while the call itself runs on to the
     * end, unlike EasyHttp, which cancels the requests bound to an owner once its lifecycle is
     * destroyed.
     */
    static boolean isAlive(LifecycleOwner owner) {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    static void post(LifecycleOwner owner, Runnable runnable) {
        MAIN.post(() -> {
            if (isAlive(owner)) {
                runnable.run();
            }
        });
    }

    public static final class GetRequest {

        private final LifecycleOwner mOwner;
        private IRequestApi mApi;

        GetRequest(LifecycleOwner owner) {
            mOwner = owner;
        }

        public GetRequest api(IRequestApi api) {
            mApi = api;
            return this;
        }

        HttpUrl url() {
            HttpUrl.Builder builder = HttpUrl.get(EasyConfig.getInstance().getServer() + mApi.getApi()).newBuilder();
            for (Class<?> clazz = mApi.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        Object value = field.get(mApi);
                        if (value != null) {
                            builder.addQueryParameter(field.getName(), String.valueOf(value));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return builder.build();
        }

        public <T> void request(OnHttpListener<T> listener) {
            Type type = Object.class;
            Type superType = listener.getClass().getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            Type resultType = type;
            Request request = new Request.Builder().url(url()).get().build();
            Call httpCall = EasyConfig.getInstance().getClient().newCall(request);
            post(mOwner, () -> listener.onStart(httpCall));
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    post(mOwner, () -> {
                        listener.onFail(e);
                        listener.onEnd(call);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // This stub parses the body straight into the listener's type argument
                        // with a new Gson, unlike EasyHttp, which hands the response to the
                        // request handler set in its configuration.
                        T result = new Gson().fromJson(body.string(), resultType);
                        post(mOwner, () -> {
                            listener.onSucceed(result);
                            listener.onEnd(call);
                        });
                    } catch (Exception e) {
                        onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    }
                }
            });
        }
    }

    public static final class DownloadRequest {

        private final LifecycleOwner mOwner;
        private File mFile;
        private String mUrl;
        private OnDownloadListener mListener;

        DownloadRequest(LifecycleOwner owner) {
            mOwner = owner;
        }

        /** GET, the only method there is here. */
        public DownloadRequest method(HttpMethod method) {
            // The argument is ignored in this stub, so every download goes out as the builder's
            // default GET, unlike EasyHttp, where the chosen method is used.
            return this;
        }

        public DownloadRequest file(String path) {
            mFile = new File(path);
            return this;
        }

        public DownloadRequest url(String url) {
            mUrl = url;
            return this;
        }

        public DownloadRequest listener(OnDownloadListener listener) {
            mListener = listener;
            return this;
        }

        public void start() {
            File file = mFile;
            OnDownloadListener listener = mListener;
            post(mOwner, () -> listener.onStart(file));
            EasyConfig.getInstance().getClient().newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    post(mOwner, () -> {
                        listener.onError(file, e);
                        listener.onEnd(file);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        File parent = file.getParentFile();
                        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                            throw new IOException("cannot create " + parent);
                        }
                        long total = body.contentLength();
                        long done = 0;
                        int lastProgress = -1;
                        byte[] buffer = new byte[8192];
                        try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(file)) {
                            int count;
                            while ((count = input.read(buffer)) != -1) {
                                output.write(buffer, 0, count);
                                done += count;
                                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    post(mOwner, () -> listener.onProgress(file, progress));
                                }
                            }
                        }
                        post(mOwner, () -> {
                            listener.onComplete(file);
                            listener.onEnd(file);
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        }
    }
}

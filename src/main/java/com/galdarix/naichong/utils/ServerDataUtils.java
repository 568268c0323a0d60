package com.galdarix.naichong.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request to the server goes through here: postData is a form POST, loadData a GET with the
 * params in the query. Answers come back on the main thread. Params whose value is null are left
 * out, and the login token goes with every request as the param "token" when there is one.
 * When the system property "naichong.server" is set (e.g. http://127.0.0.1:8080), it replaces
 * the scheme, host and port of every URL; unset, URLs go out as written.
 */
public class ServerDataUtils {

    /**
     * The answer's "code" when the login has expired; MainActivity then opens the login screen.
     */
    public static final int LOGIN_EXPIRED_CODE = 1010;

    private static final String SERVER_PROPERTY = "naichong.server";

    /**
     * One shared client pools connections and threads. Timeouts: 15 s to connect and 20 s between
     * reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Calls whose answer has not been handed over yet, with their tag; touched on any thread.
     */
    private static final Map<Call, Object> pending = new HashMap<>();

    /**
     * Both methods run on the main thread. id is always 0.
     */
    public interface Callback {
        /**
         * call is null when the URL could not be parsed and no request was made.
         */
        void onError(Call call, Exception e, int id);

        /**
         * response is the body text, which may be empty when the server sent none.
         */
        void onResponse(String response, int id);
    }

    public static void postData(Object tag, String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // The keys come from a HashMap, so the order of the form fields is not fixed.
        for (Map.Entry<String, String> e : withToken(params).entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        HttpUrl httpUrl = toHttpUrl(url);
        // A URL that cannot be parsed is reported through onError on the main thread instead of
        // being thrown.
        send(tag, httpUrl == null ? null : new Request.Builder().url(httpUrl).post(body.build()), url, callback);
    }

    public static void loadData(Object tag, String url, Map<String, String> params, Callback callback) {
        HttpUrl httpUrl = toHttpUrl(url);
        Request.Builder request = null;
        if (httpUrl != null) {
            // addQueryParameter also copes with a URL that already has a query.
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : withToken(params).entrySet()) {
                // HttpUrl percent-encodes the names and values.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            request = new Request.Builder().url(builder.build()).get();
        }
        send(tag, request, url, callback);
    }

    /**
     * Cancels the calls carrying this tag; none of their callbacks runs afterwards, not even
     * onError.
     */
    public static void cancelTag(Object tag) {
        synchronized (pending) {
            Iterator<Map.Entry<Call, Object>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Call, Object> e = it.next();
                // Tags compare by identity (==), not equals, so the very object given with the
                // request must be passed here.
                if (e.getValue() == tag) {
                    e.getKey().cancel();
                    // Removing the entry drops the reference to the tag. It also makes deliver
                    // skip this call even when its answer is already queued on the main thread.
                    it.remove();
                }
            }
        }
    }

    /**
     * The URL as it goes out under the "naichong.server" setting.
     */
    public static String redirect(String url) {
        HttpUrl httpUrl = toHttpUrl(url);
        // A URL that cannot be parsed comes back unchanged.
        return httpUrl == null ? url : httpUrl.toString();
    }

    private static HttpUrl toHttpUrl(String url) {
        // HttpUrl.parse returns null for anything that is not an http or https URL.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Read on every request, so changing the property takes effect on the next call.
        String server = System.getProperty(SERVER_PROPERTY);
        if (httpUrl == null || TextUtils.isEmpty(server))
            return httpUrl;
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            LogUtil.e("bad " + SERVER_PROPERTY + ": " + server);
            return httpUrl;
        }
        // Path and query are kept. When the property names no port, base.port() gives the scheme's
        // default, e.g. 80 for http.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static Map<String, String> withToken(Map<String, String> params) {
        // A fresh map, so the caller's map is never changed and null keys or values are dropped.
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null)
                    all.put(e.getKey(), e.getValue());
            }
        }
        // A "token" the caller passed wins over the stored one.
        if (!TextUtils.isEmpty(BaseActivity.token) && !all.containsKey("token"))
            all.put("token", BaseActivity.token);
        return all;
    }

    private static void send(Object tag, Request.Builder request, String url, final Callback callback) {
        if (request == null) {
            final Exception e = new IllegalArgumentException("bad url: " + url);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, 0);
                }
            });
            return;
        }
        final Call call = client.newCall(request.build());
        synchronized (pending) {
            // Registered before enqueue, so an answer can never arrive before its entry exists.
            // Otherwise deliver would drop it.
            pending.put(call, tag);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // c and call are the same Call. The outer one is the key in pending.
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // The body is read on OkHttp's thread, and only the String goes to the main
                    // thread.
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        deliver(call, callback, body, null);
                    } else {
                        // Non-2xx answers go to onError, with the status and the body in the
                        // message.
                        deliver(call, callback, null, new IOException("HTTP " + response.code() + " " + body));
                    }
                } catch (IOException e) {
                    deliver(call, callback, null, e);
                } finally {
                    // Closed on every path so the connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Hands the answer to the callback on the main thread, unless the call was cancelled by then.
     */
    private static void deliver(final Call call, final Callback callback, final String body, final Exception error) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // isCanceled also catches calls cancelled outside cancelTag. Removing under
                    // the lock delivers each answer at most once.
                    if (call.isCanceled() || pending.remove(call) == null)
                        return;
                }
                if (error != null) {
                    LogUtil.e("request failed " + call.request().url() + ": " + error);
                    callback.onError(call, error, 0);
                    return;
                }
                // The expiry event is posted before the callback runs, and the callback still gets
                // the body.
                if (isLoginExpired(body)) {
                    EventBus.getDefault().post(new EventBusBean(EventBusBean.ACTION_LOGIN_EXPIRED));
                }
                callback.onResponse(body, 0);
            }
        });
    }

    private static boolean isLoginExpired(String body) {
        try {
            JsonObject obj = JsonUtils.getJsonObj(body);
            JsonElement code = obj.get("code");
            // A code that is not a number throws here and is treated as not expired.
            return code != null && code.isJsonPrimitive() && code.getAsInt() == LOGIN_EXPIRED_CODE;
        } catch (RuntimeException e) {
            // A body that is not a JSON object counts as not expired and still goes to onResponse.
            return false;
        }
    }

    private static void postToMain(Runnable runnable) {
        // A new Handler on each call is fine: all of them share the main looper's queue, so
        // posting order is kept.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

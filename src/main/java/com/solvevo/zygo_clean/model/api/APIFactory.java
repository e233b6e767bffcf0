/*
 * Builds and caches one Retrofit ApiService over a shared OkHttpClient. The client's in-memory
 * cookie jar keeps the session across requests. The base URL is read from the debugServer property
 * on each call, falling back to Constants.URL. A changed URL rebuilds the service but keeps the
 * client and its cookies.
 */
package com.solvevo.zygo_clean.model.api;

import com.solvevo.zygo_clean.util.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiService的唯一实例；服务器地址取系统属性 debugServer，没有时用 Constants.URL；登录会话保存在cookie中
 */
public class APIFactory {

    public static final String DEBUG_SERVER = "debugServer";

    private static ApiService sApi;
    private static String sUrl;
    private static final OkHttpClient sClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        // Memory only: the stored cookies end with the process.
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // A received cookie replaces any stored one with the same name and domain, so renewed
            // cookies don't pile up. Path is not compared.
            for (Cookie c : list) {
                for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(c.name()) && old.domain().equals(c.domain())) {
                        it.remove();
                    }
                }
                cookies.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<>();
            for (Cookie c : cookies) {
                // Cookie.matches compares domain, path and the secure flag with the request URL.
                if (c.matches(url)) {
                    list.add(c);
                }
            }
            return list;
        }
    }).build();

    /**
     * synchronized keeps sApi and sUrl consistent with each other.
     */
    public static synchronized ApiService getApiInstance() {
        String url = System.getProperty(DEBUG_SERVER);
        if (url == null || url.isEmpty()) {
            url = Constants.URL;
        }
        if (sApi == null || !url.equals(sUrl)) {
            sUrl = url;
            sApi = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(sClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApi;
    }
}

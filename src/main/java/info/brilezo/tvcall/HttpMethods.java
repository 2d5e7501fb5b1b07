/*
 * Builds one Retrofit client over OkHttp and exposes the API calls as RxJava observables.
 * getInstance hands out a single shared instance. post runs its request on the io scheduler and
 * reports on the Android main thread, while downloadFile returns its stream with no scheduler
 * applied. log splits long text for Logcat.
 */
package info.brilezo.tvcall;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpMethods {

    private static final int DEFAULT_TIMEOUT = 5;

    private Retrofit retrofit;
    private ApiService apiService;
    private OkHttpClient.Builder httpClientBuilder;

    public static HttpMethods getInstance() {
        return   SingletonHolder.HTTP_METHODS;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the shared instance is built
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final HttpMethods HTTP_METHODS = new HttpMethods();
    }

    /**
     * Still public, so callers can build separate instances beside the shared one.
     */
    public HttpMethods() {
        httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set, to 5 seconds; read and write keep OkHttp's defaults.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .baseUrl(AppConfig.SERVER_URL) //基础URL 建议以 / 结尾
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }


    public Observable<String> post(String url, HashMap<String, String> postData) {
        return apiService.post(url, postData)
                .compose(applySchedulers());
    }

    public Observable<ResponseBody> downloadFile(String url) {
        // No schedulers are applied here, so the caller decides which threads subscribe and
        // observe.
        return apiService.downloadFile(url);
    }

    /**
     * 线程调度操作符，所有Observable在订阅时都可以使用该方法，统一实现线程调度，无需重复实现
     */
    public <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static void log(String message) {
        // Splits the text into chunks of 4000 with the start offset in the tag: 9000 characters
        // give the chunks 0-4000, 4000-8000 and 8000-9000.
        if (message.length() > 4000) {
            for (int i = 0; i < message.length(); i += 4000) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (i + 4000 < message.length()) {
                    Log.e("====>看这里看这里" + i, message.substring(i, i + 4000) + "\n");
                } else {//剩下文本小于规定长度则全部截取输出
                    Log.e("====>看这里看这里" + i, message.substring(i, message.length()) + "\n");
                }
            }
        } else {
            Log.e("====>看这里看这里", message);
        }
    }

}

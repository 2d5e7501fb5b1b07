/*
 * Retrofit endpoints where each call gives its full address: post sends a string map as the body,
 * and downloadFile streams a GET response.
 */
package info.brilezo.tvcall;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    @POST
    Observable<String> post(@Url String url, @Body HashMap<String, String> postData);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}

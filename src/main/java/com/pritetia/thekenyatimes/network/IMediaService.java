/*
 * Declares the Retrofit GET for one media record by id, resolved against the client's base URL.
 */
package com.pritetia.thekenyatimes.network;

import com.pritetia.thekenyatimes.models.PostMedia;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IMediaService {

    @GET("media/{id}")
    Call<PostMedia> GetMedia(@Path("id") int id);

}

/*
 * Declares the Retrofit GET requests that PostRepository runs against the posts route; they differ
 * only in the query parameters that filter or page the results.
 */
package com.pritetia.thekenyatimes.network;

import com.pritetia.thekenyatimes.models.Post;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IPostService {

    @GET("posts")
    Call<ArrayList<Post>> GetPosts(@Query("page") int page, @Query("per_page") int per_page);

    @GET("posts/{id}")
    Call<Post> GetPost(@Path("id") int id);

    @GET("posts")
    Call<ArrayList<Post>> SearchPosts(@Query("search") String query, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Returns a list even though a slug names one post; the caller takes element 0.
     */
    @GET("posts")
    Call<ArrayList<Post>> GetPostBySlug(@Query("slug") String slug);

    @GET("posts")
    Call<ArrayList<Post>> GetPostsByTagID(@Query("tags") int tagID, @Query("page") int page, @Query("per_page") int per_page);

    @GET("posts")
    Call<ArrayList<Post>> GetPostsByCategoryID(@Query("categories") int categoryID, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Here categories takes a comma-separated id list, which PostRepository.GetPostsByCategoriesID
     * builds, while the int overload above sends a single id.
     */
    @GET("posts")
    Call<ArrayList<Post>> GetPostsByCategoriesID(@Query("categories") String categoryID, @Query("page") int page, @Query("per_page") int per_page);
}

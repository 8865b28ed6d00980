/*
 * Fetches posts from the REST API through Retrofit, using a Gson converter over an OkHttp client
 * that follows redirects and allows 30 seconds each for connecting, reading and writing. Every
 * fetch runs synchronously with execute, so callers must stay off the main thread. List results
 * are then enriched by one media request per post, run in parallel, to set each post's preview
 * image. Failures are swallowed: list methods return an empty list and single-post methods return
 * null. The five list methods raise a shared executing flag while they run, which IsRepoExecuting
 * exposes.
 */
package com.pritetia.thekenyatimes.network.repositories;

import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.models.PostMedia;
import com.pritetia.thekenyatimes.network.IMediaService;
import com.pritetia.thekenyatimes.network.IPostService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PostRepository {
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .followRedirects(true)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS);
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://news.example/wp-json/wp/v2/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.build())
            .build();

    public IPostService service = retrofit.create(IPostService.class);
    public IMediaService  mediaService = retrofit.create(IMediaService.class);

    /**
     * Set to true just before a list request and reset in finally, so it reads true only while a
     * list method is running; GetPost and GetPostBySlug leave it alone.
     */
    private boolean executing = false;

    public boolean IsRepoExecuting(){
        return executing;
    }

    public ArrayList<Post>  GetPosts(int page) {
       // Defaults to 25 posts per page.
       return GetPosts(page, 25);
    }

    public ArrayList<Post>  GetPosts(int page, int page_size) {
        Call<ArrayList<Post>> call = service.GetPosts(page, page_size);
        // page_size only sets the initial capacity; a negative value throws here, before the try.
        ArrayList<Post> posts = new ArrayList<>(page_size);
        try{
            executing = true;
            // A non-success response has a null body, so addAll throws, the catch skips
            // enrichment, and the still empty list is returned.
            posts.addAll(call.execute().body());
            // forEach changes each post in place, so the list keeps the server's order even though
            // the media requests run concurrently. A post whose lookup fails is left without a
            // preview image.
            posts.parallelStream().forEach((post) -> {
                try {
                    PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                    post.setPreviewIMG(media.source_url);
                }
                catch (Exception ignored){ }
            });
            return posts;
        }
        catch (Exception ignored){ }
        finally {
            // Runs after the return above as well as after a failure, so the flag is always reset.
            executing = false;
        }
        return posts;
    }

    public Post GetPost(int ID){
        try{
            Call<Post> call = service.GetPost(ID);
            Post post = call.execute().body();
            // As in the list methods, a failed media lookup, as for a post with no featured image,
            // only leaves the preview image unset.
            try {
                PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                post.setPreviewIMG(media.source_url);
            }
            catch (Exception ignored){ }
            return post;
        }
        catch (Exception ignored){ }
        // A null body makes the inner media lookup throw and be caught, so in that case the method
        // still returns null, through the earlier return.
        return null;
    }

    public ArrayList<Post> SearchPosts(String query, int page, int per_page) {
        Call<ArrayList<Post>> call = service.SearchPosts(query, page, per_page);
        ArrayList<Post> posts = new ArrayList<>();
        try{
            executing = true;
            posts.addAll(call.execute().body());
            posts.parallelStream().forEach((post) -> {
                try {
                    PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                    post.setPreviewIMG(media.source_url);
                }
                catch (Exception ignored){ }
            });
            return posts;
        }
        catch (Exception ignored){ }
        finally {
            executing = false;
        }
        return posts;
    }

    public Post GetPostBySlug(String ref){
        try{
            // A path-like reference keeps only its second segment: "news/my-story" and "/my-story"
            // both become "my-story". "abc/" splits into a single segment, so indexing it throws
            // and the method returns null.
            if(ref.contains("/")){
                String[] segments  = ref.split("/");
                ref = segments[1];
            }
            Call<ArrayList<Post>> call = service.GetPostBySlug(ref);
            // An unknown slug yields an empty list, so get(0) throws and the method returns null.
            Post post = call.execute().body().get(0);
            try {
                PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                post.setPreviewIMG(media.source_url);
            }
            catch (Exception ignored){ }
            return post;
        }
        catch (Exception ignored){ }
        return null;
    }

    /**
     * The page comes before the tag id here, while IPostService takes the tag id first; the call
     * below reorders them.
     */
    public ArrayList<Post> GetPostsByTagID(int page, int tagID, int per_page) {
        Call<ArrayList<Post>> call = service.GetPostsByTagID(tagID, page, per_page);
        ArrayList<Post> posts = new ArrayList<>();
        try{
            executing = true;
            posts.addAll(call.execute().body());
            posts.parallelStream().forEach((post) -> {
                try {
                    PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                    post.setPreviewIMG(media.source_url);
                }
                catch (Exception ignored){ }
            });
            return posts;
        }
        catch (Exception ignored){ }
        finally {
            executing = false;
        }
        return posts;
    }

    public ArrayList<Post> GetPostsByCategoryID(int page, int categoryID, int per_page) {
        Call<ArrayList<Post>> call = service.GetPostsByCategoryID(categoryID, page, per_page);
        ArrayList<Post> posts = new ArrayList<>();
        try{
            executing = true;
            posts.addAll(call.execute().body());
            posts.parallelStream().forEach((post) -> {
                try {
                    PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                    post.setPreviewIMG(media.source_url);
                }
                catch (Exception ignored){ }
            });
            return posts;
        }
        catch (Exception ignored){ }
        finally {
            executing = false;
        }
        return posts;
    }

    public ArrayList<Post> GetPostsByCategoriesID(int page, Integer[] categoryID, int per_page) {
        // Joins the ids with commas and then trims the trailing one. For example, {32, 561} builds
        // "32,561,", lastIndexOf gives 6, and "32,561" is sent. An empty array leaves no comma, so
        // lastIndexOf returns -1 and substring throws outside the try.
        StringBuilder val = new StringBuilder();
        for(Integer id : categoryID){
            val.append(id).append(",");
        }
        String categoriesVal = val.substring(0, val.lastIndexOf(","));
        Call<ArrayList<Post>> call = service.GetPostsByCategoriesID(categoriesVal, page, per_page);
        ArrayList<Post> posts = new ArrayList<>();
        try{
            executing = true;
            posts.addAll(call.execute().body());
            posts.parallelStream().forEach((post) -> {
                try {
                    PostMedia media = mediaService.GetMedia(post.getFeatured_media()).execute().body();
                    post.setPreviewIMG(media.source_url);
                }
                catch (Exception ignored){ }
            });
            return posts;
        }
        catch (Exception ignored){ }
        finally {
            executing = false;
        }
        return posts;
    }
}

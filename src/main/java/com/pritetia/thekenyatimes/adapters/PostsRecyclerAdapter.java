/*
 * A RecyclerView adapter that shows posts as cards, each with a Picasso-loaded preview image, a
 * rendered HTML title and a short time, and reports taps through IPostClickListener. SetPosts
 * merges a new batch into the held list, dropping duplicate ids and keeping the newest post first.
 * NearEndOfList lets the caller decide when to fetch more. getPostPos maps an adapter position
 * straight to a list index.
 */
package com.pritetia.thekenyatimes.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.R;
import com.pritetia.thekenyatimes.models.Post;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class PostsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IPostClickListener{
        void onItemClick(Post post);
    }

    enum VIEW_TYPE{
        ARTICLE(0),
        NATIVE_AD(1);

        final int id;

        VIEW_TYPE(int id){
            this.id = id;
        }

        /**
         * Maps a raw view type back to the enum: 0 gives ARTICLE and every other value gives
         * NATIVE_AD.
         */
        static VIEW_TYPE GET(int viewType){
            switch (viewType){
                case 0:{
                    return ARTICLE;
                }
                default:{
                  return NATIVE_AD;
                }
            }
        }
    }

    private final IPostClickListener postClickListener;
    private ArrayList<Post> posts = new ArrayList<>();

    public PostsRecyclerAdapter(ArrayList<Post> _posts, IPostClickListener postClickListener){
        this.postClickListener = postClickListener;
        posts.clear();
        posts.addAll(_posts);
        notifyDataSetChanged();
    }

    public void SetPosts(ArrayList<Post> _posts){
        // The held posts are appended to the caller's list, which is changed in place. Because the
        // merge function keeps the first entry, an incoming post wins over an older copy with the
        // same id.
        _posts.addAll(posts);
        List<Post> unique = _posts.stream().
                collect(Collectors.toMap(Post::getId, post -> post, (p, q) -> p)).
                values().
                stream().
                collect(Collectors.toList());
        // The map does not keep order, so the list is sorted by date_gmt ascending and then
        // reversed, leaving the newest post at index 0.
        unique.sort(Comparator.comparing(Post::getDate_gmt));
        Collections.reverse(unique);
        posts = new ArrayList<>(unique);
        notifyDataSetChanged();
    }

    public void ClearPosts(){
        posts.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (VIEW_TYPE.GET(viewType)){
            case ARTICLE:
            // NATIVE_AD also lands here, so every view type gets the article card layout.
            default:{
                View view = inflater.inflate(R.layout.post_card, parent, false);
                ArticleViewHolder holder = new ArticleViewHolder(view);
                // If the holder has no adapter position, getAdapterPosition returns -1 and
                // posts.get throws; the catch silently drops that tap.
                holder.itemView.setOnClickListener(v -> {
                    try{
                        int position = holder.getAdapterPosition();
                        if(postClickListener != null)
                           postClickListener.onItemClick(posts.get(getPostPos(position)));
                    }
                    catch (Exception ignored){ }
                });
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == VIEW_TYPE.ARTICLE.id){
            ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            Post post = posts.get(getPostPos(position));
            // Any exception while starting the image load is swallowed, so the title and time are
            // still bound.
            try{
                Picasso.get().load(post.getPreviewIMG()).
                        placeholder(R.drawable.ic_image).
                        into(articleHolder.image);
            }
            catch (Exception e){ }
            articleHolder.title.setText(Html.fromHtml(post.getTitle().getRendered()));
            articleHolder.time.setText(post.getShortTime());
        }
    }

    @Override
    public int getItemCount(){
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the ARTICLE type, so onBindViewHolder always takes its binding
        // branch.
        switch (VIEW_TYPE.ARTICLE){
            default:{
                return VIEW_TYPE.ARTICLE.id;
            }
        }
    }


    static class ArticleViewHolder extends  RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView time;

        public ArticleViewHolder(View itemView){
            super(itemView);
            image = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Returns true once childPosition is past 40% of the list but still inside it. With 25 items,
     * position 11 gives 25 - 11 = 14, which is below 15, so it returns true. Position 10 gives 15,
     * which is not below 15, so it returns false.
     */
    public boolean NearEndOfList(int childPosition) {
        if(getItemCount() < childPosition)
            return false;
        return getItemCount() > childPosition && getItemCount() - childPosition < getItemCount() * 0.6;
    }

    private int getPostPos(int position){ return position; }
}

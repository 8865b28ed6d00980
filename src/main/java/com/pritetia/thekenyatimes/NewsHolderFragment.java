/*
 * Shows one article in two swipeable tabs, Reader and Original, with a bottom bar to share it,
 * open it in a browser or copy its link. One of four factory methods sets the input. A full Post
 * is shown straight away, while a SearchPost, numeric id or slug starts a background fetch through
 * PostRepository, with the progress bar shown meanwhile. The fetched post is written to a volatile
 * field, and the view is configured on the UI thread; if nothing comes back, the fragment removes
 * itself from the back stack. configureView is reached either from onViewCreated when the post is
 * already known or from the fetch thread, and it returns early once the view is gone.
 */
package com.pritetia.thekenyatimes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pritetia.thekenyatimes.adapters.NewsPageVPAdapter;
import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.models.SearchPost;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class NewsHolderFragment extends Fragment {
    /**
     * Volatile because a background fetch thread writes it and the UI thread reads it.
     */
    private volatile Post post;
    /**
     * Assigned in onViewCreated; the fetch threads only touch it inside runOnUiThread posts.
     */
    ProgressBar progressBar;

    /**
     * Each factory stores a single argument key; onCreate checks them in the order post,
     * search_post, postID, postSLUG and acts on the first one it finds.
     */
    public static NewsHolderFragment newInstance(Post post) {
        NewsHolderFragment fragment = new NewsHolderFragment();
        Bundle args = new Bundle();
        args.putParcelable("post", post);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewsHolderFragment newInstance(SearchPost searchPost) {
        NewsHolderFragment fragment = new NewsHolderFragment();
        Bundle args = new Bundle();
        args.putParcelable("search_post", searchPost);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Uses the same "postID" key that MainActivity reads from a notification's extras.
     */
    public static NewsHolderFragment newInstance(int id) {
        NewsHolderFragment fragment = new NewsHolderFragment();
        Bundle args = new Bundle();
        args.putInt("postID", id);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewsHolderFragment newInstance(String slug) {
        NewsHolderFragment fragment = new NewsHolderFragment();
        Bundle args = new Bundle();
        args.putString("postSLUG", slug);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes this fragment off its parent's back stack when it has no post to show; callers may be
     * on a worker thread, so this runs on the UI thread.
     */
    public void Suicide(){
        // The isAdded check is needed because the posted runnable may run after the fragment has
        // already left its manager. The page is popped from the back stack it was added to, in
        // MainActivity or NewsListFragment.
        MainActivity.mainActivity.runOnUiThread(()->{
            if(isAdded()){
                getParentFragmentManager().popBackStack();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments there is nothing to show, so the page removes itself. A bundle with
        // none of the four keys starts no load and leaves the page empty.
        if (getArguments() != null) {
            if(getArguments().containsKey("post")){
                post=getArguments().getParcelable("post");
            } else if (getArguments().containsKey("search_post")) {
                PostRepository postRepository=new PostRepository();
                SearchPost searchPost=getArguments().getParcelable("search_post");
                // The fetch is a blocking network call, so it runs on its own thread and only the
                // view changes go back to the UI thread.
                new Thread(()->{
                    try{
                        MainActivity.mainActivity.runOnUiThread(()->{
                            progressBar.setVisibility(View.VISIBLE);
                        });
                        // The SearchPost carries only an id, so the full post is fetched by that
                        // id.
                        post=postRepository.GetPost(searchPost.getId());
                        if(post != null){
                            MainActivity.mainActivity.runOnUiThread(()->{
                                // getView is read when the runnable runs on the UI thread; it is
                                // null if the user left during the fetch, which configureView
                                // checks for.
                                configureView(getView());
                            });
                        }else{
                            // A null result means there is nothing to show, so the page is
                            // removed.
                            Suicide();
                        }


                    }finally {
                        MainActivity.mainActivity.runOnUiThread(()->{
                            // Runs in finally, so the bar is hidden whether the fetch returned a
                            // post, returned null or threw.
                            progressBar.setVisibility(View.GONE);
                        });
                    }
                }).start();
            }else if(getArguments().containsKey("postID")){
                PostRepository postRepository=new PostRepository();
                new Thread(()->{
                    try{
                        MainActivity.mainActivity.runOnUiThread(()->{
                            progressBar.setVisibility(View.VISIBLE);
                        });
                        // Same flow as the search case, but the id comes straight from the
                        // arguments.
                        post=postRepository.GetPost(getArguments().getInt("postID"));
                        if(post != null){
                            MainActivity.mainActivity.runOnUiThread(()->{
                                configureView(getView());
                            });
                        }else{
                            Suicide();
                        }


                    }finally {
                        MainActivity.mainActivity.runOnUiThread(()->{
                            progressBar.setVisibility(View.GONE);
                        });
                    }
                }).start();
            } else if (getArguments().containsKey("postSLUG")) {
                PostRepository postRepository=new PostRepository();
                new Thread(()->{
                    try{
                        MainActivity.mainActivity.runOnUiThread(()->{
                            progressBar.setVisibility(View.VISIBLE);
                        });
                        // Same flow, fetching by slug instead of by id.
                        post=postRepository.GetPostBySlug(getArguments().getString("postSLUG"));
                        if(post != null){
                            MainActivity.mainActivity.runOnUiThread(()->{
                                configureView(getView());
                            });
                        }else{
                            Suicide();
                        }


                    }finally {
                        MainActivity.mainActivity.runOnUiThread(()->{
                            progressBar.setVisibility(View.GONE);
                        });
                    }
                }).start();
            }
        }else{
            Suicide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news_holder, container, false);
    }

    private void configureView(View view){
        //The view is gone when the user left before the post came
        if(view==null) return;
        // The tabs need the post, so this runs only once post is set.
        configureTabs(view);
        BottomAppBar bottomAppBar = view.findViewById(R.id.bottom_app_bar);
        // Returns true for the three handled ids and false for any other item, so the click is not
        // consumed.
        bottomAppBar.setOnMenuItemClickListener((item)->{
            if(item.getItemId()==R.id.news_share){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Html.fromHtml turns the rendered title into plain text; for example, a title of
                // "A &amp; B" becomes "A & B. Read More at " followed by the link.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(post.getTitle().getRendered())+". Read More at "+post.computeLink());
                intent.setType("text/plain");

                // A chooser with a null title lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(intent, null));
                return true;
            }else if(item.getItemId()==R.id.news_web){
                // Hands the article link to any app that can view it, usually a browser.
                Uri uri = Uri.parse(post.computeLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            else if(item.getItemId()==R.id.copy_link){
                // The application context is used for the system service, so this does not depend
                // on the fragment's own context.
                ClipboardManager clipboard = (ClipboardManager) MainActivity.mainActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

// Creates a new text clip to put on the clipboard.
                ClipData clip = ClipData.newPlainText(Html.fromHtml(post.getTitle().getRendered()), post.computeLink());

// Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);
                // Anchored to this page's view, so the message appears at the bottom of the
                // article.
                Snackbar.make(view,"Copied article link to clipboard",Snackbar.LENGTH_SHORT).show();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar=view.findViewById(R.id.progress_bar);
        // Only a Post passed as an argument is already set here; fetched posts configure the view
        // later from the fetch thread.
        if(post!=null){
            configureView(view);
        }

    }

    String GetTabTitle(int index){
        // Index 0 is Reader and every other index is Original; with two pages, index 1 is
        // Original.
        if(index==0) {
            //Configure the first fragment
            return "Reader";
        }
        return "Original";
    }

    int GetTabIcon(int index){
        // Uses the same index mapping as GetTabTitle, so each tab's icon matches its title.
        if(index==0) {
            //Configure the first fragment
            return R.drawable.ic_book_selector;
        }
        return R.drawable.ic_laptop_selector;
    }

    void configureTabs(View view){
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);

        // A limit of 2 keeps the page beside the visible one built, so with two pages both stay
        // alive and switching tabs does not reload them.
        viewPager.setOffscreenPageLimit(2);

        //Setup an adapter to host the pages...
        NewsPageVPAdapter adapter = new NewsPageVPAdapter(this,post);
        viewPager.setAdapter( adapter);
        // This callback does not set the text, so labels and icons are applied in the loop below.
        TabLayoutMediator tabLayoutMediator=new TabLayoutMediator(tabLayout,viewPager,(tab, position)->{
            viewPager.setCurrentItem(tab.getPosition());
        });
        //Connect the widgets...
        tabLayoutMediator.attach();

        // Tabs exist only after attach, so this loop must come after it; the tab count follows the
        // adapter's page count.
        for(int i=0; i < tabLayout.getTabCount(); i++){
            //Get the tab...
            TabLayout.Tab tab= tabLayout.getTabAt(i);
            tab.setText(GetTabTitle(i));
            tab.setIcon(GetTabIcon(i));
        }
    }

}

/*
 * Shows a paged list of posts, either the latest posts (catID -1) or one category's posts, and
 * opens an article when one is tapped. The first page loads on a background thread when the view
 * is created. Scrolling near the end calls IncrementPage to load the next page. Loaded posts build
 * up in the mutablePosts LiveData, whose observer pushes each new list into the adapter. The
 * executing LiveData drives the progress bar and lets only one load run at a time.
 */
package com.pritetia.thekenyatimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.adapters.PostsRecyclerAdapter;
import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;

public class NewsListFragment extends Fragment {
    private LinearProgressIndicator progressIndicator;
    private final PostRepository postRepository=new PostRepository();
    /**
     * -1 means no category, so the latest-posts request is used.
     */
    private  int catID=-1;
    /**
     * One-based number of the last page requested; IncrementPage raises it before loading and
     * lowers it again when the load fails.
     */
    private int page=1;
    /**
     * Number of posts asked for in each request.
     */
    private int pageSize=10;
    /**
     * True while a load is running; it controls the progress bar and blocks scroll-triggered
     * loads.
     */
    private MutableLiveData<Boolean> executing=new MutableLiveData<>(false);
    /**
     * Holds posts in Livedata
     */
    MutableLiveData<ArrayList<Post>> mutablePosts = new MutableLiveData<>();
    /**
     * An empty bundle leaves catID at -1, so this list shows the latest posts.
     */
    public static  NewsListFragment newHomeLatestInstance(){
        NewsListFragment newsListFragment=new NewsListFragment();
        newsListFragment.setArguments(new Bundle());
        return newsListFragment;
    }
    public static  NewsListFragment newInstance(int catID){
        NewsListFragment newsListFragment=new NewsListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("catID",catID);
        newsListFragment.setArguments(bundle);
        return newsListFragment;
    }
    /**
     * Must be called on the main thread because of setValue. Trace: after page 1, a scroll near
     * the end requests page 2; if that returns empty or throws, page goes back to 1 and the next
     * scroll asks for page 2 again.
     */
    private void IncrementPage(){
        //Set at once, so further scroll events start no second load
        executing.setValue(true);
        page++;
        //Execute a new parallel task thread...
        new Thread(()->{
            try{
                executing.postValue(true);
                ArrayList<Post> posts;
                if(catID!=-1){
                    posts=postRepository.GetPostsByCategoryID(page,catID,pageSize);
                } else {
                    posts=postRepository.GetPosts(page,pageSize);
                }
                //The repository gives an empty list when the load fails: the page is tried again
                if(posts.isEmpty()){
                    page--;
                    return;
                }

                //Combine posts
                ArrayList<Post> postArrayList = new ArrayList<>(mutablePosts.getValue());
                postArrayList.addAll(posts);
                mutablePosts.postValue(postArrayList);
            }catch (Exception e){
                page--;
                return;
            }finally {
                // Runs even after the early returns, so a failed load still clears the flag and
                // scrolling can trigger a retry.
                executing.postValue(false);
            }
        }).start();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle!=null){
            // catID stays -1 when the key is missing.
            if(bundle.containsKey("catID")){
                catID=bundle.getInt("catID");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressIndicator = view.findViewById(R.id.progress_bar);


        // mutablePosts belongs to the fragment, not the view, so a recreated view keeps the loaded
        // posts; only the first view starts with an empty list.
        if(mutablePosts.getValue()== null){
            mutablePosts.setValue(new ArrayList<>());
        }
        //Get widgets..
        RecyclerView newsRecycler = view.findViewById(R.id.news_recycler);

        //Set the newsRecycler to be a one dimensional list
        newsRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The article is added over the list rather than replacing it, and it goes on the back
        // stack, so Back removes the article and shows the list again.
        PostsRecyclerAdapter.IPostClickListener listener = (post) ->{
            //Launch the post
            // Instantiate a fragment instance
            final NewsHolderFragment newsHolderFragment = NewsHolderFragment.newInstance(post);
            FragmentTransaction newsHolderFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            newsHolderFragmentTransaction.add(R.id.container,newsHolderFragment);
            newsHolderFragmentTransaction.addToBackStack(null);
            newsHolderFragmentTransaction.setReorderingAllowed(true);
            newsHolderFragmentTransaction.commit();
        };
        // Starts empty; once started, the observer below delivers the current post list to it.
        newsRecycler.setAdapter(new PostsRecyclerAdapter(new ArrayList(),listener));
        Observer<ArrayList> observer=(posts)->{
            try {
                //Update the current adapter...
                ((PostsRecyclerAdapter) newsRecycler.getAdapter()).SetPosts(posts);
            }catch (Exception ignored){}
        };
        // Tied to the view's lifecycle, so the observer is removed when the view is destroyed and
        // never touches a dead RecyclerView.
        mutablePosts.observe(getViewLifecycleOwner(),observer);
        Observer<Boolean> executingObserver = (isExecuting)->{
            try {
                if(isExecuting){
                    progressIndicator.setVisibility(View.VISIBLE);
                }else {
                    progressIndicator.setVisibility(View.GONE);
                }
            }catch (Exception ignored){}
        };
        executing.observe(getViewLifecycleOwner(),executingObserver);
        //Initial loading of posts.

        executing.setValue(true);
        //Execute a new parallel task thread...
        new Thread(()->{
            try{
                executing.postValue(true);
                ArrayList<Post> posts;
                if(catID!=-1){
                    posts=postRepository.GetPostsByCategoryID(page,catID,pageSize);
                } else {
                    posts=postRepository.GetPosts(page,pageSize);
                }

                //Combine posts
                ArrayList<Post> postArrayList = new ArrayList<>(mutablePosts.getValue());
                postArrayList.addAll(posts);
                mutablePosts.postValue(postArrayList);
            }catch (Exception e){
                return;
            }finally {
                executing.postValue(false);
            }
        }).start();

        //Add the listener...
        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //Get the top item...
                View topChild = recyclerView.getChildAt(0);
                // Passes the adapter position of the first visible child to the adapter's
                // NearEndOfList check.
                if(((PostsRecyclerAdapter)recyclerView.getAdapter()).NearEndOfList(recyclerView.getChildAdapterPosition(topChild))){
                    //Call next page if not in transit
                    try{
                        // Comparing with Boolean.FALSE treats a null value as busy, so no load
                        // starts.
                        if(Boolean.FALSE.equals(executing.getValue())){
                            IncrementPage();
                        }
                    }catch (Exception ignored){}
                }
            }
        });


    }
}

/*
 * Lets the user type a query and lists the matching posts, opening a tapped one over the home
 * screen. Pressing the keyboard action starts a background thread that calls
 * PostRepository.SearchPosts and posts the list into the results LiveData. The observer, bound to
 * the view lifecycle, then refills the adapter on the main thread.
 */
package com.pritetia.thekenyatimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritetia.thekenyatimes.adapters.PostsRecyclerAdapter;
import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;

import java.util.ArrayList;

/**
 * A query field and the posts that match it; each search replaces the previous results.
 */
public class SearchPostFragment extends Fragment {
    private final PostRepository postRepository = new PostRepository();
    /**
     * Written only from the search thread with postValue and read only by the observer set in
     * onViewCreated, so the adapter is changed on the main thread; being a field, the last result
     * outlives a view and is delivered again to the next one.
     */
    private final MutableLiveData<ArrayList<Post>> results = new MutableLiveData<>();

    public static SearchPostFragment newInstance() {
        return new SearchPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText searchInput = view.findViewById(R.id.searchInput);
        RecyclerView searchRecycler = view.findViewById(R.id.search_recycler);

        searchRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Starts with an empty list; rows appear only once a search result reaches the observer
        // below.
        PostsRecyclerAdapter adapter = new PostsRecyclerAdapter(new ArrayList<>(), (post) -> {
            //Launch the post over the home screen, as NewsListFragment does
            FragmentTransaction newsHolderFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            newsHolderFragmentTransaction.add(R.id.container, NewsHolderFragment.newInstance(post));
            newsHolderFragmentTransaction.addToBackStack(null);
            newsHolderFragmentTransaction.setReorderingAllowed(true);
            newsHolderFragmentTransaction.commit();
        });
        searchRecycler.setAdapter(adapter);

        // getViewLifecycleOwner drops this observer when the view is destroyed, so it never refers
        // to an adapter from an old view.
        results.observe(getViewLifecycleOwner(), (posts) -> {
            // Emptied before the new list is set, so no row from the previous query is left.
            adapter.ClearPosts();
            adapter.SetPosts(posts);
        });

        // Every action id is handled the same way, and returning true consumes the action. The
        // query is read once here, before the thread starts, so later typing does not change it.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            String query = v.getText().toString();
            //The request blocks, so it runs off the main thread
            new Thread(() -> results.postValue(postRepository.SearchPosts(query, 1, 25))).start();
            return true;
        });
    }
}

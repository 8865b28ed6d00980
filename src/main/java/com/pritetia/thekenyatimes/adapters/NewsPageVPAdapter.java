/*
 * Backs a two-page ViewPager2 for one post: page 0 shows NewsPageFragment and page 1 shows
 * NewsWebPageFragment. Both are built from the same Post, which is passed to the constructor and
 * held for the adapter's lifetime.
 */
package com.pritetia.thekenyatimes.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pritetia.thekenyatimes.NewsPageFragment;
import com.pritetia.thekenyatimes.NewsWebPageFragment;
import com.pritetia.thekenyatimes.models.Post;

public class NewsPageVPAdapter extends FragmentStateAdapter {

    private final Post post;

    public NewsPageVPAdapter(@NonNull Fragment fragment, Post post) {
        super(fragment);
        this.post = post;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 1 falls back to the page 0 fragment, and getItemCount's value of
        // 2 bounds the pages the pager requests.
        switch (position){
            case 1:{
                return NewsWebPageFragment.newInstance(post);
            }
            case 0:
            default:{
                return NewsPageFragment.newInstance(post);
            }
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}

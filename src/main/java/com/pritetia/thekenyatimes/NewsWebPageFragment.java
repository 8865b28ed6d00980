package com.pritetia.thekenyatimes;

import android.os.Bundle;

import com.pritetia.thekenyatimes.models.Post;

/**
 * The "Original" tab: the post's own web page, its link.
 */
public class NewsWebPageFragment extends WebsiteFragment {

    public static NewsWebPageFragment newInstance(Post post) {
        NewsWebPageFragment fragment = new NewsWebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", post.getLink());
        fragment.setArguments(args);
        return fragment;
    }
}

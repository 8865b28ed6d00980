/*
 * Shows one news article: the article comes from the fragment arguments, either as a ready Post or
 * as a search result whose full Post is fetched by id on a background thread. onViewCreated fills
 * the title, excerpt, time and preview image, then renders the body HTML in a WebView inside a
 * themed wrapper page. Link taps in the WebView are caught by a custom client: site links with two
 * numeric path segments open as a NewsHolderFragment by slug, and every other link opens in a
 * WebsiteFragment. Both kinds are added over R.id.container and pushed on the back stack. isDark
 * must be set before getDecorHTML runs, because the wrapper picks its colours from it.
 */
package com.pritetia.thekenyatimes;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritetia.thekenyatimes.models.Post;
import com.pritetia.thekenyatimes.models.SearchPost;
import com.pritetia.thekenyatimes.network.repositories.PostRepository;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsPageFragment extends Fragment {
    private Post post;
    private final Pattern articleUrlPattern;

    private boolean isDark=false;

    /**
     * Wraps the body in a full page. The viewport meta and CSS stretch images, videos, tables and
     * iframes to the screen width, and the Twitter widgets script lets embedded tweets render. The
     * dark variant adds white text on #232323, the same colour onViewCreated gives containerRL, so
     * the page blends into the layout.
     */
    private String getDecorHTML(String html){
        if(!isDark)
        return "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>img{width: 100% !important; height:auto; overflow:hidden} video{width: 99vw;height:auto} body{line-height:24px; font-size: 18px;word-spacing: 2px; } table{width: 99vw;height:auto} iframe{width: 99vw;height:auto;} a{color:#00adef;} </style><script async src='https://platform.twitter.com/widgets.js' charset='utf-8'></script> </head><body>"+html+"</body></html>";
        else
            return "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>img{width: 100% !important; height:auto; overflow:hidden} video{width: 99vw;height:auto} body{line-height:24px; font-size: 18px;word-spacing: 2px; color:#fff; background:#232323} table{width: 99vw;height:auto} iframe{width: 99vw;height:auto;} a{color:#00adef;} </style><script async src='https://platform.twitter.com/widgets.js' charset='utf-8'></script> </head><body>"+html+"</body></html>";
    }

    public NewsPageFragment() {
        articleUrlPattern=Pattern.compile(".*(thekenyatimes.com)\\/\\d+\\/\\d+\\/(.*)");
    }

    private WebViewClient GetModifiedWVClient(){


        return new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {


                super.shouldOverrideUrlLoading(webView,request);

                String urlString=request.getUrl().toString();

                // Both the domain check and the pattern run on the lowercased URL, so the slug
                // handed on is lowercase too.
                if(urlString.toLowerCase().contains("thekenyatimes.com")){
                    Matcher urlMatcher=articleUrlPattern.matcher(urlString.toLowerCase());

                    if(urlMatcher.find()){

                        String slug=urlMatcher.group(2);

                        // Only one trailing slash is trimmed, so "some-story/" becomes
                        // "some-story".
                        if(slug.endsWith("/")) slug=slug.substring(0,slug.length()-1);

                        NewsHolderFragment newsFragment=NewsHolderFragment.newInstance(slug);

                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.container, newsFragment);
                        ft.addToBackStack(null);
                        ft.setReorderingAllowed(true);
                        ft.commit();
                    }else {

                        WebsiteFragment websiteFragment=WebsiteFragment.newInstance(request.getUrl().toString());

                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.container, websiteFragment);
                        ft.addToBackStack(null);
                        ft.setReorderingAllowed(true);
                        ft.commit();
                    }
                }
                else
                {
                    WebsiteFragment websiteFragment=WebsiteFragment.newInstance(request.getUrl().toString());

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.container, websiteFragment);
                    ft.addToBackStack(null);
                    ft.setReorderingAllowed(true);
                    ft.commit();
                }

                // Returning true stops the WebView from loading the URL itself, so the article
                // stays on screen beneath the new fragment.
                return true;

            }
        };
    }

    /**
     * Stores the post under "post", the key onCreate checks first.
     */
    public static NewsPageFragment newInstance(Post post) {
        NewsPageFragment fragment = new NewsPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("post",post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // When both keys are present, "post" wins and no fetch happens.
            if(getArguments().containsKey("post")){
                post=getArguments().getParcelable("post");
            }else if(getArguments().containsKey("search_post")){
                final PostRepository postRepository=new PostRepository();
                final SearchPost searchPost=getArguments().getParcelable("search_post");

                // The repository call runs off the main thread. Its result is written to the post
                // field once it returns.
                Thread thread=new Thread(()->{
                    post=postRepository.GetPost(searchPost.getId());
                });

                thread.start();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView=view.findViewById(R.id.contentWebView);

        // The client is attached before any content loads, so every link tap goes through it.
        webView.setWebViewClient(GetModifiedWVClient());

        WebSettings settings=webView.getSettings();
        // JavaScript is needed for the widgets script and any scripts embedded in the article
        // body.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        RelativeLayout rl=view.findViewById(R.id.containerRL);

        // Masking uiMode keeps only the night bits. An undefined night mode is treated the same as
        // light mode.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme

                isDark=true;

                rl.setBackgroundColor(Color.parseColor("#232323"));

                break;
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme

                isDark=false;

                rl.setBackgroundColor(Color.parseColor("#ffffff"));

                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                isDark=false;

                rl.setBackgroundColor(Color.parseColor("#ffffff"));

                break;
        }

        TextView titleTV=view.findViewById(R.id.newsTitle);
        TextView timeTV=view.findViewById(R.id.timeTV);
        TextView excerptTV=view.findViewById(R.id.excerpt);

        ImageView imageView=view.findViewById(R.id.newsImage);

        try {
            Picasso.get().load(post.getPreviewIMG()).into(imageView);
        }catch (Exception ex){
            // the preview image is optional
        }

        // Every "%" becomes " percent", so "50%" shows as "50 percent". The excerpt gets the same
        // treatment; the body keeps its "%" signs, which its links, images and styles need.
        titleTV.setText(Html.fromHtml(post.getTitle().getRendered().replaceAll("%"," percent")));

        excerptTV.setText(Html.fromHtml(post.getExcerpt().getRendered().replaceAll("%"," percent")));

        // The site base URL lets relative image and link paths resolve. Tapping a relative link
        // therefore reaches the client as an absolute site URL.
        webView.loadDataWithBaseURL("https://thekenyatimes.com",getDecorHTML(post.getContent().getRendered()), "text/html; charset=utf-8", "UTF-8",null);

        timeTV.setText(post.getLocalTimeString());

    }
}

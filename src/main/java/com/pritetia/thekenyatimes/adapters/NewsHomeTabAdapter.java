/*
 * Supplies a ViewPager2 with twelve tabs, each a news list fragment, along with the icon and title
 * shown for each tab. createFragment, GetItemIconResource and GetTabTitle are all keyed by the
 * same position. A tab's content, icon and title therefore stay matched only while the three
 * mappings are edited together. getItemCount limits the positions the pager asks for to 0 through
 * 11.
 */
package com.pritetia.thekenyatimes.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pritetia.thekenyatimes.NewsListFragment;
import com.pritetia.thekenyatimes.R;

public class NewsHomeTabAdapter extends FragmentStateAdapter {

    public NewsHomeTabAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 11 each pass a fixed number to NewsListFragment.newInstance. For example,
        // position 3 builds newInstance(89), which the other two methods pair with the title
        // "Kenya" and the icon ic_flag_selector.
        switch (position){
            case 1:{
                return NewsListFragment.newInstance(32);
            }
            case 2:{
                return NewsListFragment.newInstance(561);
            }
            case 3:{
                return NewsListFragment.newInstance(89);
            }
            case 4:{
                return NewsListFragment.newInstance(56);
            }
            case 5:{
                return NewsListFragment.newInstance(60);
            }
            case 6:{
                return NewsListFragment.newInstance(58);
            }
            case 7:{
                return NewsListFragment.newInstance(61);
            }
            case 8:{
                return NewsListFragment.newInstance(246);
            }
            case 9:{
                return NewsListFragment.newInstance(6362);
            }
            case 10:{
                return NewsListFragment.newInstance(33);
            }
            case 11:{
                return NewsListFragment.newInstance(40);
            }
            // Position 0 and any position outside the listed cases fall through to
            // newHomeLatestInstance, so the pager never receives a null fragment.
            case 0:
            default:{
                return NewsListFragment.newHomeLatestInstance();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of positions mapped in the methods here. Raising it without adding
        // cases gives the new tabs the position 0 fragment and title, with the fallback icon.
        return 12;
    }

    /**
     * Returns the drawable for a tab's icon by position. Unlike the other two mappings, position 0
     * has its own icon, ic_fire, and only positions outside 0 to 11 reach the
     * ic_home_feed_selector fallback.
     */
    public int GetItemIconResource(int position) {
        if(position == 0){
            return R.drawable.ic_fire;
        }
        else if(position == 1){
            return R.drawable.ic_news_selector;
        }
        else if(position == 2){
            return R.drawable.ic_siren_filled;
        }
        else if(position == 3){
            return R.drawable.ic_flag_selector;
        }
        else if(position == 4){
            return R.drawable.ic_business_selector;
        }
        else if(position == 5){
            return R.drawable.ic_law_filled;
        }
        else if(position == 6){
            return R.drawable.ic_sports;
        }
        else if(position == 7){
            return R.drawable.ic_nightlife;
        }
        else if(position == 8){
            return R.drawable.ic_globe;
        }
        else if(position == 9){
            return R.drawable.ic_africa;
        }
        else if(position == 10){
            return R.drawable.ic_politics_filled;
        }
        else if(position == 11){
            return R.drawable.ic_health;
        }
        return R.drawable.ic_home_feed_selector;
    }

    /**
     * Titles follow the same position order as createFragment; position 0 and out-of-range
     * positions both give "Latest".
     */
    public String GetTabTitle(int position) {
        switch (position){
            case 1:{
                return "News";
            }
            case 2:{
                return "Breaking News";
            }
            case 3:{
                return  "Kenya";
            }
            case 4:{
                return  "Business";
            }
            case 5:{
                return "Law & Order";
            }
            case 6:{
                return "Sports";
            }
            case 7:{
                return "Entertainment";
            }
            case 8:{
                return "World News";
            }
            case 9:{
                return "Africa";
            }
            case 10:{
                return "Politics";
            }
            case 11:{
                return "Health";
            }
            case 0:
            default:{
                return "Latest";
            }
        }
    }
}

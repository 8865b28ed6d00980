/*
 * Shows the news home page as swipeable pages from NewsHomeTabAdapter, linked to a TabLayout. Each
 * tab's title and icon come from the adapter's methods for that index.
 */
package com.pritetia.thekenyatimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pritetia.thekenyatimes.adapters.NewsHomeTabAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class NewsHomeFragment extends Fragment {
    public static NewsHomeFragment newInstance() {
        return new NewsHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news_home, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs are built on each view creation, so a recreated view gets a new adapter and
        // mediator.
        configureTabs(view);
    }

    void configureTabs(View view){
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);

        //Setup an adapter to host the tab fragments...
        NewsHomeTabAdapter newsHomeTabAdapter = new NewsHomeTabAdapter(this);
        viewPager.setAdapter(newsHomeTabAdapter);

        // The callback only moves the pager; labels are set in the loop after attach.
        TabLayoutMediator tabLayoutMediator=new TabLayoutMediator(tabLayout,viewPager,(tab, position)->{
            viewPager.setCurrentItem(tab.getPosition());
        });
        //Connect the widgets...
        tabLayoutMediator.attach();

        // Tabs exist only after attach; each index asks the adapter for its own title and icon, so
        // the two always agree.
        for(int i=0; i < tabLayout.getTabCount(); i++){
            //Get the tab...
            TabLayout.Tab tab= tabLayout.getTabAt(i);
            tab.setText( newsHomeTabAdapter.GetTabTitle(i));
            tab.setIcon( newsHomeTabAdapter.GetItemIconResource(i));
        }
    }
}

/*
 * Hosts the bottom navigation and swaps the page shown in the homeFragmentHolder area of this
 * fragment's layout. When the view is created it adds the news home page, and each navigation tap
 * then replaces the holder's content with a new news, search, settings or chat page. The chat page
 * is shown again whenever MainActivity's shared ChatInitialised flag becomes true while the chat
 * item is selected. The navigation bar is published to MainActivity through a static field so
 * other code can reach it.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

public class HomeFragment extends Fragment {
    /**
     * The chat page: one site-wide room.
     */
    private void showChat(){
        // Uses the activity's fragment manager with an id from this fragment's layout, so it only
        // works while this view is attached; each call builds a fresh chat page and drops the
        // previous one.
        FragmentTransaction chatFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        chatFragmentTransaction.replace(R.id.homeFragmentHolder, ChatFragment.newInstance("site", true));
        chatFragmentTransaction.commit();
    }
    public static HomeFragment newInstance(){
        return new HomeFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Add the initial fragment...
        NewsHomeFragment newsHomeFragment = NewsHomeFragment.newInstance();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace because the holder starts empty; every later navigation tap
        // replaces this first page.
        fragmentTransaction.add(R.id.homeFragmentHolder,newsHomeFragment);
        fragmentTransaction.commit();


        BottomNavigationView bottomAppBar=view.findViewById(R.id.bottomAppBar);
        // Every tap creates a new page instance, so a page's scroll or search state is lost when
        // the user switches away and back.
        bottomAppBar.setOnItemSelectedListener((it)->{
            if(it.getItemId()==R.id._home){
                //Home Fragment
                FragmentTransaction newsHomeFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                newsHomeFragmentTransaction.replace(R.id.homeFragmentHolder,NewsHomeFragment.newInstance());
                newsHomeFragmentTransaction.commit();

            }

            if(it.getItemId()==R.id._search){
                //Search Fragment
                FragmentTransaction searchFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                searchFragmentTransaction.replace(R.id.homeFragmentHolder,SearchPostFragment.newInstance());
                searchFragmentTransaction.commit();
            }

            if(it.getItemId()==R.id._settings){
                //Settings fragment
                FragmentTransaction settingsFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                settingsFragmentTransaction.replace(R.id.homeFragmentHolder,SettingsFragment.newInstance());
                settingsFragmentTransaction.commit();
            }

            if(it.getItemId()==R.id._chat){
                showChat();
            }

            // Returning true for any item id makes the tapped item show as selected, including ids
            // not matched above.
            return true;
        });

        //The chat page follows the login state: the SDK signals again after each login or logout
        MainActivity.ChatInitialised.observe(getViewLifecycleOwner(), (initialised) -> {
            // Both checks are needed: a false value, or a true value while another tab is
            // selected, leaves the current page alone.
            if(initialised && bottomAppBar.getSelectedItemId()==R.id._chat){
                showChat();
            }
        });

        // Reassigned on every view creation, so the static field always points at the newest bar.
        MainActivity.bottomNavigationView=bottomAppBar;

    }


}

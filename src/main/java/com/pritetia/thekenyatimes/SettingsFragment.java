/*
 * A fragment that inflates the settings layout and then fills four text views with one HTML anchor
 * each, making each anchor tappable. The lookups and text setup happen in onViewCreated rather
 * than onCreateView, because only then has the inflated layout been returned, so its child views
 * can be found.
 */
package com.pritetia.thekenyatimes;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {

    public SettingsFragment() {

    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each id must exist in fragment_settings; a missing one yields null, and the setText
        // below then throws.
        TextView fb = view.findViewById(R.id.fb);
        TextView twitter = view.findViewById(R.id.twitter);
        TextView yt = view.findViewById(R.id.yt);
        TextView tiktok = view.findViewById(R.id.tiktok);

        fb.setText(Html.fromHtml("<a href=\"https://www.facebook.com/examplenews\">@examplenews</a>"));
        // Without LinkMovementMethod the anchor is drawn as link text, but tapping it does not
        // open it.
        fb.setMovementMethod(LinkMovementMethod.getInstance());

        twitter.setText(Html.fromHtml("<a href=\"https://x.com/examplenews\">@examplenews</a>"));
        twitter.setMovementMethod(LinkMovementMethod.getInstance());

        yt.setText(Html.fromHtml("<a href=\"https://youtube.com/@examplenews\">@examplenews</a>"));
        yt.setMovementMethod(LinkMovementMethod.getInstance());

        tiktok.setText(Html.fromHtml("<a href=\"https://tiktok.com/@examplenews\">@examplenews</a>"));
        tiktok.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

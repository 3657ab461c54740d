// Stand-in for the app's Weex page fragment: without the Weex engine it only keeps the bundle URL
// it was asked to load.
package com.ralreno.oncon.weex;

import androidx.fragment.app.Fragment;

import com.ralreno.core.util.Log;

public class WeexBaseFragment extends Fragment {

    public String bundleUrl;

    /**
     * Only records the url and logs; no page is rendered.
     */
    public void load(String url) {
        bundleUrl = url;
        Log.info("WeexBaseFragment", "no Weex engine, bundle not rendered: " + url);
    }
}

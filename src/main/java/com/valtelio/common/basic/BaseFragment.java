package com.valtelio.common.basic;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class BaseFragment extends Fragment {
    /**
     * Maps view ids to found views. It is created on the first lookup.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while the fragment has no view. A found view is cached until onDestroyView, and
     * an id that is not found is looked up again on every call.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            hashMap.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so views from a destroyed hierarchy are not returned.
        clearViewCache();
    }
}

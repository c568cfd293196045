/*
 * Inflates the fragment_resellers layout and does nothing else: it has no arguments, state or
 * listeners, and newInstance simply returns a new instance.
 */
package ee.zenleno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ee.zenleno.R;

public class TemplateFragment extends Fragment {

    private static final String TAG = TemplateFragment.class.getSimpleName();

    public TemplateFragment() {
    }

    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_resellers, container, false);
    }

}

/*
 * Shows a door image through a PerspectiveDistortViewShow. The factory packs the door URL, the
 * selection points and the single-door flag into the fragment arguments, and onCreate reads them
 * back into fields. onCreateView then initializes the view with the points and flag before handing
 * it the URL. showDoor swaps the door later, and onDestroyView deinitializes the view before the
 * superclass tears it down.
 */
package ee.zenleno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ee.zenleno.Key;
import ee.zenleno.R;
import ee.zenleno.widget.PerspectiveDistortViewShow;

public class DoorFragment extends Fragment {

    private String doorUrl;
    private PerspectiveDistortViewShow perspectiveDistortViewShow;
    private int[] userSelectionPoints;
    private boolean isSingleDoor;

    /**
     * Values travel in the arguments bundle rather than a constructor, so the framework can
     * restore them when it recreates the fragment.
     */
    public static DoorFragment newInstance(String doorUrl, int[] doorPoints, boolean isSingleDoor) {
        DoorFragment fragment = new DoorFragment();
        Bundle args = new Bundle();
        args.putString(Key.doorUrl, doorUrl);
        args.putIntArray(Key.userSelectionPoints, doorPoints);
        args.putBoolean(Key.isSingleDoor, isSingleDoor);
        fragment.setArguments(args);
        return fragment;
    }

    public PerspectiveDistortViewShow getPerspectiveDistortViewShow() {
        return perspectiveDistortViewShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        if (getArguments() != null) {
            doorUrl = this.getArguments().getString(Key.doorUrl);
            userSelectionPoints = this.getArguments().getIntArray(Key.userSelectionPoints);
            isSingleDoor = this.getArguments().getBoolean(Key.isSingleDoor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_door, container, false);

        perspectiveDistortViewShow = (PerspectiveDistortViewShow) rootView.findViewById(R.id.perspectiveDistortViewShow);
        perspectiveDistortViewShow.initialize(userSelectionPoints, isSingleDoor);
        // Reads the doorUrl field rather than the argument, so a view rebuilt after showDoor shows
        // the latest door.
        perspectiveDistortViewShow.showDoor(doorUrl);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        perspectiveDistortViewShow.deinitialize();
        super.onDestroyView();
    }

    /**
     * Relies on the view field, which is set only in onCreateView, so call it while the view
     * exists.
     */
    public void showDoor(String doorUrl) {
        this.doorUrl = doorUrl;
        perspectiveDistortViewShow.showDoor(this.doorUrl);
    }
}

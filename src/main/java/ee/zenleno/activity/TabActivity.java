/*
 * Hosts three fragment tabs in R.id.container: selections, choose door and resellers. A save
 * action is visible only while the choose-door tab is selected. onCreate wires the click targets
 * and then opens the tab named by the stored Key.TAB_SELECTED. setTabSelected keeps icons,
 * backgrounds, text colors and save-button visibility consistent with the chosen tab.
 * enableChooseDoorButton and disableChooseDoorButton set the alpha that gates the choose-door
 * click, and hideSplashView fades out an overlay that is shown on a launch from SplashActivity.
 */
package ee.zenleno.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.fragment.ChooseDoorFragment;
import ee.zenleno.fragment.ResellersFragment;
import ee.zenleno.fragment.SelectionsFragment;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.LanguageHelper;

public class TabActivity extends FragmentActivity {

    /**
     * Values stored under Key.TAB_SELECTED. TAB_CHOOSE_DOOR and TAB_RESELLERS also serve as
     * fragment tags, and the save action looks up its fragment by TAB_CHOOSE_DOOR.
     */
    public static final String TAB_SELECTIONS = "TAB_SELECTIONS";
    public static final String TAB_CHOOSE_DOOR = "TAB_CHOOSE_DOOR";
    public static final String TAB_RESELLERS = "TAB_RESELLERS";

    private TextView tabSelections;
    private TextView tabChooseDoor;
    private TextView tabSaveDoor;
    private TextView tabResellers;

    private View tabSelectionsBg;
    private View tabChooseDoorBg;
    private View tabSaveDoorBg;
    private View tabResellersBg;

    /**
     * The three tabs whose text color follows the selection. The save action is not one of them.
     */
    private TextView[] tabs;

    private View splashView;

    private void setupSplashView() {
        splashView = findViewById(R.id.splashView);
        // Setting even a null click listener makes the view clickable, so the overlay absorbs taps
        // meant for the views beneath it.
        splashView.setOnClickListener(null);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The overlay appears only when both conditions hold: the activity was launched from
        // SplashActivity and the stored tab is selections.
        boolean fromSplashActivity = bundle != null && bundle.getBoolean(Key.fromSplashActivity);
        if (TAB_SELECTIONS.equals(MainApp.getInstance().getString(Key.TAB_SELECTED, "")) && fromSplashActivity) {
            splashView.setVisibility(View.VISIBLE);

            ImageView splash = (ImageView) splashView.findViewById(R.id.splash);
            splash.setImageResource(LanguageHelper.getSplashActivityLogo());
        } else {
            splashView.setVisibility(View.GONE);
        }
    }

    /**
     * After a 1000 ms delay the overlay fades to alpha 0 and is set to GONE when the fade ends. It
     * is skipped when the overlay is null or already GONE.
     */
    public void hideSplashView() {
        if (splashView != null && splashView.getVisibility() != View.GONE) {
            splashView.animate()
                      .alpha(0)
                      .withEndAction(new Runnable() {
                          @Override
                          public void run() {
                              splashView.setVisibility(View.GONE);
                          }
                      })
                      .setStartDelay(1000)
                      .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the framework from restoring old
        // fragments, so only the transaction for the stored tab fills the container.
        super.onCreate(null);
        setContentView(R.layout.activity_tab);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        setupSplashView();

        tabSelections = (TextView) findViewById(R.id.tabSelections);
        tabChooseDoor = (TextView) findViewById(R.id.tabChooseDoor);
        tabSaveDoor = (TextView) findViewById(R.id.tabSaveDoor);
        tabResellers = (TextView) findViewById(R.id.tabResellers);

        // On phones the background fields point at the TextViews themselves, so the same listener
        // and coloring code serves both layouts.
        if (isTablet) {
            tabSelectionsBg = findViewById(R.id.tabSelectionsBg);
            tabChooseDoorBg = findViewById(R.id.tabChooseDoorBg);
            tabSaveDoorBg = findViewById(R.id.tabSaveDoorBg);
            tabResellersBg = findViewById(R.id.tabResellersBg);
        } else {
            tabSelectionsBg = tabSelections;
            tabChooseDoorBg = tabChooseDoor;
            tabSaveDoorBg = tabSaveDoor;
            tabResellersBg = tabResellers;
        }

        View.OnClickListener saveDoorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.save_door_menu_pressed);

                // The save action works only while a fragment tagged TAB_CHOOSE_DOOR exists and is
                // visible. Otherwise the press is only tracked.
                ChooseDoorFragment chooseDoorFragment = (ChooseDoorFragment) getSupportFragmentManager().findFragmentByTag(TAB_CHOOSE_DOOR);

                if (chooseDoorFragment != null && chooseDoorFragment.isVisible()) {
                    chooseDoorFragment.tryToSavePicture();
                }
            }
        };

        tabSaveDoorBg.setOnClickListener(saveDoorListener);

        tabSaveDoorBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Index 1 is the top compound drawable, so tabSaveDoor must have a drawable in
                    // that position.
                    tabSaveDoor.getCompoundDrawables()[1].setColorFilter(ContextCompat.getColor(TabActivity.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                    tabSaveDoor.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.white));
                    tabSaveDoorBg.setBackgroundColor(ContextCompat.getColor(TabActivity.this, R.color.orange));
                } else {
                    tabSaveDoor.getCompoundDrawables()[1].clearColorFilter();
                    tabSaveDoor.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.orange));
                    tabSaveDoorBg.setBackgroundColor(ContextCompat.getColor(TabActivity.this, R.color.type1));
                }
                // Returning false leaves the event unconsumed, so saveDoorListener still receives
                // the click.
                return false;
            }
        });

        tabs = new TextView[] { tabSelections, tabChooseDoor, tabResellers };

        tabSelectionsBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.selections_menu_pressed);
                setSelectionsTab();
            }
        });

        tabChooseDoorBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab counts as enabled only at alpha 1f. The exact float comparison holds
                // because only 1f and 0.5f are ever set here.
                if (tabChooseDoor.getAlpha() == 1f) {
                    GAHelper.trackEvent(GAHelper.choose_door_menu_pressed);
                    setChooseDoorTab();
                }
            }
        });

        tabResellersBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.resellers_menu_pressed);
                setResellersTab();
            }
        });

        // With no stored value the selections tab opens. A value matching none of the cases leaves
        // the container empty.
        String tabSelected = MainApp.getInstance().getString(Key.TAB_SELECTED, TAB_SELECTIONS);
        switch (tabSelected) {
            case TAB_SELECTIONS:
                setSelectionsTab();
                break;
            case TAB_CHOOSE_DOOR:
                setChooseDoorTab();
                break;
            case TAB_RESELLERS:
                setResellersTab();
                break;
        }
    }

    private void setSelectionsTab() {
        // Each switch replaces whatever fragment the container holds with a new instance, even
        // when the same tab is chosen again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SelectionsFragment.newInstance())
                .commit();

        setTabSelected(tabSelections);
    }

    private void setChooseDoorTab() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ChooseDoorFragment.newInstance(), TAB_CHOOSE_DOOR)
                .commit();

        setTabSelected(tabChooseDoor);
    }

    private void setResellersTab() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ResellersFragment.newInstance(), TAB_RESELLERS)
                .commit();

        setTabSelected(tabResellers);
    }

    /**
     * Sets the active or inactive icon and background for the selections and resellers tabs, shows
     * the save action only for choose-door, and colors the chosen tab's text orange and the others
     * white.
     */
    private void setTabSelected(TextView tab) {
        if (tab == tabSelections) {
            tabSelections.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selections_active, 0, 0);
            tabSelectionsBg.setBackgroundColor(ContextCompat.getColor(this, R.color.type3));
        } else {
            tabSelections.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selections_inactive, 0, 0);
            tabSelectionsBg.setBackgroundResource(R.drawable.type3_bg);
        }

        if (tab == tabChooseDoor) {
            tabSaveDoorBg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the save button's space, so the layout does not
            // shift between tabs.
            tabSaveDoorBg.setVisibility(View.INVISIBLE);
        }

        if (tab == tabResellers) {
            tabResellers.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resellers_active, 0, 0);
            tabResellersBg.setBackgroundColor(ContextCompat.getColor(this, R.color.type3));
        } else {
            tabResellers.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resellers_inactive, 0, 0);
            tabResellersBg.setBackgroundResource(R.drawable.type3_bg);
        }

        for (TextView tabView: tabs) {
            if (tabView == tab) {
                tabView.setTextColor(ContextCompat.getColor(this, R.color.orange));
            } else {
                tabView.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * At full alpha, taps on the choose-door tab open it.
     */
    public void enableChooseDoorButton() {
        tabChooseDoor.setAlpha(1f);
    }

    /**
     * At half alpha, taps on the choose-door tab are ignored by its click listener.
     */
    public void disableChooseDoorButton() {
        tabChooseDoor.setAlpha(0.5f);
    }
}

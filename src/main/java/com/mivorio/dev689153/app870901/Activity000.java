/*
 * Start screen that lists the galleries by title and opens the one tapped. The base onCreate
 * inflates activity_000 through setContentView and makes the toolbar the action bar before this
 * onCreate fills the list. A tap at row i starts GALLERIES[i] through ActivityLauncher. The screen
 * names no parent class, so it shows no Up arrow.
 */
package com.mivorio.dev689153.app870901;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start and every screen's parent: lists the galleries by their titles and opens the
 * one tapped.
 */
public class Activity000 extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * Row i of the list opens GALLERIES[i], so this array and TITLES must keep the same length and
     * the same order.
     */
    private static final Class<?>[] GALLERIES = {Gallery178802.class, Gallery180446.class,
            Gallery180448.class, Gallery180484.class, Gallery180485.class, Gallery180487.class,
            Gallery180488.class, Gallery180563.class, Gallery180571.class};
    /**
     * The string resources are resolved in onCreate, so each row's text follows the device's
     * locale.
     */
    private static final int[] TITLES = {R.string.Gallery178802_activity_title,
            R.string.Gallery180446_activity_title, R.string.Gallery180448_activity_title,
            R.string.Gallery180484_activity_title, R.string.Gallery180485_activity_title,
            R.string.Gallery180487_activity_title, R.string.Gallery180488_activity_title,
            R.string.Gallery180563_activity_title, R.string.Gallery180571_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already made the toolbar the action bar, so this title shows in
        // the toolbar.
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // The view exists only because the base onCreate called setContentView before returning
        // here.
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's rows come from TITLES in order, so the position also indexes GALLERIES.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * With no names, getParentClass returns null, so pressing home falls through to the default
     * handling.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }
}

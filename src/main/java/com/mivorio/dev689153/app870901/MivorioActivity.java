package com.mivorio.dev689153.app870901;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail overrides to the theme, lets the screen set its content
 * view, makes the layout's Toolbar the action bar and offers Up to the first parent class that
 * exists.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the overrides must be in the theme before any view is inflated
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        if (isParentReachable() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = item.getItemId() == android.R.id.home ? getParentClass(this) : null;
        if (parent != null) {
            Intent intent = new Intent(this, parent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.launch(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // the first class named in getParentClassNamesArray() that exists, or null
    private static Class<?> getParentClass(MivorioActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException cnf) {
                // try the next one
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    // hook of the ad service: called when ads are to be loaded after the screen has started
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    // sets the screen's layout; called by onCreate before the subclass looks up its views
    protected abstract void setContentView();

    /**
     * The parent is reachable only under the named theme (the app's theme style is "material")
     * and when one of the screen's parent classes exists.
     */
    public static class ParentChecker {
        public boolean isReachable(MivorioActivity activity, String theme) {
            int themeId = ResourceHelper.getThemeId(activity);
            return theme.equals(activity.getResources().getResourceEntryName(themeId))
                    && getParentClass(activity) != null;
        }
    }
}

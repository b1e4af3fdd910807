/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with one fragment for each entry
 * of the photo files string array. A single caption-visibility flag is kept in step across all
 * live pages and survives activity recreation through the saved-state bundle. Setting a photo as
 * wallpaper first passes a storage-permission check, whose answer may come back later in
 * onRequestPermissionsResult. It then copies the asset into a public Pictures folder, finds or
 * creates a MediaStore entry and offers it to an ACTION_ATTACH_DATA chooser, falling back to
 * WallpaperManager when no app handles it. Sharing sends a content URI for the asset, and a
 * wallpaper-changed receiver shows a success toast only for changes this activity started.
 */
package com.mivorio.dev689153.app870901;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev689153.app870901.ads.AdSizes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery180488_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one checker; only isParentReachable uses
     * it.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    PhotoViewPager viewPager;
    /**
     * Besides serving pages, the adapter's fragments map is read by the captions toggle in
     * onOptionsItemSelected to reach pages that are currently alive.
     */
    PhotoPagerAdapter pagerAdapter;
    int currentPosition = -1;
    /**
     * Set to 2 in checkStoragePermission before any request is made, so the code that comes back
     * in onRequestPermissionsResult matches its case 2.
     */
    private int permissionRequestCode;
    /**
     * While true, onCreate reads "index_position" from the launching intent to choose the first
     * page shown.
     */
    private boolean restoreIndexFromExtras = true;

    /**
     * wallpaperEnabled gates the wallpaper menu entries and setAsWallpaper itself, and
     * shareEnabled gates sharing. captionsDefault is the starting caption state and also decides
     * whether the captions toggle stays in the options menu.
     */
    private boolean wallpaperEnabled = false, shareEnabled = false, captionsDefault = true;
    /**
     * Final, so the instance passed to registerReceiver in onCreate is the same one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * wallpaperPending is raised just before WallpaperManager.setStream and cleared by
     * WallpaperReceiver or on IOException, so the success toast only follows a change made here.
     * captionsVisible is the one caption state applied to every page.
     */
    private boolean wallpaperPending = false, captionsVisible = captionsDefault;
    /**
     * Fetched once in onCreate and passed to each fragment that getItem builds.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery180488_activity_title);

        // track caption visibility state so it's consistent across all pages
        captionsVisible =
                (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault);

        imageLoader = ImageLoader.getInstance(this);

        // track wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering anywhere else would unbalance
        // that call.
        registerReceiver(wallpaperReceiver, intentFilter);

        // set up the ViewPager and adapter
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; on a screen with density 2.0 this
        // gives a 32 px margin.
        final int pageMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // Routes page events here so onPageScrolled and onPageSelected can keep the caption state
        // of neighbouring pages in line.
        viewPager.setOnPageChangeListener(this);

        // jump to the item passed in the intent extras
        int indexValue = -1;
        // -1 is the sentinel for "no position given"; in that case the pager stays on page 0.
        if (restoreIndexFromExtras) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) indexValue = extras.getInt("index_position", -1);
        }
        // false jumps straight to the page without a smooth-scroll animation.
        if (indexValue != -1) viewPager.setCurrentItem(indexValue, false);

        // The same ad call is repeated in onDelayedAdLoad for the same layout and size.
        AdLoader.loadAd(
                this,
                findViewById(R.id.contentAdLayout),
                AdSizes.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 is the code that checkStoragePermission stores; any other code is passed to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(viewPager.getCurrentItem());

                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Entry point for both wallpaper menu paths. If the permission is already held, setAsWallpaper
     * runs at once. Otherwise the system request is made, after a rationale dialog when Android
     * asks for one. The answer arrives later in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {

        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String alertMessage = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons; only the positive button asks again,
                // and cancel falls to the empty default and does nothing.
                DialogInterface.OnClickListener onClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // the user accepted the explanation, request the permission again
                                        ActivityCompat.requestPermissions(Gallery180488_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);

                                        break;

                                    default:

                                }
                            }
                        };

                new AlertDialog.Builder(this)
                        .setMessage(alertMessage)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(Gallery180488_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);

            }
        } else {

            // Permission already granted, so no callback will follow and the wallpaper step runs
            // right away.
            setAsWallpaper(viewPager.getCurrentItem());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated from XML and then pruned; removeItem does nothing if an id is absent.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // With captions off by default, the toggle is taken out of the menu entirely.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            // The share item is added in code rather than inflated, and is pinned to the action
            // bar with its icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {

                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                share.setIcon(R.drawable.ic_share_black_24dp);

            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180488_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {

        // Swaps each unpinned detail theme for its pinned counterpart, with or without a
        // background image; any other style is returned unchanged.
        int result = super.getDetailOverridesResId();

        //Override unpinned with image, with pinned with image theme...
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else
        //Override unpinned no image to pinned no image ...
        if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;

    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int pos = viewPager.getCurrentItem();
        if (pos != -1) {
            // Group ids match those assigned in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed with no action, and any other group goes to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {

                        // Goes through the permission check, which ends in setAsWallpaper once
                        // writing to shared storage is allowed.
                        checkStoragePermission();

                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {

                        // createShareIntent returns null when the asset path is empty, so nothing
                        // is started for such a page.
                        Intent intent = createShareIntent(pos);
                        if (intent != null) {
                            startActivity(intent);
                        }

                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Items are told apart only by group id, because the item id is Menu.NONE.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.share:
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                if (shareIntent != null) startActivity(shareIntent);
                return true;
            case R.id.captions:
                // Flips the shared flag. The current page animates the change, and other live
                // pages switch without animation in the loop below.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updatePhotoFragment(currentItem, captionsVisible, true);
                // Walks every index, but the map holds no entry for pages never built and a
                // cleared reference for destroyed ones, so only live fragments change. Unlike
                // updatePhotoFragment, this never makes new fragments for pages off screen.
                int count = pagerAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    // only update fragments that are currently alive
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:

                // setAsWallpaper itself returns without effect unless wallpaperEnabled is set.
                checkStoragePermission();

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the super call, which restores the pager's fragments.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Brings the page at position and the one after it in line with captionsVisible. When
     * position is the last page, the bounds check in updatePhotoFragment ignores position + 1.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        updatePhotoFragment(position, captionsVisible, false);
    }

    /**
     * Returns the asset path for a page, or "" when the position is out of range or its array
     * entry is blank; callers treat "" as no image. With files[0] equal to "a.jpg", position 0
     * gives the gallery folder prefix followed by "a.jpg".
     */
    private String getPhotoAssetPath(int position) {

        String[] files = getResources().getStringArray(R.array.Gallery180488_photo_files);
        String result = "";

        if (position >= 0 && position < files.length) {
            if (!"".equals(files[position])) {
                result = "Gallery180488/gallery_870901_689153_180488/" + files[position];
            }
        }

        return result;
    }

    /**
     * instantiateItem returns the fragment already attached at that position or builds one through
     * getItem. The bounds check lets callers pass position + 1 on the last page, or -1, with no
     * effect.
     */
    private void updatePhotoFragment(int position, boolean captionVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionVisible, animate);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate, or the receiver would stay registered
        // to a destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(
                this,
                findViewById(R.id.contentAdLayout),
                AdSizes.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Wallpaper flow: copy the asset into Pictures, find or create its MediaStore row, then offer
     * the content URI to an ACTION_ATTACH_DATA chooser. When no activity can take it,
     * WallpaperSupport's fallback or a direct WallpaperManager stream is used. On older systems
     * without attach support, the asset is streamed to WallpaperManager directly.
     */
    private void setAsWallpaper(int position) {

        String path = getPhotoAssetPath(position);

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {

                if (wallpaperEnabled) {

                    if (path != "") {

                        Uri path_uri = saveImageToPictures(position, wallpaperEnabled);
                        File photo_to_wallpaper = new File(path_uri.getPath());

                        Uri photo_uri = null;
                        ContentResolver cr = this.getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectArgs = new String[]{photo_to_wallpaper.getAbsolutePath()};
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectArgs, null);

                        if (cursor != null && cursor.moveToFirst()) {

                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // For example, row id 42 becomes the external images content URI with
                            // "/42" appended.
                            photo_uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else if (photo_to_wallpaper.exists()) {

                            // No row yet, so one is inserted holding only the file path, which
                            // yields a new content URI.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photo_to_wallpaper.getAbsolutePath());
                            photo_uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        // Closed after both branches, whichever of them ran.
                        if (cursor != null) cursor.close();

                        if (photo_uri != null) {

                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(photo_uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app picked in the chooser open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // ActivityNotFoundException means no installed app accepts
                                // ACTION_ATTACH_DATA, which triggers the fallbacks below.
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.startFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {

                                                // Raised before setStream so that a
                                                // wallpaper-changed broadcast caused by this call
                                                // finds it set; it is lowered again if reading the
                                                // asset fails.
                                                wallpaperPending = true;
                                                InputStream is = this.getResources().getAssets().open(path);
                                                try {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(is);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even when setStream throws.
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();

                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }


                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } else {

                if (path != "") {
                    try {

                        // Same direct path as the chooser fallback, for systems where the
                        // attach-data route is not taken.
                        wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(path);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }


                }
            }
        }

    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag directly; the flag
     * is reset after each toast so one change produces one message.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter
            extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page position let the activity reach live fragments without
         * keeping them alive; FragmentStatePagerAdapter still owns them.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place, but its cleared reference now returns null to later
            // lookups.
            WeakReference<Fragment> weak_fragment = this.fragments.get(position);
            if (weak_fragment != null) {
                weak_fragment.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // The page count is the length of the files array, read from resources on each call.
            return res.getStringArray(R.array.Gallery180488_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Resources res = getResources();
            if (res != null) {

                String[] files = res.getStringArray(R.array.Gallery180488_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery180488_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery180488_photo_captions);

                if (files != null && titles != null && captions != null) {
                    // titles and captions are indexed with the same position, so they must be at
                    // least as long as files. Each new fragment starts with the current
                    // captionsVisible.
                    return PhotoViewerFragment.newInstance("Gallery180488/gallery_870901_689153_180488/" + files[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the already attached fragment when one exists. The map entry is
            // replaced on every call so it points at the fragment actually in use.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weak_fragment = this.fragments.get(position);
                if (weak_fragment != null) {
                    weak_fragment.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    private Uri saveImageToPictures(int position, boolean isWallpaper) {

        String path = getPhotoAssetPath(position);
        Uri androidDiskUri = null;
        File androidDiskFile = null;

        if (path != "") {

            Uri assetFileUri = Uri.parse(path);
            if (assetFileUri != null) {

                String name = assetFileUri.getLastPathSegment();

                // The extension keeps its dot: "photo.jpg" gives ".jpg", and a name without a dot
                // gives "".
                String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

                if (isWallpaper) {

                    if (name == null || "".equals(name)) {

                        name = "wallpaper";
                        extension = ".jpg";

                    } else {

                        // Wallpaper copies keep the original extension under the base name
                        // "wallpaper", so "photo.png" becomes "wallpaper.png", or "wallpaper1.png"
                        // if that is taken.
                        name = "wallpaper";

                    }

                } else {

                    if (name == null || "".equals(name)) {

                        name = "image";
                        extension = ".jpg";

                    }

                }

                File parentDir;
                // From Froyo on, the public Pictures directory comes from its dedicated API; older
                // versions build the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
                } else {
                    parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
                }

                if (!parentDir.exists()) {
                    // mkdirs creates any missing parent folders as well.
                    parentDir.mkdirs();
                }

                // pick a file name in the pictures folder that is not taken yet
                String diskPath = parentDir.getAbsolutePath();
                if (diskPath != null) {
                    diskPath = uniqueFilePath(diskPath, name, extension);
                }

                if (diskPath != null) {
                    androidDiskUri = Uri.parse(diskPath);
                    if (androidDiskUri != null) {
                        androidDiskFile = new File(androidDiskUri.getPath());
                    }
                }

                // Copy the file.
                if (androidDiskFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(path), androidDiskFile);
                        // The scan broadcast asks the media scanner to index the new file so that
                        // gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, androidDiskUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy when the asset cannot be read or written.
                        androidDiskFile.delete();
                    }
                }

            }

        }

        return androidDiskUri;

    }


    /**
     * Streams the asset through an 8 KiB buffer into the destination file. Any IOException is
     * printed and rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile(
            AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {

        OutputStream out = null;
        InputStream in = null;

        try {

            byte[] buf = new byte[8192];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written,
            // so a short final chunk is copied exactly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {

            e.printStackTrace();
            throw e;

        } finally {

            try {
                // Closing the buffered output stream also flushes its remaining bytes to the file.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    private static String uniqueFilePath(String folder,
                                         String name,
                                         String extension) {
        String fileName = name + extension;
        File saveFile = new File(folder, fileName);

        int index = 0;
        while (saveFile.exists()) {
            index += 1;
            fileName = name + index + extension;
            saveFile = new File(folder, fileName);
        }

        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Builds an ACTION_SEND with EXTRA_STREAM set to a content URI made of the app's file asset
     * provider authority and the asset path, wrapped in a chooser. It returns null when sharing is
     * off or the page has no asset path.
     */
    private Intent createShareIntent(int position) {

        Intent result = null;
        if (shareEnabled) {

            if (shareEnabled) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to image/jpeg whatever the asset's extension.
                shareIntent.setType("image/jpeg");
                String path = getPhotoAssetPath(position);
                if (path != "") {
                    Uri myUri = Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                    result = shareIntent;
                }
            }

        }

        if (result != null) {
            result = Intent.createChooser(result, getString(R.string.share_using));
        }

        return result;

    }

}

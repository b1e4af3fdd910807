/*
 * Shows a swipeable sequence of images packaged as app assets, each page carrying a title and
 * caption, with options to toggle captions, share the current image or set it as wallpaper. The
 * pager adapter builds one fragment per entry of the photo file-name array and keeps weak
 * references to live fragments, so caption visibility can be pushed to them when the user toggles
 * it or swipes. Setting a wallpaper first passes a storage permission check, then copies the asset
 * into the public pictures folder, finds or inserts its media-store row and hands that content URI
 * to a chooser; if no app answers, the asset stream is written to the wallpaper manager instead. A
 * receiver registered in onCreate and unregistered in onDestroy turns the wallpaperPending flag
 * into a success toast. Caption visibility survives recreation through the saved-instance bundle.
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
import android.view.MenuInflater;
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

/**
 * Image viewer activity
 *
 */
public class Gallery178802_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
     /**
      * Both are assigned in onCreate, and every menu, page and permission callback dereferences
      * them, so none of those may run before onCreate.
      */
     PhotoPagerAdapter adapter;
     PhotoViewPager pager;
     int currentPosition = -1;
     /**
      * When true, onCreate reads the "index_position" intent extra to choose the starting page.
      */
     private boolean showInitialPosition = true;

    /**
     * Feature switches that decide which menu and context-menu items exist and whether the
     * wallpaper and share actions do anything. defaultCaptionsVisible also decides whether the
     * captions menu item is kept.
     */
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = false;
    private boolean defaultCaptionsVisible = true;

    /**
     * Held as one instance so the same object can be registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before the asset stream is handed to WallpaperManager, and cleared by the receiver
     * after its toast or on an IOException. The success toast therefore appears only for a
     * wallpaper change this activity started.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = defaultCaptionsVisible;
    private Uri exportImageToPictures(int position, boolean forWallpaper) {
        Uri newImageUri = null;
        String photoFilePath = getPhotoPath(position);

        if (photoFilePath == "") {
            return newImageUri;
        }

        Uri parsedUri = Uri.parse(photoFilePath);
        if (parsedUri != null) {
            File newFile = null;
            String newName = "";
            String newSuffix = "";
            String oldName = "";
            String oldSuffix = "";

            oldName = parsedUri.getLastPathSegment();
            // The suffix keeps the dot and comes from the last dot only: "a.b.jpg" gives ".jpg",
            // and a name without a dot gives "".
            oldSuffix = oldName != null && oldName.contains(".") ? oldName.substring(oldName.lastIndexOf(".")) : "";
            if (forWallpaper) {
                if (oldName != null && !"".equals(oldName)) {
                    newName = "wallpaper";
                    newSuffix = oldSuffix;
                } else {
                    newName = "wallpaper";
                    newSuffix = ".jpg";
                }
            } else {
                if (oldName != null && !"".equals(oldName)) {
                    newName = oldName;
                    newSuffix = oldSuffix;
                } else {
                    newName = "image";
                    newSuffix = ".jpg";
                }
            }

            File newDirectory;
            // On API 8 and above the system public Pictures directory is used; older builds
            // assemble the same layout by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                newDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
            } else {
                newDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
            }
            // The mkdirs result is not checked. If the folder cannot be made, opening the output
            // stream throws an IOException, which the catch below handles.
            if (!newDirectory.exists()) {
                newDirectory.mkdirs();
            }

            String newUriString = newDirectory.getAbsolutePath();

            if (newUriString != null) {
                newUriString = uniqueFileUri(newUriString, newName, newSuffix);
            }
            if (newUriString != null) {
                newImageUri = Uri.parse(newUriString);
                if (newImageUri != null) {
                    newFile = new File(newImageUri.getPath());
                }
            }

            if (newFile != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package. A compressed asset makes it throw an IOException, which lands in
                    // the catch below.
                    AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoFilePath);
                    copyAssetToFile(assetFd, newFile);

                    // Asks the media scanner to index the new file. setAsWallpaper later looks the
                    // file up in MediaStore by path, but the scan runs asynchronously, so that
                    // lookup may still find nothing.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));

                } catch (IOException ex) {
                    ex.printStackTrace();
                    // Removes the partly written or empty file so no broken image is left in the
                    // pictures folder.
                    newFile.delete();
                }
            }
        }

        return newImageUri;
    }

    private static String uniqueFileUri(String path, String name, String suffix) {
        int suffix_value = 0;
        String test_name = name + suffix;
        File file = new File(path, test_name);
        while (file.exists()) {
            ++suffix_value;
            test_name = name + suffix_value + suffix;
            file = new File(path, test_name);
        }
        return "file://" + path + File.separator + test_name;
    }

    /**
     * Streams the asset into the file in 8 KB chunks through buffered streams. Errors are logged
     * and rethrown so the caller can delete the target file. Closing the streams in finally also
     * flushes the buffered output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));

            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Obtained in onCreate and passed to each page fragment that getItem creates.
     */
    private ImageLoader imageLoader = null;

    /**
     * Builds an ACTION_SEND intent whose stream is a content URI: the app's file asset provider
     * authority followed by the asset-relative photo path. The intent is then wrapped in a
     * chooser. Returns null when sharing is off or the position has no photo. The MIME type is
     * image/jpeg whatever the file's extension.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled){
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String imageFilePath = getPhotoPath(position);
                if (imageFilePath != "") {
                    Uri imageUri = Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + imageFilePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Maps a page index to an asset-relative path by adding the gallery folder prefix to the
     * file-name array entry. An out-of-range index or a blank entry gives "", which every caller
     * checks for before using the path.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFileNames =
            getResources().getStringArray(R.array.Gallery178802_photo_files);
        if (position >= 0 && position < photoFileNames.length
                && !"".equals(photoFileNames[position])) {
            photoPath = "Gallery178802/gallery_870901_689153_178802/" +
                photoFileNames[position];
        }
        return photoPath;
    }
    /**
     * On API 9 and above, or when WallpaperSupport reports attach-data support, it exports the
     * image, resolves a MediaStore content URI and offers ACTION_ATTACH_DATA through a chooser. If
     * no activity handles that intent, it uses the WallpaperSupport fallback or writes the asset
     * stream directly. Older builds without that support go straight to the direct write.
     */
    private void setAsWallpaper(int position) {
        // First check to see if wallpaper setting is enabled
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {

                        Uri imageUri = exportImageToPictures(position, wallpaperEnabled);
                        // exportImageToPictures returns null only for an empty photo path, and
                        // that case is excluded just above, so imageUri is set here.
                        File file = new File(imageUri.getPath());
                        String imagePath = file.getAbsolutePath();
                        // Now we need to get its URI in content:// format
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing media row whose DATA column equals the exported
                        // file's absolute path. This is the row the scan broadcast may already
                        // have created.
                        Cursor cursor = cr.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);

                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            contentUri = Uri.withAppendedPath(baseUri, "" + id);
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) cursor.close();

                        boolean needDefaultWallpaperMethod = false;
                        if (contentUri != null) {
                            Intent wallPaper = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallPaper.setDataAndType(contentUri, "image/*");
                            wallPaper.putExtra("mimeType", "image/*");
                            // These flags let whichever app the user picks open the content URI.
                            wallPaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(wallPaper, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No app can take ATTACH_DATA here, so the code drops to the
                                // in-app wallpaper methods below.
                                needDefaultWallpaperMethod = true;
                            }
                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }

                        if (needDefaultWallpaperMethod) {
                            //Deliberately fall through to the old wallpaper code
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.startFallback(Gallery178802_Content.this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        // Set before setStream, because the resulting
                                        // WALLPAPER_CHANGED broadcast is what makes the receiver
                                        // show its success toast.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            // The asset stream is closed even if setStream throws.
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    // Error setting wallpaper, let the user know.
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) {
                                    // nothing more to do
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms without attach-data support write the asset directly as the
                // wallpaper, with the same pending flag and error toast as the fallback above.
                String photoPath = getPhotoPath(position);
                try {
                    if (photoPath != "") {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    // Error setting wallpaper, let the user know.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Checks write-storage permission. If it is granted, the current page becomes the wallpaper at
     * once. Otherwise the code either shows a rationale dialog whose OK button requests the
     * permission, or requests it directly. Both requests use code 2, and
     * onRequestPermissionsResult resumes the wallpaper action for that code.
     */
    private void checkStoragePermission() {
        final int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequestCode = 2;
        if (permCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String permText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the positive button starts the request; cancel leaves the
                        // permission unrequested and sets no wallpaper.
                        switch (whichButton){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery178802_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                break;
                            default:
                                // no need to do anything here
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(Gallery178802_Content.this)
                        .setMessage(permText)
                        .setPositiveButton(android.R.string.ok, dialogButtonListener)
                        .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Items are told apart by group id (1 for wallpaper, 3 for share) rather than item id, which
     * is 0 for both. onContextItemSelected switches on these group ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            // Group 2 is consumed without action. Unknown groups go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper, but only if it is enabled in this program
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;

                case 2:
                    // take no action
                    break;

                case 3:
                // Attempt to share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * The inflated menu is trimmed according to the feature switches. The share action is added in
     * code under R.id.share, which onOptionsItemSelected matches, and is always shown in the
     * toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!defaultCaptionsVisible) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set to 2 by checkStoragePermission and read by the rationale dialog's callback; it must
     * match the case in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The current page is updated with animation through updateFragment. Other live
            // fragments found in fragmentRefs change without animation. Pages created later pick
            // up the new value in getItem.
            case R.id.captions:
                // Toggle the captions state
                captionsVisible = !captionsVisible;
                int position = pager.getCurrentItem();
                updateFragment(position, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment registered = null;
                    // A missing entry or an entry whose fragment has been collected gives null and
                    // is skipped.
                    final WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    if (ref != null) {
                        registered = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)registered;
                    if (i != position && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                checkStoragePermission();
                break;

            case R.id.share:
                // Attempt to share
                int position_share = pager.getCurrentItem();
                Intent shareIntent = createShareIntent(position_share);
                if (shareIntent != null) startActivity(shareIntent);
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    /**
     * On FragmentStatePagerAdapter, instantiateItem returns the fragment already attached for the
     * position or creates one. The range check keeps position+1 from onPageScrolled from going
     * past the last page.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animated) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animated);
            }
        }
    }

    /**
     * While a page is dragged, the page at position and the one after it are both on screen, so
     * both are kept in step with the caption state without animation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsVisible, false);
        updateFragment(position+1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        //noinspection ConstantConditions
        pager.activeView = null;
        // Makes sure the newly selected page shows the current caption state.
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery178802_activity_title);

        // Restores the caption toggle, using true when the key is missing; a fresh start uses the
        // default instead.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = defaultCaptionsVisible;
        }

        imageLoader = ImageLoader.getInstance(this);
        // Listen for wallpaper changes so we can display a toast when they take place.
        final IntentFilter wallpaperUpdate = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperUpdate);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts a 16 dp page gap to pixels; at a display density of 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics()
        ));

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        int index = -1;

        if(showInitialPosition) {
            final Bundle extras = getIntent().getExtras();

            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
        }

        // -1 means no extra was given, or showInitialPosition is off, so the pager stays on its
        // first page.
        if(index != -1) {
            pager.setCurrentItem(index, false);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSizes.CONTENT);
    }

    /**
     * Adapter for the {@link android.support.v4.view.ViewPager}.
     * Provides the fragment for each page.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the last fragment instantiated there. The references are weak so
         * that fragments destroyed by the state adapter can still be collected. destroyItem clears
         * an entry's reference but leaves its key in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Called by the state adapter when no fragment exists for a position. It indexes three
         * parallel resource arrays with the same position, so the titles and captions arrays need
         * at least as many entries as the file-names array that getCount counts. The current
         * captionsVisible is passed so new pages match the toggle.
         */
        @Override
        public Fragment getItem(int position) {

            final Resources resources = getResources();

            if(resources == null) {
                return null;
            }

            final String[] fileNames = resources.getStringArray(R.array.Gallery178802_photo_files);
            final String[] photoTitles = resources.getStringArray(R.array.Gallery178802_photo_titles);
            final String[] photoCaptions = resources.getStringArray(R.array.Gallery178802_photo_captions);

            if (fileNames == null || photoTitles == null || photoCaptions == null) {
                return null;
            }

            return PhotoViewerFragment
                    .newInstance("Gallery178802/gallery_870901_689153_178802/" + fileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
        }

        @Override
        public int getCount() {
            // The page count is the length of the file-names array, read again from resources on
            // every call.
            return getResources().getStringArray(R.array.Gallery178802_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the superclass returns the fragment, any older reference stored for this
            // position is cleared and replaced, so the map points to the live fragment.
            final Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                final WeakReference<Fragment> oldFrag = fragmentRefs.get(position);
                if (oldFrag != null) {
                    oldFrag.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the weak reference stops caption updates from reaching a fragment whose
            // page was destroyed.
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> oldFrag = fragmentRefs.get(position);
            if (oldFrag != null) {
                oldFrag.clear();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery178802_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared ParentChecker with the "material" argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout used in onCreate.
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(Gallery178802_Content.this, contentAdLayout, AdSizes.CONTENT);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver fires on every wallpaper change, including ones made by other apps, but
            // it toasts only while a change started here is pending.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under "CaptionState", which onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same "CaptionState" key, with true as the default when the key is missing.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the storage request made by checkStoragePermission. Only the first result is
        // checked because exactly one permission was requested. If it is denied, nothing happens.
        switch (requestCode) {
            case 2:
                {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        int position = pager.getCurrentItem();
                        setAsWallpaper(position);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}

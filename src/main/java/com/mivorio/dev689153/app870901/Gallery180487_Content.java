/*
 * Shows photos bundled as app assets in a swipeable pager, one fragment per page, and lets the
 * user toggle captions, share the current photo or set it as wallpaper. The adapter builds each
 * page from three parallel string arrays of file names, titles and captions. It keeps weak
 * references to live fragments so that a caption toggle can reach pages already on screen. Setting
 * a wallpaper checks the storage permission, copies the asset to a uniquely named file under the
 * public Pictures folder, finds or inserts its MediaStore row and offers an ACTION_ATTACH_DATA
 * chooser, with WallpaperManager used directly when no chooser can start. Caption visibility
 * survives recreation through the "CaptionState" bundle key.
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

public class Gallery180487_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it about this activity with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Set to 2 before any permission request so that the dialog's request and the direct request
     * both land in case 2 of onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    int pendingIndex = -1;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It shows a toast only while
     * wallpaperPending is set, so wallpaper changes made by other apps stay silent, and clearing
     * the flag limits it to one toast per request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys pages that scroll out of range and rebuilds them through
     * getItem, so a fragment for a position can be replaced at any time; pageFragments follows
     * those changes.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        /**
         * Maps a page position to its current fragment. The references are weak so the map never
         * keeps a destroyed fragment alive, and destroyed entries are cleared rather than removed,
         * so get() on them returns null.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        @Override
        public final Fragment getItem(int position) {

            // Stays null when resources or any of the three arrays are unavailable.
            Fragment rv = null;

            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery180487_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery180487_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery180487_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The arrays are read as parallel lists indexed by the same position, and
                    // getCount uses the files array alone, so titles and captions need at least as
                    // many entries as files. The path prefix is the same one getPhotoAssetPath
                    // builds.
                    String filepath = "Gallery180487/gallery_870901_689153_180487/" + files[position];
                    // The current captionsVisible is passed in so that a page created after a
                    // toggle starts in the right state.
                    rv = PhotoViewerFragment.newInstance(filepath, titles[position], captions[position], captionsVisible, imageLoader);
                }
            }

            return rv;
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array only.
            return getResources().getStringArray(R.array.Gallery180487_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference but keeps the key, so the toggle loop in
            // onOptionsItemSelected sees a null fragment for this position.
            WeakReference<Fragment> f = pageFragments.get(position);
            if (f != null) {
                f.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached for this position if there is one,
            // otherwise one built by getItem. The cast relies on getItem only ever building
            // PhotoViewerFragment pages.
            Object rv = super.instantiateItem(container, position);
            if (rv != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) rv;
                WeakReference<Fragment> f = pageFragments.get(position);
                if (f != null) {
                    f.clear();
                }
                // Replaces any earlier reference for this position, so the map always points at
                // the newest fragment.
                pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return rv;
        }
    }

    private Uri saveImageFile(int position, boolean forWallpaper) {

        Uri rv = null;

        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {

            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                // set defaults from asset name
                String lastSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot and is taken after the last one, so "a.b.jpg" gives
                // ".jpg" and a name without a dot gives "".
                String assetFileExt = lastSegment != null && lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
                String destFileName = lastSegment;
                String destFileExt = assetFileExt;

                // For wallpaper use file name rather than asset name
                if (forWallpaper) {
                    // Wallpaper copies always use the base name "wallpaper", so repeated requests
                    // produce wallpaper.jpg, wallpaper1.jpg and so on rather than overwriting.
                    destFileName = "wallpaper";
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        destFileExt = lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
                    } else {
                        // With no usable asset name the copy is assumed to be a JPEG.
                        destFileExt = ".jpg";
                    }
                } else if (lastSegment == null || "".equals(lastSegment)) {
                    // Same ".jpg" default for ordinary saves when the asset path has no last
                    // segment.
                    destFileName = "image";
                    destFileExt = ".jpg";
                }

                File directory;
                // getExternalStoragePublicDirectory exists from API 8. Older builds build the same
                // Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
                }

                // create the dst dir if necessary
                if (!directory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    directory.mkdirs();
                }

                // mkdirs may have failed above. In that case the copy below throws, and the catch
                // removes whatever file reference was made.
                String dstDir = directory.getAbsolutePath();

                // Get the URI to use for the file
                String dstFile = (dstDir != null) ? buildUniqueFileUri(dstDir, destFileName, destFileExt) : null;

                // Parse the destination URI
                Uri dstUri = (dstFile != null) ? Uri.parse(dstFile) : null;
                // The result is assigned before the copy, so the destination URI is returned even
                // when the copy throws (the partial copy is then deleted). Callers must not assume
                // the file exists; setWallpaperFromPhoto checks imageFile.exists() before inserting
                // a MediaStore row.
                rv = dstUri;
                File dstFileRef = (dstUri != null) ? new File(dstUri.getPath()) : null;
                if (dstFileRef != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. A compressed asset throws here, and the catch below handles
                        // that like any other copy failure.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), dstFileRef);
                        // Need to tell the MediaScanner about the file, so it can be accessed by another app
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so no truncated image stays in the gallery
                        // folder.
                        dstFileRef.delete();
                    }

                }
            }
        }

        return rv;
    }

    private static String buildUniqueFileUri(String dirPath, String fileName, String extension) {

        // To build URI string, leave the '/' off the end of dirPath - added in here instead
        String newFileName = fileName + extension;

        // Test for the existence of this filename, augment with a counter until a unique value generated
        File dstFileRef = new File(dirPath, newFileName);
        int augmentingCounter = 0;
        while (dstFileRef.exists()) {
            augmentingCounter++;
            newFileName = fileName + augmentingCounter + extension;
            dstFileRef = new File(dirPath, newFileName);
        }

        // dirPath comes from getAbsolutePath without a trailing separator, so exactly one is added
        // here.
        return "file://" + dirPath + File.separator + newFileName;
    }

    /**
     * Streams the asset into dst through an 8 KB buffer. Failures are logged and rethrown so
     * saveImageFile can delete the target. Both streams are closed in finally, the input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {

        InputStream inStream = null;
        OutputStream outStream = null;

        try {

            byte[] buffer = new byte[8 * 1024];

            // open the asset
            inStream = new BufferedInputStream(src.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dst));

            // now write the data to the destination stream
            int length;
            // read returns -1 at end of stream. Only length bytes are written because the last
            // chunk usually fills just part of the buffer.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * These flags gate the wallpaper and share entries in both menus and are checked again before
     * each action runs.
     */
    private boolean wallpaperAllowed = false;
    private boolean shareAllowed = false;

    /**
     * When the permission is already granted, the current page is set as wallpaper at once.
     * Otherwise a rationale dialog or a direct request is shown, and the wallpaper is set later
     * from onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is true after the user has declined before, so they see the explanation before
            // being asked again. Cancel just closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery180487_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission already obtained, set the wallpaper
            setWallpaperFromPhoto(pager.getCurrentItem());
        }
    }

    /**
     * The page is read from the pager when the result arrives, so a swipe while the permission
     * prompt was open changes which photo is used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaperFromPhoto(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Flips the shared flag, which every later page picks up in getItem, and then pushes
            // it to pages that already exist.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                // Only the current page changes with a fade. Other live pages get the
                // new state silently, and pages whose fragment was collected are skipped.
                refreshFragment(currentIndex, captionsVisible, true);
                // Runs over all positions, but only live pages hold a non-null reference, so
                // off-screen pages are left to getItem.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.pageFragments.get(i);
                    if (reference != null) {
                        pageFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                // A null intent means sharing is off or the page has no asset, so nothing is
                // started.
                Intent intent = createShareIntent(pager.getCurrentItem());
                if (intent != null) startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream points at the asset path through the app's content
     * provider, wrapped in a chooser. Returns null when sharing is off or the index has no asset.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareAllowed) {
            if (shareAllowed) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPhoto = getPhotoAssetPath(index);
                if (assetPhoto != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + assetPhoto));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns "" for an index outside the files array or a blank entry. For example, index 3 with
     * three files gives "". Every caller checks for "" before using the path.
     */
    private String getPhotoAssetPath(int index) {
        String rv = "";
        String[] files = getResources().getStringArray(R.array.Gallery180487_photo_files);
        if (index >= 0 && index < files.length && !"".equals(files[index])) {
            rv = "Gallery180487/gallery_870901_689153_180487/" + files[index];
        }
        return rv;
    }

    /**
     * Items are removed from the inflated XML menu by flag, and the share item is added in code as
     * an always-visible toolbar action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem mi;

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!defaultCaptionState) {
                // The captions item is kept only when captions start visible by default.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // If share visible, turn into action item

        if (shareAllowed) {
            mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (mi != null) {

                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mi.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // The superclass may add its own items to the same menu afterwards.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item id and the order are 0, so context items are told apart by group id only, which
     * is what onContextItemSelected switches on.
     */
    private static final int MENU_WALLPAPER = 0;
    private static final int MENU_SHARE = 0;
    private static final int MENU_ORDER = 0;

    private static final int MENU_GROUP_WALLPAPER = 1;
    private static final int MENU_GROUP_RESTORE = 2;
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * The header is always set. Each entry is added only when its feature flag allows it, so the
     * menu can be left with no entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            menu.add(MENU_GROUP_WALLPAPER, MENU_WALLPAPER, MENU_ORDER, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
           menu.add(MENU_GROUP_SHARE, MENU_SHARE, MENU_ORDER, R.string.photo_context_menu_share);
        }
    }

    /**
     * Dispatches on group id. The restore group is consumed without doing anything, and unknown
     * groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = pager.getCurrentItem();
        // pager.getCurrentItem() is compared with -1 before use, and with -1 the whole menu is
        // left to the superclass.
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case MENU_GROUP_WALLPAPER:
                    if (wallpaperAllowed) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case MENU_GROUP_SHARE:
                    if (shareAllowed) {
                        Intent shareIntent = createShareIntent(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case MENU_GROUP_RESTORE:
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
     * When true, onCreate jumps to the page given by the "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * The caption state used when nothing was saved, and also whether the captions menu item
     * exists at all.
     */
    private boolean defaultCaptionState = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before this activity changes the wallpaper so WallpaperReceiver knows the change
     * came from here, and reset when the change fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Only a starting value: onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = defaultCaptionState;
    private ImageLoader imageLoader = null;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Does nothing unless wallpaperAllowed. On the preferred route the photo is saved to a file, a
     * MediaStore content Uri is found or created for it and other apps are offered it through a
     * chooser. On older systems, or when no chooser activity exists, the asset is streamed
     * straight into WallpaperManager.
     */
    private void setWallpaperFromPhoto(int index) {

        if (wallpaperAllowed) {
            // API 9 and above, or when WallpaperSupport reports ACTION_ATTACH_DATA support, take
            // the chooser route.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.isAttachDataSupported())) {
                // Preferred method
                if (wallpaperAllowed) {
                    String assetPath = getPhotoAssetPath(index);
                    if (assetPath != "") {

                        // Need a file
                        Uri imageFileUri = saveImageFile(index, wallpaperAllowed);
                        // The Uri is used without checking the file, since saveImageFile returns
                        // the destination even when the copy failed; the exists() check below
                        // decides whether a row may be inserted.
                        File imageFile = new File(imageFileUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        Uri uri = null;
                        // Looks for a MediaStore row whose DATA column equals the saved path, so a
                        // file the media scanner has already indexed is reused instead of inserted
                        // twice.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);

                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the item Uri from the row id, for example id 42 gives
                            // .../images/media/42.
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed on every path once the id is read, before any activity is
                        // started.
                        if (cur != null) cur.close();
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The receiving app needs these grants to open the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {

                                // When no activity handles the chooser, a WallpaperSupport
                                // fallback is tried before setting the wallpaper directly.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.startFallback(this);
                                } else {
                                    try {
                                        // No chooser available, so set the wallpaper directly
                                        String photoPath = assetPath;
                                        if (photoPath != "") {
                                            try {
                                                // Raised before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // finds it set, and lowered again if the stream
                                                // fails.
                                                wallpaperPending = true;
                                                InputStream ins = getResources().getAssets().open(photoPath);
                                                try {
                                                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(ins);
                                                } finally {
                                                    ins.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Ignored
                                    }
                                }
                            }
                        } else {
                            // Without a MediaStore Uri there is nothing to hand to other apps, so
                            // the failure is reported right away.
                            Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                        }
                    }
                }
            } else {
                // Prior to Gingerbread, set the wallpaper directly
                String photoPath = getPhotoAssetPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(photoPath);
                        try {
                            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(ins);
                        } finally {
                            ins.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart, so this screen always uses a
        // pinned style. Any other style passes through unchanged.
        int rv =  super.getDetailOverridesResId();
        if (rv == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            rv = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (rv == R.style.DetailOverrides_UnpinnedNoImage) {
            rv = R.style.DetailOverrides_PinnedNoImage;
        }
        return rv;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180487_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Order matters here. captionsVisible is set before the adapter exists, so the first pages
     * built get the right state, and the receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery180487_activity_title);

        // A saved bundle wins, with true if it lacks the key; otherwise the default applies.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;

        imageLoader = ImageLoader.getInstance(this);

        final IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        registerReceiver( wallpaperReceiver, filter );

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // 16dp turned into pixels for the current density, for example 32 px at density 2.0.
        int defaultMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        pager.setPageMargin(defaultMarginPx);
        pager.setAdapter(pagerAdapter);
        // This activity listens to scrolls and selections so captions follow page changes.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle params = getIntent().getExtras();
            // -1 means no jump was requested. The jump is not animated, so intermediate pages are
            // not scrolled through.
            int indexPosition = (params != null) ? params.getInt("index_position", -1) : -1;

            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }

        final LinearLayout contentAdLayoutFixed = findViewById(R.id.contentAdLayout);
        // The same ad is loaded again into the same layout from onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayoutFixed, AdSizes.CONTENT);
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout contentAdLayoutFixed = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayoutFixed, AdSizes.CONTENT);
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        if (savedInstanceState != null) {
            // Read before super so that the fragments restored by the superclass see the saved
            // caption state when they are refreshed.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Same key that onCreate and onRestoreInstanceState read.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * The bounds check makes out-of-range positions, such as position + 1 on the last page, a
     * no-op. instantiateItem returns the attached fragment or builds a new one, so the fragment is
     * always reachable here even without a weak reference.
     */
    private void refreshFragment(int position, boolean visible, boolean animate) {

        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the page coming in are visible during a swipe, so both get
        // the current caption state without animation.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        // The newly selected page gets the caption state without a fade.
        refreshFragment(  position, captionsVisible, false);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

}

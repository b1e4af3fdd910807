/*
 * Shows a swipeable pager of photos bundled as assets, one PhotoViewerFragment per entry of three
 * parallel string arrays (file names, titles, captions), and lets the user toggle captions, share
 * the current photo or set it as wallpaper. Caption visibility is one activity-wide flag: it is
 * saved and restored across recreation, pushed to pages as they scroll or are selected, and pushed
 * to every still-alive page through the adapter's weak reference map. Setting a wallpaper first
 * checks or requests write-storage permission, then copies the asset into the public Pictures
 * folder, finds or inserts its MediaStore row and offers an attach-data chooser, falling back to
 * WallpaperSupport or to WallpaperManager directly. A receiver registered in onCreate and
 * unregistered in onDestroy confirms a pending wallpaper change with a toast.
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

public class Gallery180571_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it about the parent.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;
    int currentPosition = -1;
    /**if true, the page index will be restored from the extra value 'index_position'*/
    private boolean restoreIndex = true;
    /**if true, then this flavour supports set as wallpaper*/
    private boolean wallpaperEnabled = false;
	/**if true, then this flavour supports share*/
    private boolean shareEnabled = false;
    /**the default visibility of captions*/
    private boolean captionsDefault = true;
    /**receives notification when the host OS sets the wallpaper*/
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**indicates we have issued a set wallpaper but have not yet received a wallpaper changed broadcast message*/
    private boolean wallpaperPending = false;
    /**indicates if captions are currently displayed*/
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained once in onCreate and handed to each page fragment built by the adapter.
     */
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 by checkPermissionAndSetWallpaper, which is the value onRequestPermissionsResult
     * matches before setting the wallpaper.
     */
    private int permissionRequestCode;

    /**
     * Copies the page's asset into an app folder under public Pictures, under a name that does not
     * clash, asks the media scanner to index it and returns the destination file Uri, or null when
     * the position has no photo path. With asWallpaper the base name becomes "wallpaper" but the
     * asset's extension is kept, so "cell.png" is saved as "wallpaper.png", or "wallpaper1.png" if
     * that already exists.
     */
    private Uri copyAssetToGallery(int position, boolean asWallpaper){
        Uri assetResourceUri = null;
        String assetFilename = getPhotoPath(position);
        File destinationFile = null;
        if (assetFilename != "") {
            assetResourceUri = Uri.parse(assetFilename);
            if (assetResourceUri != null) {
                String filenameFragment = assetResourceUri.getLastPathSegment();
                // Takes the extension from the last dot, dot included: "a.b.jpg" gives ".jpg",
                // while a name without a dot gives "" and the copy gets no extension.
                String extFragment = filenameFragment != null && filenameFragment.contains(".") ? filenameFragment.substring(filenameFragment.lastIndexOf(".")) : "";
                if (asWallpaper) {
                    if (filenameFragment != null && !"".equals(filenameFragment)) {
                        filenameFragment = "wallpaper";
                    } else {
                        filenameFragment = "wallpaper";
                        extFragment = ".jpg";
                    }
                } else {
                    if (filenameFragment == null || "".equals(filenameFragment)) {
                        filenameFragment = "image";
                        extFragment = ".jpg";
                    }
                }
                File picturesLocation;
                // The public Pictures directory API exists from Froyo on; older systems build the
                // same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    picturesLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
                }
                else{
                    picturesLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
                }
                // Created on demand, along with any missing parent folders.
                if (!picturesLocation.exists()) {
                    picturesLocation.mkdirs();
                }
                String destinationPath = picturesLocation.getAbsolutePath();
                if (destinationPath != null) {
                    destinationPath = uniqueFilePath(destinationPath, filenameFragment, extFragment);
                }
                if (destinationPath != null) {
                    assetResourceUri = Uri.parse(destinationPath);
                } else {
                    assetResourceUri = null;
                }
                if (assetResourceUri != null) {
                    destinationFile = new File(assetResourceUri.getPath());
                }
            }
        }
        if (destinationFile != null){
            try {
                // openFd only works for assets stored uncompressed in the package; otherwise it
                // throws an IOException and the catch below runs.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetFilename);
                copyStream(afd, destinationFile);
                // The scan makes the copy visible to gallery apps and gives setAsWallpaper a
                // chance to find its MediaStore row.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetResourceUri));
            }
            catch (IOException ioe){
                // On failure the partial copy is deleted, the destination Uri is still returned
                // and no scan is requested.
                ioe.printStackTrace();
                destinationFile.delete();
            }
        }
        return assetResourceUri;
    }

    private static String uniqueFilePath(String directory, String baseName, String ext){
        String targetFileName = baseName + ext;
        File testFile = new File(directory, targetFileName);
        int count = 0;
        while (testFile.exists()){
            count++;
            targetFileName = baseName + count +ext;
            testFile = new File(directory, targetFileName);
        }
        return "file://" + directory +File.separator + targetFileName;
    }

    /**
     * With write-storage already granted it sets the current page as wallpaper at once. Otherwise
     * it requests the permission, first showing a rationale dialog when the system says one is
     * due, and the wallpaper is then set from onRequestPermissionsResult. Cancelling the dialog
     * drops the request.
     */
    private void checkPermissionAndSetWallpaper() {
        // Assigned before any request is made, so the result callback's case 2 matches.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
        else{
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // explain with a dialog
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_NEGATIVE:
                                // no action
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery180571_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                // no explanation needed
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
    }

    /**updates the fragment at the given position with the given captions state*/
    private void updateFragmentCaptions(int fragmentPosition, boolean captionPanelState, boolean animated){
        // Keeps out -1 and position + 1 past the last page, which onPageScrolled passes while on
        // the final page.
        if (fragmentPosition >= 0 && fragmentPosition < pagerAdapter.getCount()) {
            // The adapter returns the fragment it already holds for this position or builds one
            // through getItem, and records a weak reference to it either way.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragmentPosition);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(captionPanelState, animated);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes both streams in finally. Closing
     * the buffered output flushes its last bytes, so a failure there also reaches the caller as an
     * IOException, and the caller deletes the partial file.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException{
		InputStream bis = null;
		OutputStream bos = null;
		try{
			byte[] buffer = new byte[8192];
			int len;
			bis = new BufferedInputStream(assetFileDescriptor.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(outputFile));
			while((len = bis.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
		}
		catch(IOException ioe){
			ioe.printStackTrace();
			throw ioe;
		}
		finally{
			try{
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			}
			catch(IOException ioe){
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	private Intent createShareIntent(int position){
		Intent shareIntent = null;
		if (shareEnabled){
			if (shareEnabled) {
				Uri assetResourceUri;
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetFilename = getPhotoPath(position);
				if (assetFilename != "") {
					String authority = "com.mivorio.dev689153.app870901.provider.FileAssetProvider";
					String baseStr = "content://";
					assetResourceUri = Uri.parse(baseStr + authority + '/' + assetFilename);
					shareIntent.putExtra(Intent.EXTRA_STREAM, assetResourceUri);
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null){
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}
	
	/**
	 * Maps a page index to its asset path by prefixing the gallery folder to the photo_files
	 * entry. Returns "" for an out-of-range index or a blank entry, and callers test for "" to
	 * skip their work.
	 */
	private String getPhotoPath(int position){
		Resources res = getResources();
		String [] fnames = res.getStringArray(R.array.Gallery180571_photo_files);
		String result = "";
		if(position >= 0 && position < fnames.length) {
			if(!"".equals(fnames[position])){
				result = "Gallery180571/gallery_870901_689153_180571/" + fnames[position];
			}
		}
		return result;
	}
	
	/**
	 * Works only when wallpaperEnabled is set. On Gingerbread or later, or where WallpaperSupport
	 * reports attach-data support, the photo is copied into the gallery and offered through an
	 * ACTION_ATTACH_DATA chooser with a MediaStore content Uri. On other systems the asset stream
	 * is written straight to WallpaperManager.
	 */
	private void setAsWallpaper(int position){
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
                if (wallpaperEnabled) {
                    Uri photoFileUri = null;
                    String assetFilename = getPhotoPath(position);
                    if (assetFilename != "") {
                        // wallpaperEnabled is true on this path, so the copy is named "wallpaper"
                        // plus the asset's extension.
                        photoFileUri = copyAssetToGallery(position, wallpaperEnabled);
                        Intent intentSet = null;
                        File photoFile = new File(photoFileUri.getPath());
                        String filePath = photoFile.getAbsolutePath();
                        String[] projection = {MediaStore.Images.Media._ID};
                        ContentResolver contentResolver = getContentResolver();
                        // Looks up the copy's MediaStore row by absolute path in the _data column.
                        // The scan requested by the copy may not have run yet, so when no row
                        // exists but the file does, a row holding just the path is inserted.
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{filePath}, null);
                        Uri photoPictureUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Yields the row's content Uri, the images collection Uri with "/<id>"
                            // appended.
                            photoPictureUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            photoPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();
                        if (photoPictureUri != null) {
                            intentSet = new Intent(Intent.ACTION_ATTACH_DATA);
                            intentSet.setDataAndType(photoPictureUri, "image/*");
                            intentSet.putExtra("mimeType", "image/*");
                            // Lets the receiving app read and write the content Uri.
                            intentSet.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intentSet = Intent.createChooser(intentSet, getString(R.string.set_as_chooser_title));
                            // Set on the chooser intent itself, so the chosen activity starts in a
                            // new task.
                            intentSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intentSet);
                            } catch (ActivityNotFoundException anfe) {
                                // Reached when no activity can handle the chooser; a
                                // WallpaperSupport fallback is preferred before writing the
                                // wallpaper directly.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.startFallback(this);
                                } else {
                                    try {
                                        if (assetFilename != "") {
                                            // Raised before setStream so the wallpaper-changed
                                            // broadcast that follows is reported by
                                            // WallpaperReceiver with a success toast.
                                            wallpaperPending = true;
                                            InputStream iStr = getResources().getAssets().open(assetFilename);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(iStr);
                                            } finally {
                                                iStr.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException ioe) {
                                        // Cleared on failure so a later wallpaper change by
                                        // another app does not show a success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
                try {
                    String assetFilename = getPhotoPath(position);
                    if (assetFilename != "") {
                        // Raised before setStream, as on the chooser fallback path, so the change
                        // broadcast is matched to this request.
                        wallpaperPending = true;
                        InputStream iStr = getResources().getAssets().open(assetFilename);
                        try {
                            WallpaperManager.getInstance(this).setStream(iStr);
                        } finally {
                            iStr.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
	}
	
	/**
	 * Shows one success toast per pending set and clears the flag; changes that arrive while
	 * nothing is pending are ignored.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One page per photo_files entry. fragmentRefs holds weak references keyed by position, so the
     * options menu can reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference on destroy makes the caption loop in onOptionsItemSelected
            // skip this page.
            WeakReference<Fragment> f = this.fragmentRefs.get(position);
            if (f != null) {
                f.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the array on each call, so the page count always equals the number of file
            // entries.
            return getResources().getStringArray(R.array.Gallery180571_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] filenames = res.getStringArray(R.array.Gallery180571_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery180571_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery180571_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery180571/gallery_870901_689153_180571/" + filenames[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any older reference stored for this position is cleared before the new one replaces
            // it.
            Object newFragment = super.instantiateItem(container, position);
            if (newFragment != null) {
            	PhotoViewerFragment pvf = (PhotoViewerFragment) newFragment;
            	WeakReference<Fragment> fragmRef = this.fragmentRefs.get(position);
            	if(fragmRef != null){
            		fragmRef.clear();
            	}
                this.fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }
            return newFragment;
        }
    }
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the outgoing page and the incoming page get the current caption
        // state, without animation.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180571_activity_title);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        // Applied without animation, so a newly selected page matches the current caption state.
        this.updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }
    
    @Override
    protected boolean isDetailActivity(){
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style passes
        // through unchanged.
        int defaultId = super.getDetailOverridesResId();
        // undo the unpinned settings
        if(defaultId == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            defaultId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(defaultId == R.style.DetailOverrides_UnpinnedNoImage) {
            defaultId = R.style.DetailOverrides_PinnedNoImage;
        }
        return defaultId;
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
    public void onBackPressed(){
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery180571_activity_title);
        // A saved state wins over captionsDefault; a state lacking the key gives true.
        if(savedInstanceState != null){
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else{
            captionsVisible = captionsDefault;
        }
        this.imageLoader = ImageLoader.getInstance(this);
        
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        
        // imageLoader must already be set here, since getItem passes it to every fragment.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // set the pager margin to 16dp
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()); // 16dp pixel margin
        pager.setPageMargin(pagerMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // An index_position extra opens the pager on that page without a scroll animation; a
        // missing extra or -1 leaves it on the first page.
        if(restoreIndex){
            Intent launchIntent = getIntent();
            Bundle extras = launchIntent.getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // suppress animation in this case
                pager.setCurrentItem(index, false);
            }
        }
        // The same ad load is repeated from onDelayedAdLoad.
        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSizes.CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void setContentView(){
    	setContentView(R.layout.photo_main);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			menu.setHeaderTitle(R.string.photo_context_menu_title);
            // Items are told apart only by group: 1 is wallpaper and 3 is share, while every item
            // id is 0.
            if (wallpaperEnabled){
                menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
            }
			if (shareEnabled){
				menu.add(3, 0, 0, R.string.photo_context_menu_share);
			}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // determine the current page of the view pager
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        } else {
            // Group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1:
                    // set as wallpaper
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    // share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
            return super.onContextItemSelected(item);
        }
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
            
        if(menu != null){
            // The captions toggle is kept only when captions show by default, and the wallpaper
            // item only when wallpaper is enabled.
            if(!captionsDefault){
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled){
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

		if (shareEnabled){
		    // Share is added in code rather than from the menu resource and is always shown in the
		    // action bar.
		    MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		    if(shareItem != null){
		    	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    	shareItem.setIcon(R.drawable.ic_share_black_24dp);
		    }
		}
            
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.set_as_wallpaper) {
            checkPermissionAndSetWallpaper();
            return true;
        } else if (itemId == R.id.share) {
            Intent shareIntent = createShareIntent(pager.getCurrentItem());
            if (shareIntent != null) startActivity(shareIntent);
            return true;
        } else if (itemId == R.id.captions) {
            // The current page is updated with animation, and every other live page is updated
            // instantly through its weak reference, skipping collected ones. Pages that are not
            // alive pick up the flag from getItem when they are built.
            captionsVisible = !captionsVisible;
            int currentIdx = pager.getCurrentItem();
            // show now
            updateFragmentCaptions(currentIdx, captionsVisible, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                if (i != currentIdx && fragment != null) {
                    fragment.setCaptionsVisible(captionsVisible, false);
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore previously saved state
        if(savedInstanceState != null){
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under "CaptionState", the key read back in onCreate and onRestoreInstanceState.
        if (savedInstanceState != null) {
            // Save the current caption state attributes
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdSizes.CONTENT);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        super.onDestroy();
        // detach the wallpaper receiver broadcaster
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case 2:
                // The wallpaper is set only when the first result is a grant; a refusal does
                // nothing further.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

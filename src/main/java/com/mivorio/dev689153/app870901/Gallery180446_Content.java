/*
 * Shows the photos bundled as app assets in a swipeable pager, one fragment per entry of the photo
 * file array. Captions can be toggled for every live page at once, and there are optional share
 * and set-as-wallpaper actions. The adapter builds each fragment from three parallel resource
 * arrays (files, titles, captions) and keeps weak references to the fragments so the caption
 * toggle can reach pages that are still alive. Setting a wallpaper first checks the storage write
 * permission, then copies the asset into the public Pictures folder, finds or creates a MediaStore
 * row for it and offers an attach-data chooser, with a direct WallpaperManager write as the last
 * resort. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while a direct write is pending.
 */
package com.mivorio.dev689153.app870901;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery180446_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int currentPosition = -1;
	/**
	 * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Gates the wallpaper options item, the wallpaper context entry and setAsWallpaper; while
	 * false, none of the three are offered or act.
	 */
	private boolean wallpaperEnabled = false;
	private boolean shareEnabled = false;
	/**
	 * Caption visibility used when no saved state exists; when false, the captions toggle is also
	 * removed from the options menu.
	 */
	private boolean defaultCaptionState = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the activity's whole
	 * created lifetime.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both the current page and the one to its right can be on screen, so both
		// get the current caption state without animation; position + 1 past the last page is
		// dropped by applyCaptionState.
		applyCaptionState(position, captionState, false);
		applyCaptionState(position + 1, captionState, false);
    }

	@Override
    public void onPageSelected(int position) {
	    pager.activeView = null;
        applyCaptionState(position, captionState, false);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery180446_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this , "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
		// id from the parent passes through unchanged.
		int temp = super.getDetailOverridesResId();
		if (temp == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			temp = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (temp == R.style.DetailOverrides_UnpinnedNoImage) {
			temp = R.style.DetailOverrides_PinnedNoImage;
		}
		return temp;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Reads the same "CaptionState" key that onSaveInstanceState writes, falling back to
			// visible when the key is absent.
			captionState = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery180446_activity_title);

		// A recreated activity keeps the user's toggled captions; a fresh launch starts from
		// defaultCaptionState.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;

		// Must be assigned before the pager gets its adapter, because getItem hands imageLoader to
		// every new PhotoViewerFragment.
		imageLoader = ImageLoader.getInstance(this);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
		// 16dp converted to pixels for the screen density, e.g. 32px at density 2.0, used as the
		// gap between pages.
		int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(marginPx);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			// -1 means the extra is missing, in which case the pager is left on whatever page it
			// already shows.
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!defaultCaptionState) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// The share item is added in code rather than from the menu resource and is always shown
		// in the action bar with the share icon.
		if (shareEnabled) {
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page is updated with animate set to true and every other live
				// page with false. Pages whose fragments were collected or destroyed pick up
				// captionState when getItem recreates them.
				captionState = !captionState;
				int index = pager.getCurrentItem();
				applyCaptionState(index, captionState, true);
				// A page whose weak reference is missing or cleared yields a null fragment and is
				// skipped; it gets captionState from getItem when it is rebuilt.
				for (int i=0; i<adapter.getCount(); i++) {
					Fragment cached = null;
					WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
					if (ref != null) {
						cached = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if ((i != index) && (fragment != null)) {
						fragment.setCaptionsVisible(captionState, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				Intent intent = createShareIntent(pager.getCurrentItem());
				if (intent != null) startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Positions outside 0..count-1 are ignored, so callers may pass position + 1 on the last page.
	 * instantiateItem may create the fragment and also records it in fragmentRefs.
	 */
	private void applyCaptionState(int position, boolean visible, boolean animate) {
		if (position >=0 && position < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(visible, animate);
			}
		}
	}

	/**
	 * Shared by the menu toggle, the page-change callbacks, saved state and getItem, so every page
	 * shown and every page created agrees on caption visibility.
	 */
	private boolean captionState = defaultCaptionState;
	private ImageLoader imageLoader = null;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are told apart by group id only (1 = wallpaper, 3 = share, all item ids 0), and
		// onContextItemSelected dispatches on those groups.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Returns null when sharing is off or the position has no asset; otherwise returns a chooser
	 * wrapping an ACTION_SEND of type image/jpeg.
	 */
	private Intent createShareIntent(int position) {
		Intent intent = null;
		if (shareEnabled) {
			String path = "";
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				path = getPhotoPath(position);
				if (path != "") {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + path));
				}
				else {
					intent = null;
				}
			}
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	public boolean onContextItemSelected(MenuItem item) {
		int pos = pager.getCurrentItem();
		if (pos != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					return true;
				// Group 2 is consumed without any action.
				case 2:
					// nothing specific to be done here
					return true;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareIntent(pos);
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
            }
		}
		return super.onContextItemSelected(item);
    }

	private void setWallpaperWithPermission() {
		// Stored so the rationale dialog's listener requests with the same code that
		// onRequestPermissionsResult matches.
		permissionRequestCode = REQUEST_EXTERNAL_WRITE_PERMISSION_WALLPAPER;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// True when the user has denied the permission before; an explanation dialog is shown
			// first, and only its OK button sends the request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery180446_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogListener)
						.setNegativeButton(android.R.string.cancel, dialogListener);
				builder.create().show();
			}
			else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_EXTERNAL_WRITE_PERMISSION_WALLPAPER);
			}
		}
		else {
			// Already granted, so the photo on the current page goes straight to setAsWallpaper.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_EXTERNAL_WRITE_PERMISSION_WALLPAPER: {
				// An empty grantResults array comes from a cancelled request; only a grant
				// continues, using the page current when the result arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	private final static int REQUEST_EXTERNAL_WRITE_PERMISSION_WALLPAPER = 2;
	private int permissionRequestCode;

	private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		String path = getPhotoPath(position);
		Uri pictureUri = null;
		if (path != "") {
			Uri uri = Uri.parse(path);
			if (uri != null) {
				String name = uri.getLastPathSegment();
				int posn = name != null ? name.lastIndexOf(".") : -1;
				// The suffix keeps its dot, e.g. "cell.png" gives ".png"; a name without a dot
				// gets an empty suffix.
				String suffixName = posn >= 0 ? name.substring(posn) : "";
				// Wallpaper copies always take the base name "wallpaper" and keep the original
				// suffix, so "cell.png" becomes wallpaper.png, then wallpaper1.png and so on.
				if (isWallpaper) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						suffixName = ".jpg";
					}
					else {
						name = "wallpaper";
					}
				}
				else {
					if (name == null || "".equals(name)) {
						name = "image";
						suffixName = ".jpg";
					}
				}
				File photoPath = null;
				// From API 8 the platform's public Pictures directory is used; older versions
				// build the same folder under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
				} else {
					photoPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
				}
				// mkdirs creates any missing parent directories as well.
				if (!photoPath.exists()) {
					photoPath.mkdirs();
				}
				String photoPathString = photoPath.getAbsolutePath();
				if (photoPathString != null) {
					photoPathString = uniqueFileUri(photoPathString, name, suffixName);
				}
				if (photoPathString != null) {
					pictureUri = Uri.parse(photoPathString);
				}
				File pictureFile = null;
				if (pictureUri != null) {
					pictureFile = new File(pictureUri.getPath());
				}
				if (pictureFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package; for
						// others it throws FileNotFoundException, which this catch handles as
						// well.
						copyAssetToFile(getResources().getAssets().openFd(path), pictureFile);
						// Asks the media scanner to index the new file so it can appear in
						// MediaStore queries and galleries.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
					} catch (IOException e) {
						e.printStackTrace();
						pictureFile.delete();
					}
				}
			}
		}
		return pictureUri;
	}

	private static String uniqueFileUri(String directory, String name, String suffixName) {
		int x = 0;
		String fileName = name + suffixName;
		File file = new File(directory, fileName);
		while (file.exists()) {
			x++;
			fileName = name + x + suffixName;
			file = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Copies through an 8 KB buffer until read returns -1. Any IOException is printed and rethrown
	 * to the caller, and the finally block closes the input stream before the output stream.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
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

	/**
	 * Returns "" for a position outside the array or a blank entry; otherwise the asset path under
	 * the same folder prefix that getItem uses.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		String[] photoAssetFilePartial = getResources().getStringArray(R.array.Gallery180446_photo_files);
		if (position >= 0 && position < photoAssetFilePartial.length && !"".equals(photoAssetFilePartial[position])) {
			path = "Gallery180446/gallery_870901_689153_180446/" + photoAssetFilePartial[position];
		}
		return path;
	}

	/**
	 * Set only just before a direct WallpaperManager write so WallpaperReceiver's toast reports
	 * that write; cleared when the write fails or after the toast is shown.
	 */
	private boolean wallpaperPending = false;

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// Below Gingerbread, when attach-data is not supported, the asset is streamed straight
			// to WallpaperManager and the method returns without any copy or chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataSupported()) {
				String path = getPhotoPath(position);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
			if (wallpaperEnabled) {
				String path = getPhotoPath(position);
				if (path != "") {
					// wallpaperEnabled is true on this path, so the copy is saved under the
					// "wallpaper" base name.
					Uri imageFileUri = copyPhotoToPictures(position, wallpaperEnabled);
					File imageFile = new File(imageFileUri.getPath());
					String imagePath = imageFile.getAbsolutePath();
					String[] projection = {MediaStore.Images.ImageColumns._ID};
					// Looks for a MediaStore row whose DATA column equals the copied file's path;
					// a found id builds the content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{imagePath}, null);
					Uri uri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						// The scan requested in copyPhotoToPictures may not have finished yet, so
						// a row is inserted directly when the file exists.
						if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets the app picked in the chooser read and write the MediaStore Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent dialogIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(dialogIntent);
						} catch (ActivityNotFoundException e) {
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.startFallback(this);
							} else {
								try {
									if (path != "") {
										wallpaperPending = true;
										InputStream inputStream = getResources().getAssets().open(path);
										try {
											WallpaperManager.getInstance(this).setStream(inputStream);
										} finally {
											inputStream.close();
										}
										getActivityTitleForAnalytics();
									}
								} catch (IOException ee) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} catch (NullPointerException ee) {
								}
							}
						}
					} else {
						// Reached when the copy has neither a MediaStore row nor a file on disk to
						// insert.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Receives every ACTION_WALLPAPER_CHANGED broadcast, whatever set the wallpaper, but shows the
	 * toast only while this activity's own direct write is pending, then clears the flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each position to the last fragment instantiated there. Weak references keep the map
		 * from holding fragments alive after the adapter lets them go.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the file array alone; the titles and captions arrays are
			// read at the same positions, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery180446_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] photoAssetFilePartial = resources.getStringArray(R.array.Gallery180446_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery180446_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery180446_photo_captions);
				if (photoAssetFilePartial != null && photoTitles != null && photoCaptions != null) {
					String photoAssetFile = "Gallery180446/gallery_870901_689153_180446/" + photoAssetFilePartial[position];
					// New fragments take the current captionState, so pages created after a toggle
					// already match it.
					return PhotoViewerFragment.newInstance(photoAssetFile, photoTitles[position], photoCaptions[position], captionState, imageLoader);
				}
			}
			// Only reached when the resources or any of the three arrays are unavailable.
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment != null) {
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
				if (weakRef != null) {
					// The previous reference for this position is cleared before it is replaced.
					weakRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<>(fragment));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The map entry stays with a cleared referent, which the caption toggle loop treats
			// the same as a missing page.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> weakRef = fragmentRefs.get(position);
			if (weakRef != null) {
				weakRef.clear();
			}
		}
	}

	@Override
	protected void setContentView() {
		// This layout must provide the pager and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
	}
}

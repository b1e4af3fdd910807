/*
 * Shows a grid of thumbnails of the app's bundled photo assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Each menu item
 * carries the adapter position as its item id and the action as its group id (1 wallpaper, 3
 * share), which onContextItemSelected decodes. Setting a wallpaper may first wait for the storage
 * write permission, with the position kept in selectedPosition until onRequestPermissionsResult
 * resumes. It then copies the asset into a public Pictures folder, finds or inserts its MediaStore
 * row and offers that URI to an attach-data chooser, falling back to writing the asset stream to
 * WallpaperManager. The wallpaperInProgress flag is shared between that direct path and a receiver
 * registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery180485 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Static switches for the two menu actions; the holder attaches a context menu, and the menu
	 * adds items, only while they are true.
	 */
	private static boolean wallpaperEnabled;
	private static boolean shareEnabled;

	/**
	 * One checker instance is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once.
	 */
	int themeId = -1;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private int lastIndex = -1;

	// set while a wallpaper is being applied; cleared by the receiver
	private boolean wallpaperInProgress = false;
	/**
	 * A single final instance, so the same object is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both are computed from the display size in onCreate before the layout manager and adapter
	 * are built.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutStyle = 1;

	// index position of photo
	private int selectedPosition;

	// permission request code
	int permissionRequestCode;

	/**
	 * Copies the asset into a public Pictures subfolder and asks the media scanner to index it.
	 * Returns null only for an empty photo entry; otherwise it returns the chosen destination URI,
	 * even when the copy failed (the partial copy is then deleted).
	 */
	private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper) {
		// getPhotoPath yields an empty string for a blank entry in the photo array.
		String photoPath = getPhotoPath(photoIndex);
		if (photoPath == "") return null;
		Uri photoUri = Uri.parse(photoPath);
		if (photoUri == null) return null;
		String photoFileName = photoUri.getLastPathSegment();
		// The extension keeps its dot and starts at the last one, so "a/b/photo.png" gives ".png";
		// a name without a dot gives "".
		String photoFileExt=photoFileName != null && photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";
		String photoBaseName = "";
		// Wallpaper exports always use the base name "wallpaper" with the source extension, or
		// ".jpg" when the URI has no last segment.
		if (isWallpaper) {
			if (photoFileName == null || "".equals(photoFileName)) {
				photoBaseName = "wallpaper";
				photoFileExt = ".jpg";
			}
			else {
				photoBaseName = "wallpaper";
			}
		}
		else {
			if (photoFileName == null || "".equals(photoFileName)) {
				photoBaseName = "image";
				photoFileExt = ".jpg";
			}
			else {
				photoBaseName = photoFileName;
			}
		}
		// create the destination directory and public photo url
		File publicDirPhoto;
		// The public Pictures directory API exists from API level 8; older builds compose the same
		// folder under external storage by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			publicDirPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Biochemistry Flashcards");
		}
		else {
			publicDirPhoto = new File(Environment.getExternalStorageDirectory() + File.separator+"Pictures"+File.separator+"Biochemistry Flashcards");
		}

		// The folder tree is created up front so the uniqueness check and the copy have a parent
		// directory.
		if (!publicDirPhoto.exists()) {
			publicDirPhoto.mkdirs();
		}
		String publicDirPath = publicDirPhoto.getAbsolutePath();
		String publicFileUrl = (publicDirPath != null) ?
		uniqueFileUrl(publicDirPath, photoBaseName, photoFileExt) : null;
		Uri publicUri = null;
		File destinationFile = null;
		if (publicFileUrl != null) {
			publicUri = Uri.parse(publicFileUrl);
			if (publicUri != null) {
				destinationFile = new File(publicUri.getPath());
			}
		}
		if (destinationFile != null) {
			try {
				// openFd needs the asset to be stored uncompressed in the package; otherwise it
				// throws an IOException and the catch below runs.
				AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
				copyAsset(fd, destinationFile);
				// The scan broadcast lets the new file show up in MediaStore, which
				// setPhotoAsWallpaper queries by path right after this returns.
				Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicUri);
				sendBroadcast(mediaScan);
			}
			catch (IOException e) {
				e.printStackTrace();
				// The partial file is removed, but publicUri is still returned to the caller.
				destinationFile.delete();
			}
		}
		return publicUri;
	}
	private static String uniqueFileUrl(String publicDirPath, String publicFileBase, String publicFileExt) {
		String dstFileName = publicFileBase+publicFileExt;
		File dstFile = new File(publicDirPath, dstFileName);
		int copyCount = 0;
		while (dstFile.exists()) {
			copyCount++;
			dstFileName = publicFileBase+copyCount+publicFileExt;
			dstFile = new File(publicDirPath, dstFileName);
		}
		return "file://"+publicDirPath+File.separator+dstFileName;
	}
	/**
	 * Streams the asset in 8 KB chunks until read returns -1; errors are logged and rethrown so
	 * the caller can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor fd, File destinationFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			while (true) {
				read = in.read(buffer);
				if (read == -1) break;
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			// Closing runs in finally so both streams are closed after a complete copy and after a
			// failed one.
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
	 * photoIndex must lie within the photo_files array; the adapter builds thumbnails from a
	 * separate index array, so positions rely on the two arrays lining up.
	 */
	private String getPhotoPath(int photoIndex) {
		Resources res = getResources();
		String[] photos = res.getStringArray(R.array.Gallery180485_photo_files);
		if ("".equals(photos[photoIndex])) return "";
		return "Gallery180485/gallery_870901_689153_180485/"+photos[photoIndex];
	}

	/**
	 * On API 9+ or when attach-data is supported, the photo goes through MediaStore and a chooser;
	 * otherwise the asset is written straight to WallpaperManager.
	 */
	private void setPhotoAsWallpaper(int photoIndex) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
			if (!wallpaperEnabled) return;
			String photoPath = getPhotoPath(photoIndex);
			if (photoPath == "") return;
			// wallpaperEnabled is always true here because of the return above, so the export uses
			// the "wallpaper" base name.
			Uri exportedUri = exportPhotoToPictures(photoIndex, wallpaperEnabled);
			File exportedFile = new File(exportedUri.getPath());
			String wallpaperPath = exportedFile.getAbsolutePath();
			// Looks up an existing MediaStore row whose DATA column equals the exported file's
			// absolute path.
			Cursor cur = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=? ",
					new String[] { wallpaperPath }, null);
			Uri uri = null;
			if (cur != null && cur.moveToFirst()) {
				// A match gives a content URI with the row id appended, e.g. id 42 becomes the
				// images URI followed by "/42".
				int imageID = cur.getInt(cur
						.getColumnIndex(MediaStore.MediaColumns._ID));
				uri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
			} else if (exportedFile.exists()) {
				// With no row yet, a new one is inserted holding only the file path, and the
				// insert returns its content URI.
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, wallpaperPath);
				uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			// The cursor is closed after either branch and is only used above.
			if (cur != null) cur.close();
			if (uri != null) {
				// ATTACH_DATA with an image type lets the user pick any app able to use the image,
				// and the grant flags let that app open the content URI.
				Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				attachIntent.setDataAndType(uri, "image/*");
				attachIntent.putExtra("mimeType", "image/*");
				attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				String ccTitle = getString(R.string.set_as_chooser_title);
				Intent chooser = Intent.createChooser(attachIntent, ccTitle);
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException exc) {
					// fallthrough: continue to try other methods below
					if (WallpaperSupport.hasFallback()) {
						WallpaperSupport.startFallback(this);
						return;
					}
					/* fallthrough: use legacy wallpaper set */
					try {
						// The flag is raised before setStream so the wallpaper-changed broadcast
						// produces the success toast, and it is lowered on failure so a later
						// unrelated change shows none.
						wallpaperInProgress = true;
						InputStream in = getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperInProgress = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} catch (NullPointerException e) {
					}
				}
			}
			else {
				// No MediaStore URI could be found or created, so only a failure toast is shown.
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Older platforms skip the export and write the raw asset stream directly, using the
			// same flag and toast handling.
			if (!wallpaperEnabled) return;
			String photoPath = getPhotoPath(photoIndex);
			if (photoPath == "") return;
			try {
				wallpaperInProgress = true;
				InputStream in = getResources().getAssets()
						.open(photoPath);
				try {
					WallpaperManager.getInstance(this).setStream(in);
				} finally {
					in.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperInProgress = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The detail activity is resolved by name; CLEAR_TOP reuses an instance already on the stack,
	 * and the tapped position goes in the "index_position" extra. If the class is absent the tap
	 * does nothing.
	 */
	@Override
	public final void onPhotoClick(int index) {
		try {
			Class<?> activityClass = Class.forName("com.mivorio.dev689153.app870901.Gallery180485_Content");
			Intent intent = new Intent(this, activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery180485_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Parent activity class names come from a string array resource.
	 */
	@Override public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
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
		// The item id carries the adapter position set in onCreateContextMenu; NO_POSITION is left
		// to the superclass.
		int itemId = item.getItemId();
		if (itemId == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// Code 2 matches the case in onRequestPermissionsResult, and the position is
				// stored because the permission answer arrives later through that callback.
				permissionRequestCode = 2;
				selectedPosition = itemId;
				// see if we need to request permission
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String rationale;
						// OK on the rationale dialog starts the permission request and Cancel
						// drops the action.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery180485.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};
						rationale = getString(R.string.file_save_permission_request);
						new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener).create().show();
					} else {
						// permission has not been granted yet. Request it directly.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
					}
					// The event is consumed now; the wallpaper is set later only if the permission
					// is granted.
					return true;
				}
				// Permission is already held, so the wallpaper is set at once.
				setPhotoAsWallpaper(selectedPosition);
				return true;
			}
			break;
		case 2:
			break;
		// Sharing sends the photo as a content URI built from a provider authority plus the asset
		// path, wrapped in a chooser; a blank entry or disabled sharing sends nothing.
		case 3:
			Intent intent = null;
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String photoPath = getPhotoPath(itemId);
				if (photoPath == "") intent = null;
				else {
					Uri shareUri = Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/"
							+ photoPath);
					intent.putExtra(Intent.EXTRA_STREAM, shareUri);
					String shareText = getString(R.string.share_using);
					intent = Intent.createChooser(intent, shareText);
				}
			}
			if (intent == null) break;
			startActivity(intent);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
		// Groups that only break still report the item as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered before anything else so it is in place for any wallpaper
		// change this screen starts.
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1) {
			themeId = ResourceHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery180485_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// For a 1000x1800 display this gives 333, 1000/333 rounds up to 4 columns, and the
			// final width is 1000/4 = 250; for 1080x1920 it stays 3 columns of 360.
			columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);  // at least 3 columns
			columnCount = (display.getWidth()/columnWidth);
			if (columnCount < ((double)display.getWidth()/columnWidth)) columnCount++;
			columnWidth = display.getWidth()/columnCount;
			// Item size does not depend on adapter content, since every cell is a square of
			// columnWidth.
			recyclerView.setHasFixedSize(true);
			switch(layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutStyle == 1) {
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// An ad is loaded into the content ad layout; onDelayedAdLoad repeats the same load.
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// selectedPosition was saved in onContextItemSelected before the request was
					// made.
					setPhotoAsWallpaper(selectedPosition);
				}
				break;
			}
			default:
				// Any other request code is left to the superclass.
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected void setContentView() {
		// Supplies the layout that holds the recycler and the ad container looked up in onCreate.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Inner, non-static class so it can read and clear the activity's flag; it toasts only when
	 * this activity started the change.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperInProgress) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperInProgress = false;
			}
		}
	}

	/**
	 * Binds one square thumbnail per entry of the photo index array; the item count is that
	 * array's length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader = null;
		int arrayResId = R.array.Gallery180485_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;
		public PhotoAdapter(Context context, int tw, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			thumbnailSize=tw;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {return photoFiles.length;}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if(photoHolder!=null && photoHolder.thumbnail!=null) {
				// Thumbnails are loaded from the same asset folder that getPhotoPath uses.
				String photoPath = "Gallery180485/gallery_870901_689153_180485/"+photoFiles[index];
				ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, photoPath);
				// The tag records which path the view is waiting for; when the loader returns a
				// drawable at once, it is shown and the tag is cleared.
				photoHolder.thumbnail.setTag(photoPath);
				BitmapDrawable wrapper = imageLoader.loadDrawable(photoPath, callback);
				if (wrapper!=null) {
					photoHolder.thumbnail.setImageDrawable(wrapper);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Forwards taps to the click listener and builds the long-press menu; the thumbnail is
		 * sized to a square of the given width.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;
			public PhotoViewHolder(View view, int tw, PhotoClickListener listener){
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				// The context menu is attached only when at least one menu action is enabled.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(tw, tw));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be NO_POSITION while the adapter is updating, and
					// that value is passed on unchanged.
					int index = getAdapterPosition();
					clickListener.onPhotoClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the item id and the action becomes the group id (1
				// wallpaper, 3 share), as onContextItemSelected expects.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}

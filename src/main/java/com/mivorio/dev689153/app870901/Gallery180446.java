/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and builds a ThumbnailAdapter, whose view holders report taps
 * back through PhotoClickListener and build the context menu. Each menu item's id is the adapter
 * position and its group id is the action. onContextItemSelected decodes that pair; for wallpaper
 * it may first ask for storage permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume. setAsWallpaper copies the asset to public storage, finds
 * or inserts its media store row and offers it through a chooser, with direct WallpaperManager
 * writes as fallbacks. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast while wallpaperPending is set.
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

public class Gallery180446 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Stays -1 until onCreate resolves it once through ResourceHelper.
	 */
	int themeId = -1;
	private int lastIndex = -1;
	/**
	 * Set true just before a direct WallpaperManager write, and cleared on IOException or by the
	 * receiver after it shows the success toast, so the toast follows writes started here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both are computed in onCreate from the display size and stay 0 until then.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Request code for the rationale dialog's permission request; it is set to 2 first so it
	 * matches the code onRequestPermissionsResult accepts.
	 */
	int permissionRequestCode;
	/**
	 * 1 gives a spaced grid; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;
	/**
	 * Position waiting for the storage permission result, read back in onRequestPermissionsResult.
	 */
	private int pendingPosition;
	/**
	 * Static so the static nested view holder can read them; they decide whether a context menu is
	 * attached, which entries it gets and whether the activity acts on them.
	 */
	private static boolean shareEnabled;
	private static boolean wallpaperEnabled;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	ThumbnailAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Binds one thumbnail per entry of the index string array, taking a cached image when
	 * ImageLoader has one and otherwise leaving the view to a load callback.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private int thumbnailSize;
		Resources resources;
		String[] photoFiles;
		private PhotoClickListener clickListener;
		/**
		 * Positions from this array are also used to index the full-size array in getPhotoPath, so
		 * that array needs at least as many entries in the same order.
		 */
		int arrayResId = R.array.Gallery180446_photo_index_files;

		public ThumbnailAdapter(Context context, int thumbSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			thumbnailSize = thumbSize;
			clickListener = listener;
		}

		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{

			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener _listener) {
				super(itemView);
				listener = _listener;
				itemView.setOnClickListener(this);
				// The menu is only registered when at least one action is enabled, so a long press
				// never opens a menu with just a header.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square of the computed side, e.g. 360 px per side on a 1080 px wide
					// portrait screen.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// The position is read when the click happens, so it reflects where the holder
					// sits now rather than where it was bound.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

				// This position becomes the menu item id, and onContextItemSelected reads it back;
				// NO_POSITION is passed on to the superclass there.
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					// Group 1 marks the wallpaper action and group 3 marks sharing;
					// onContextItemSelected switches on these group ids.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder vh = (ThumbnailViewHolder) holder;

			if (vh != null && vh.thumbnail != null) {
				// Uses the same asset folder prefix as getPhotoPath, but the file names come from
				// the index array.
				String assetPath = "Gallery180446/gallery_870901_689153_180446/" + photoFiles[position];

				ImageLoadCallback cb=new ImageLoadCallback(vh.thumbnail, assetPath);
				// The tag marks the view as expecting this path; it is cleared below when a cached
				// drawable is shown at once.
				vh.thumbnail.setTag(assetPath);

				// A null result means the image is not cached yet and the view is left to cb.
				BitmapDrawable cachedImage = imageLoader.loadDrawable(assetPath,cb);

				if (cachedImage != null) {
					//Image was already available, show it right away
					vh.thumbnail.setImageDrawable(cachedImage);
					vh.thumbnail.setTag(null);
				}
			}

		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
		}
	}

	/**
	 * Maps a position to its full-size asset path, e.g. entry "a.jpg" becomes the folder prefix
	 * plus "/a.jpg"; a blank entry yields an empty path, which callers treat as nothing to export
	 * or share.
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery180446_photo_files);
		if (!"".equals(photoFiles[position])) {
			return "Gallery180446/gallery_870901_689153_180446/" + photoFiles[position];
		}

		return "";
	}

	/**
	 * The detail activity is resolved by class name; CLEAR_TOP reuses an existing instance in the
	 * task instead of stacking another, and if the class cannot be found the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
		try {
			Class c = Class.forName("com.mivorio.dev689153.app870901.Gallery180446_Content");
			Intent i = new Intent(Gallery180446.this, c);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException ex) {

		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {

			// On GINGERBREAD and later, or when the attach-data action is supported, the photo
			// goes through the media store and a chooser; otherwise the asset is written straight
			// to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
				if (wallpaperEnabled) {
					String path = getPhotoPath(index);
					if (path != "") {
						Uri u = exportPhotoToStorage(index, wallpaperEnabled);
						File f = new File(u.getPath());
						u = null;
						String filePath = f.getAbsolutePath();
						// Looks for an existing media row whose DATA column equals the exported
						// file path; a found id such as 42 becomes the content URI
						// EXTERNAL_CONTENT_URI/42, and otherwise a new row is inserted if the file
						// exists.
						Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{filePath},
							null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							u = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (f.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								u = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) cursor.close();

						if (u != null) {
							// ATTACH_DATA lets the user pick any handler that accepts an image;
							// the grant flags let that handler open the content URI.
							Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
							i.setDataAndType(u, "image/*");
							i.putExtra("mimeType", "image/*");
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							i = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String activityTitle = getActivityTitleForAnalytics();
							try {
								startActivity(i);
								return;
							} catch (ActivityNotFoundException ex) {
								// Only reached when no activity can handle the chooser: a
								// WallpaperSupport fallback is preferred, otherwise the asset
								// stream is written directly.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.startFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												// The flag is raised before setStream so the
												// wallpaper-changed broadcast that follows finds it
												// set.
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(path);
												try {
													WallpaperManager.getInstance(Gallery180446.this).setStream(is);
												} finally {
													// Closed in finally so the asset stream is released
													// even when setStream throws.
													is.close();
												}
												activityTitle = getActivityTitleForAnalytics();
												return;
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(Gallery180446.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
												return;
											}
										}
										return;
									} catch (NullPointerException nex) {
										return;
									}
								}
							}
						} else {
							Toast.makeText(Gallery180446.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {

				// Older platforms skip the media store and write the asset stream directly.
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(Gallery180446.this).setStream(is);
						} finally {
							is.close();
						}
						String activityTitle = getActivityTitleForAnalytics();
						return;
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery180446.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Items created while a holder had no adapter position carry NO_POSITION and go to the
		// default handling.
		if (item.getItemId() == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		int position = item.getItemId();
		final int groupId = item.getGroupId();
		switch (groupId) {
			case 1: {
				//Wallpapers
				if (wallpaperEnabled) {
					// Code and position are stored first because the permission answer arrives
					// later in a separate callback.
					permissionRequestCode = 2;
					pendingPosition = position;


					int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

					// Without the permission this returns after asking; the wallpaper is set from
					// onRequestPermissionsResult if access is granted.
					if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							//Send a message box to tell them why we need permission

							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the OK button requests the permission; Cancel just
									// closes the dialog and pendingPosition is never used.
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:

											ActivityCompat.requestPermissions(Gallery180446.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
											break;
									}
								}
							};

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogOnClickListener)
								.setNegativeButton(android.R.string.cancel, dialogOnClickListener);
							AlertDialog d = builder.create();
							d.show();

						} else {
							// The literal 2 is the same code onRequestPermissionsResult checks.
							ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
						}
						return true;
					}
					// Permission already held, so the wallpaper is set right away.
					setAsWallpaper(position);
				}
				return true;
			}
			case 2:
				break;
			case 3: {
				//Sharing image
				if (shareEnabled) {
					Intent i = null;
					if (shareEnabled) {
						Intent share = new Intent(Intent.ACTION_SEND);
						// Sharing points EXTRA_STREAM at a content URI built from the asset path,
						// so no file is copied and no storage permission is asked for.
						share.setType("image/jpeg");
						String path = getPhotoPath(position);
						if (path != "") {
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + path));

							// Launch sharing dialog for file
							i = Intent.createChooser(share, getString(R.string.share_using));
						}
					}

					if (i != null) {
						startActivity(i);
						return true;
					}
				}
				// Falls through to return true even if no chooser was started, so the menu event
				// counts as handled.
				break;
			}
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes belong to the superclass.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// grantResults can be empty when the request is interrupted, so length is checked before
		// reading the first entry.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pendingPosition);
		}
	}

	/**
	 * Reacts to any wallpaper-changed broadcast, but only toasts while a write started here is
	 * pending.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery180446_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Register for broadcasts
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);
		if (themeId == -1) {
			themeId = ResourceHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery180446_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			int width = defaultDisplay.getWidth();
			int height = defaultDisplay.getHeight();
			// A third of the shorter side sets a first size, and the column count is then rounded
			// up so the row fills the width; e.g. 1000x1900 gives min(333,633)=333, then
			// 1000/333=3, 3<3.003 adds a column for 4, and the final size is 1000/4=250.
			thumbnailSize = Math.min(width / 3, height / 3);
			columnCount = defaultDisplay.getWidth() / thumbnailSize;
			if (columnCount < (double) defaultDisplay.getWidth() / (double) thumbnailSize) {
				columnCount += 1;
			}

			//Adjust basic size slightly to use the screen estate
			thumbnailSize = defaultDisplay.getWidth() / columnCount;


			// Item changes never resize the RecyclerView itself, so it can skip relayout of its
			// own bounds.
			recyclerView.setHasFixedSize(true);

			switch (layoutType){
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

			// specify an adapter
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);

			if (layoutType == 1) {
				// Spacing is added only in grid mode.
				SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this, 4.0F);
				recyclerView.addItemDecoration(spacingItemDecoration);
			}
			recyclerView.setAdapter(adapter);
		}

		// The same ad load runs again from onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		//Deregister for broadcasts
		unregisterReceiver(wallpaperReceiver);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	protected boolean isDetailActivity(){
		return false;
	}


	private Uri exportPhotoToStorage(int photoIndex, boolean wallpaper) {
		String source = getPhotoPath(photoIndex);
		if (source != "") {
			//Copy the asset into the public pictures folder and return its URI
			Uri tempUri = null;
			Uri u = Uri.parse(source);
			if (u != null){
				String localFileExt;
				String name = u.getLastPathSegment();
				// The extension keeps its dot and is taken from the last dot, e.g. "a.b.jpg" gives
				// ".jpg"; a name with no dot gives "".
				localFileExt = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
				if (wallpaper){
					if ((name == null || "".equals(name))){
						name = "wallpaper";
						localFileExt = ".jpg";
					} else {
						name = "wallpaper";
					}

				} else {
					if (name == null || "".equals(name)){
						name = "image";
						localFileExt = ".jpg";
					}
				}

				File dir = null;
				// FROYO and later ask the platform for the public Pictures directory; earlier
				// builds build the same path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
					dir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");

				} else {
					dir = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
				}

				if (!dir.exists()){
					dir.mkdirs();
				}

				String filePath = dir.getAbsolutePath();
				if (filePath != null){
					filePath = uniqueFilePath(filePath, name, localFileExt);
					if (filePath != null) {
						tempUri = Uri.parse(filePath);
						File localFile = null;
						if (tempUri != null){
							localFile = new File(tempUri.getPath());
						}

						if (localFile != null){
							try {
								// openFd throws for assets stored compressed in the package, which
								// lands in the catch and deletes the partial file.
								AssetFileDescriptor afd = getResources().getAssets().openFd(source);
								copyAssetToFile(afd, localFile);
								// The media scanner broadcast lets the system index the new file
								// so it appears in galleries.
								Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri);
								sendBroadcast(i);
							} catch (IOException e) {
								e.printStackTrace();
								localFile.delete();
							}
						}
					}
				}
			}

			return tempUri;
		}

		return null;
	}

	private static String uniqueFilePath(String directory, String baseName,
										 String suffix) {
		String FILE_PROTOCOL = "file://";
		int i = 0;
		String name = baseName + suffix;
		File file = new File(directory, name);
		while (file.exists()) {
			i++;
			name = baseName + i + suffix;
			file = new File(directory, name);
		}
		return FILE_PROTOCOL + directory + File.separator + name;
	}

	/**
	 * Streams the asset's byte range into the output file in 8 KB chunks, rethrowing any
	 * IOException after printing it.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File output) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(output));

			int ch = 0;
			while ((ch = in.read(buf)) != -1) {
				// Only the bytes actually read are written, so a short last chunk does not copy
				// stale buffer contents.
				out.write(buf, 0, ch);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing out flushes its buffer, so a write error can first appear here and is
			// rethrown as well.
			try {
				if(in!= null)
					in.close();
				if(out != null)
					out.close();
			} catch (IOException e) {

				e.printStackTrace();
				throw e;
			}
		}
	}


}

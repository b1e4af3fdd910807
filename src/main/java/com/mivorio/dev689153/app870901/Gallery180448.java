/*
 * Shows the gallery's photos from the app's assets as a grid of square thumbnails, and opens a
 * detail activity at the tapped position. When the static wallpaper or share flags are on, a long
 * press offers those actions through a context menu. The wallpaper action needs write-storage
 * permission first. It then copies the asset into the public Pictures folder, finds or inserts it
 * in MediaStore and offers a "set as" chooser, falling back to WallpaperManager. The
 * wallpaperPending flag is shared with a receiver registered in onCreate and unregistered in
 * onDestroy, which shows a success toast when the wallpaper changes.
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

/**
 * Activity that acts as the grid adapter's click listener, so thumbnail taps arrive in
 * onPhotoClick with the adapter position.
 */
public class Gallery180448 extends MivorioActivity implements PhotoClickListener {
	int themeId = -1;

	private int savedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when
	 * WallpaperReceiver reports the change, so the success toast appears only for a wallpaper this
	 * activity set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired or the
	 * receiver leaks or unregister throws.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter adapter;
	/**
	 * Both are filled in onCreate from the display size; itemWidth becomes the thumbnail edge
	 * passed to the adapter.
	 */
	private int itemWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration; 0 and any other value select a
	 * vertical list.
	 */
	private int layoutType = 1;

	/**
	 * Static so the static nested view holder can read it when deciding whether to attach a
	 * context menu.
	 */
	private static boolean wallpaperEnabled = false;

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	private static boolean shareEnabled = false;

	/**
	 * Read later by the rationale dialog's OK button as the request code, which
	 * onRequestPermissionsResult matches against WRITE_EXTERNAL_STORAGE_REQUEST.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the photo chosen for the wallpaper action, kept so the permission
	 * callback can resume with the same photo.
	 */
	private int selectedItemId;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 2;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// Handle menu item selections

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// Used for custom index list adapter

	/**
	 * Adapter showing the photo thumbnails of the gallery.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		int photoFilesResId = R.array.Gallery180448_photo_index_files;

		Resources resources;
		String[] photoFiles;

		private int thumbnailSize;
		private PhotoClickListener clickListener;

		/**
		 * Loads the whole file-name array once; its length is the item count and each entry is
		 * joined to the gallery asset folder in onBindViewHolder.
		 */
		public PhotoGridAdapter(Context context, int thumbnailSizeIn
				, PhotoClickListener photoClickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			thumbnailSize = thumbnailSizeIn;
			clickListener = photoClickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final PhotoViewHolder holder, final int position) {
			if (holder != null) {
				if (holder.thumbnail != null) {
					// Each file name is resolved inside the gallery's asset folder, for example
					// "a.jpg" becomes that folder path plus "/a.jpg".
					String photoAssetPath = "Gallery180448/gallery_870901_689153_180448/" + photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail,
							photoAssetPath);

					// The tag records which asset the recycled view is waiting for. When
					// loadDrawable returns a drawable at once, it is shown directly and the tag is
					// cleared.
					holder.thumbnail.setTag(photoAssetPath);
					BitmapDrawable result = imageLoader.loadDrawable(photoAssetPath, callback);
					if (result != null) {
						holder.thumbnail.setImageDrawable(result);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
		}

		/**
		 * ViewHolder
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListenerIn) {
				super(itemView);
				clickListener = clickListenerIn;
				itemView.setOnClickListener(this);
				// A context menu is attached only when at least one action is enabled, so with
				// both flags off a long press shows nothing.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square thumbnailSize by thumbnailSize cell, so spanCount cells fill
					// the screen width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}


			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
					// being removed or rebound, and that value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				// Set title
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The adapter position is stored as the menu item id, and the group (1
					// wallpaper, 3 share) picks the action in onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
		    }
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any wallpaper can be set so the change broadcast is never missed while
		// the activity exists.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// Only resolved when no theme id has been set yet, so a preset value is kept.
		if (themeId == -1) {
			themeId = ResourceHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery180448_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Resize the tiles based on the device size
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// For a 2340x1080 display, itemWidth = min(780, 360) = 360, spanCount = 2340/360 = 6.
			// Because 6 < 6.5 it becomes 7, and the tiles are resized to 2340/7 = 334. On
			// 1080x1920, 1080/360 = 3 exactly, so 3 columns of 360 are used.
			spanCount = display.getWidth() / itemWidth;
			if (spanCount < ((double)display.getWidth()) / itemWidth) {
				spanCount += 1;
			}
			// Now resize the items to fill the space
			itemWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoGridAdapter(this, itemWidth, this);

			// Spacing is added only for the grid layout; the list layout gets none.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);

		}

		// Load ad
		LinearLayout adHolder = findViewById(R.id.contentAdLayout);
		// Ads are requested once here, and again from onDelayedAdLoad when the base activity
		// signals a retry.
		AdLoader.loadAd(this, adHolder);
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Try and load ad again
		LinearLayout adHolder = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adHolder);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister our receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPhotoClick(int position) {
		try {
			// The detail activity is looked up by name at run time, and a missing class leaves the
			// tap without effect.
			Class<?> cls = Class.forName(
					"com.mivorio.dev689153.app870901.Gallery180448_Content");
			final Intent intent = new Intent(this, cls);
			// CLEAR_TOP with the position extra lets an existing detail activity be reused and
			// pointed at the newly tapped photo.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// Failed to launch
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery180448_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}


	/**
	 * Appends a counter before the extension until a free name is found. If "wallpaper.png" and
	 * "wallpaper1.png" exist, the result uses "wallpaper2.png".
	 */
	private static String buildUniqueFilePath(String folderPath, String baseName, String extension) {
		int count = 0;
		String filename = baseName + extension;
		File newFile = new File(folderPath, filename);
		while (newFile.exists()) {
			count++;
			filename = baseName + count + extension;
			newFile = new File(folderPath, filename);
		}
		return "file://" + folderPath + File.separator + filename;
	}

	private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File outputFile)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;

		try {
			// Copies in 8 KB chunks. A read or write error is printed and rethrown, and both
			// streams are still closed in finally.
			byte[] readData = new byte[8192];
			is = new BufferedInputStream(inputFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));

			int i;
			while ((i = is.read(readData)) != -1) {
				os.write(readData, 0, i);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private Uri exportPhotoUri(int id, boolean isWallpaper) {
		Uri destinationUri = null;
		String assetPath = getAssetPath(id);
		// An empty path means the indexed file-name entry was blank, so nothing is exported and
		// null is returned.
		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			if (uri != null) {
				String filePath = null;

				String photoFileName = uri.getLastPathSegment();
				String photoFileExtension = photoFileName != null && photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";

				// Wallpaper exports reuse the asset's extension under the base name "wallpaper",
				// or fall back to "wallpaper.jpg" when the URI has no last segment. Plain exports
				// fall back to "image.jpg".
				if (isWallpaper) {
					if (photoFileName != null && !"".equals(photoFileName)) {
						photoFileName = "wallpaper";
					} else {
						photoFileName = "wallpaper";
						photoFileExtension = ".jpg";
					}
				} else {
					if (photoFileName == null || "".equals(photoFileName)) {
						photoFileName = "image";
						photoFileExtension = ".jpg";
					}
				}

		        File folder = null;
				// Before Froyo there is no public Pictures directory API, so the same subfolder is
				// built under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					folder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
				} else {
					folder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Biochemistry Flashcards");
				}

				// Missing parent folders are created before a unique name is chosen and the file
				// is written.
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String folderPath = folder.getAbsolutePath();
				if (folderPath != null) {
					filePath = buildUniqueFilePath(folderPath, photoFileName, photoFileExtension);
				}

				File destFile = null;
				if (filePath != null) {
					destinationUri = Uri.parse(filePath);
					if (destinationUri != null) {
						destFile = new File(destinationUri.getPath());
					}
				}

				if (destFile != null) {
					try {
						AssetFileDescriptor assetDescriptor =
								getResources().getAssets().openFd(assetPath);
						copyAssetToFile(assetDescriptor, destFile);
				        // Asks the media scanner to index the new file. setAsWallpaper then looks
				        // the file up in MediaStore by its path.
				        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				                destinationUri));
					} catch (IOException ex) {
						ex.printStackTrace();
						// A failed copy removes the partly written file.
						destFile.delete();
					}
				}
			}
		}

		return destinationUri;
	}

	private String getAssetPath(int id) {
		String assetPath = "";
		// Indexed by the context-menu item id, which is the adapter position, so this array must
		// line up entry for entry with the adapter's photo list.
		String[] photoFileArray = getResources().getStringArray(R.array.Gallery180448_photo_files);
		if (!"".equals(photoFileArray[id])) {
			assetPath = "Gallery180448/gallery_870901_689153_180448/"+photoFileArray[id];
		}
		return assetPath;
	}

	private void setAsWallpaper(int id) {
		if (wallpaperEnabled) {
			// From Gingerbread, or where WallpaperSupport reports ATTACH_DATA support, the image
			// is offered to other apps through a chooser. Otherwise the asset is streamed straight
			// into WallpaperManager below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
				if (wallpaperEnabled) {
					String assetPath = getAssetPath(id);
					if (assetPath != "") {
						Uri uri = exportPhotoUri(id, wallpaperEnabled);
						// The exported copy on external storage is what the chooser target
						// receives, not the asset itself.
						File imageFile = new File(uri.getPath());

						String filePath = imageFile.getAbsolutePath();
				        Uri imageUri = null;
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{filePath}, null);

						if (cursor != null && cursor.moveToFirst()) {
				            int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				            		String.valueOf(mediaId));
						} else if (imageFile.exists()){
				            // With no indexed row yet, for example when the media scan has not
				            // finished, a row is inserted for the file so a content URI still
				            // exists.
				            ContentValues values = new ContentValues();
				            values.put(MediaStore.Images.Media.DATA, filePath);
				            imageUri = getContentResolver().insert(
				            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				        }
						if (cursor != null) {
							cursor.close();
						}
						// Without a content URI no app can be handed the image, so only the
						// failure toast is shown.
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants the chosen app access to the MediaStore URI, and NEW_TASK
							// lets the chooser start as its own task.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					        Intent wallpaperIntent = Intent.createChooser(intent,
					        		getString(R.string.set_as_chooser_title));
					        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        getActivityTitleForAnalytics();
							try {
								startActivity(wallpaperIntent);
							} catch (ActivityNotFoundException e) {
								// No app handles the chooser: fall back to setting the wallpaper directly
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.startFallback(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												// Set before the write so the WALLPAPER_CHANGED
												// broadcast triggered by setStream is reported as a
												// success.
												wallpaperPending = true;
												InputStream inputStream = getResources().getAssets().open(assetPath);
												try {
													WallpaperManager wm = WallpaperManager.getInstance(this);
													wm.setStream(inputStream);
												} finally {
													inputStream.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperPending = false;
								      	    	Toast.makeText(this, R.string.failed_to_set_wallpaper
								      	    			, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex2) {

									}
								}
							}
						} else {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				// Before Gingerbread without ATTACH_DATA support, the asset stream is written
				// straight to the wallpaper with no copy on external storage.
				String assetPath = getAssetPath(id);
				if (assetPath != "") {
					try {
						// Set before setStream so the resulting change broadcast shows the success
						// toast, and cleared again if opening or writing the asset fails.
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager wm = WallpaperManager.getInstance(this);
							wm.setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
		      	    	Toast.makeText(this, R.string.failed_to_set_wallpaper
		      	    			, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Other apps can change the wallpaper too, so the toast is shown only while a change
			// started here is pending.
			if (wallpaperPending) {
	      	    Toast.makeText(ctx, R.string.wallpaper_set_successfully
	      	    		, Toast.LENGTH_LONG).show();
	      	    wallpaperPending = false;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The item id holds the adapter position, and NO_POSITION (-1) means the view had no
		// position when the menu was built, so the base class handles it.
		if (id == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		} else {
			// Group 1 sets the wallpaper, group 3 shares, group 2 does nothing, and any other
			// group goes to the base class.
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Request permission - no wallpaper without file saved
					pendingRequestCode = WRITE_EXTERNAL_STORAGE_REQUEST;
					// Stored before the permission request because the grant arrives later in
					// onRequestPermissionsResult, which needs the same photo.
					selectedItemId = id;

					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't
							// block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String alertMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener =
									new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											// Uses pendingRequestCode, which was set to
											// WRITE_EXTERNAL_STORAGE_REQUEST just before the
											// dialog, so the result is routed to setAsWallpaper.
											ActivityCompat.requestPermissions(Gallery180448.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													pendingRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
										}
									}
								};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, dialogClickListener)
									.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									WRITE_EXTERNAL_STORAGE_REQUEST);
						}
					} else {
						// Permission has already been granted
						setAsWallpaper(selectedItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
			        Intent intent = null;
					if (shareEnabled) {
				        // Shares by content URI through the app's file asset provider, so no copy
				        // on external storage and no storage permission are needed.
				        Intent shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("image/jpeg");
				
				        String assetPath = getAssetPath(id);
				        if (assetPath != "") {
					        // The provider URI is the provider authority followed by the same
					        // asset path used for thumbnails.
					        shareIntent.putExtra(Intent.EXTRA_STREAM,
					        		Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/"+assetPath));
					        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				        }
				    }
				        
				    // The chooser is started only when an asset path was found for the position.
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
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Only the storage request continues an action, and only when the first result is a grant;
		// an empty result array means the request was cancelled.
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission is granted
					setAsWallpaper(selectedItemId);
				} else {
					// Not allowed, we cannot proceed with the action
				}

				// Returns here so the storage request code is not passed on to the base class.
				return;
			}
		}
		// other 'case' lines to check for other
		// permissions this app might request.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}

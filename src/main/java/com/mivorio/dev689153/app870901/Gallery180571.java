/*
 * Shows a grid of bundled photo thumbnails read from app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square cells from the display and gives them to the nested adapter, whose view holders report
 * taps back through PhotoClickListener and build the context menu with the photo's adapter
 * position as the menu item id. onContextItemSelected reads that id back. For wallpaper it first
 * secures the external-storage write permission. setAsWallpaper then either streams the asset
 * straight into WallpaperManager, or copies it to public Pictures storage, registers it with the
 * media store and offers an attach-data chooser. The wallpaperPending flag, raised before a direct
 * set, is cleared by a receiver for wallpaper-changed broadcasts, which confirms success with a
 * toast.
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
 * Acts as its own PhotoClickListener so the adapter can route thumbnail taps into onPhotoClick;
 * the chosen photo and request code live in fields because the permission flow finishes in a later
 * callback.
 */
public class Gallery180571 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Binds one grid cell per entry of the thumbnail index string array; the array is read once
     * when the adapter is built and is never reloaded.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {

        /**
         * Holds one cell's thumbnail and serves as both its tap handler and its context-menu
         * builder, so positions are taken from getAdapterPosition when the event happens rather
         * than when the cell was bound.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            /**
             * May be null, in which case taps on the cell are ignored.
             */
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            /**
             * Forces the thumbnail to an itemSize square; the context-menu listener is attached
             * only when wallpaper or sharing is enabled, so otherwise a long-press produces no
             * menu.
             */
            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener clickListener)
            {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Locate the thumbnail
                thumbnail = itemView.findViewById(R.id.thumbnail);

                // A layout without the thumbnail id leaves thumbnail null; onBindViewHolder checks
                // for that and then binds nothing.
                if (thumbnail != null)
                {
                    // Set the thumbnail size
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item
                    // is removed or layout is pending; the value is passed on unchanged and ends
                    // up in the detail intent's extra.
                    int position = this.getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id and the group id names the action; for
                // example, a long-press on the fourth cell with both actions enabled adds items
                // with group 1 and id 3, and group 3 and id 3.
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    menu.add(GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    menu.add(GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * Shared loader from ImageLoader.getInstance; the bind code applies a non-null result at
         * once and otherwise leaves the view to the ImageLoadCallback it passes in.
         */
        private ImageLoader imageLoader = null;

		private final LayoutInflater inflater;
		Resources resources;
		/**
		 * Positions taken from this thumbnail array are also used by getPhotoPath to index the
		 * separate full-size array, so the two arrays need matching order and length.
		 */
		int photoIndexArrayId = R.array.Gallery180571_photo_index_files;
		String[] photoFiles;
        private int itemSize;
        private PhotoClickListener listener;

		/**
		 * itemSize is the square edge in pixels computed by the activity; every holder created
		 * here receives the same size and listener.
		 */
		public PhotoAdapter(Context ctxt, int itemSize, PhotoClickListener listener)
		{
			this.inflater = LayoutInflater.from(ctxt);
            this.imageLoader = ImageLoader.getInstance(ctxt);

			resources = ctxt.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);

            this.itemSize = itemSize;
            this.listener = listener;
		}

		@Override
		public int getItemCount()
		{
			// One cell per listed thumbnail, including entries that are empty strings.
			return photoFiles.length;
		}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            // The tag is set to the requested path before loading and reset to null once a
            // drawable is applied synchronously, so a non-null tag marks a view still waiting for
            // its image.
            if (vh != null && vh.thumbnail != null)
            {
                // For an entry "a.jpg" this gives
                // Gallery180571/gallery_870901_689153_180571/a.jpg, since File.separator is "/" on
                // Android.
                String filePath = "Gallery180571" + File.separator + "gallery_870901_689153_180571" + File.separator + photoFiles[position];
                ImageLoadCallback ilc = new ImageLoadCallback(vh.thumbnail, filePath);
                vh.thumbnail.setTag(filePath);
                BitmapDrawable bmp = imageLoader.loadDrawable(filePath, ilc);
                if (bmp != null)
                {
                    vh.thumbnail.setImageDrawable(bmp);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because RecyclerView adds the view to the parent
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, this.itemSize, this.listener);
        }
    }

    /**
     * Context-menu group ids that tell the two actions apart; onContextItemSelected switches on
     * them, and its case for group 2 just consumes the item.
     */
    private static final int GROUP_WALLPAPER = 1;
    private static final int GROUP_SHARE = 3;

    /**
     * Static, so the value is shared by the activity and every view holder; it gates both creating
     * the menu entry and performing the action.
     */
    private static boolean canSetWallpaper;

    private static boolean canShare;

    /**
     * One checker shared by all instances, consulted by isParentReachable.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    PhotoAdapter adapter;
	int themeId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
    private int pendingIndex = -1;

    /**
     * Raised just before a direct WallpaperManager.setStream and lowered on IOException or when
     * WallpaperReceiver sees the change broadcast, so the success toast follows only a set started
     * here.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both computed in onCreate from the display size; zero until then.
     */
    private int itemSize = 0;
    private int columnCount = 0;

    /**
     * Only grid mode gets the spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutMode = 1; // List - 0, Grid - 1
    /**
     * Kept across the asynchronous permission request so onRequestPermissionsResult can act on the
     * photo that was long-pressed.
     */
    private int selectedPosition;

    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult handles code 2
     * itself and passes other codes to the superclass.
     */
    int permissionRequestCode;

    private Uri exportPhotoToGallery(int position, boolean isWallpaper)
    {
        String filePath = getPhotoPath(position);
        // Nothing is exported for a position whose full-size entry is empty.
        if (filePath != "")
        {
            Uri internalUri = Uri.parse(filePath);
            if (internalUri != null)
            {
                String fileName = internalUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last one, so "a.b.png" gives
                // ".png"; a name without a dot gets an empty extension.
                String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // A wallpaper export is saved as "wallpaper" plus the asset's extension, so
                // "rose.png" becomes "wallpaper.png"; with no usable name it falls back to
                // "wallpaper.jpg".
                if (isWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    extension = ".jpg";
                }

				// Create the directory on external storage
				File directory;
				// FROYO is API 8; older releases lack getExternalStoragePublicDirectory, so the
				// Pictures path is built from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
				}
				else
				{
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
				}
				// If the folder cannot be made, the FileOutputStream in copyAssetToFile throws,
				// and the catch below handles that like any other copy failure.
				if (!directory.exists())
				{
					directory.mkdirs();
				}

				// Find a file name that does not already exist
				String fileDirectory = directory.getAbsolutePath();
				String newFilePath = null;
				if (fileDirectory != null)
				{
					newFilePath = uniqueFileUri(fileDirectory, fileName, extension);
				}

				File newFile = null;
				Uri newFileUri = null;
				if (newFilePath != null)
				{
					newFileUri = Uri.parse(newFilePath);
					if (newFileUri != null)
					{
						newFile = new File(newFileUri.getPath());
					}
				}
				if (newFile != null)
				{
					try
					{
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed asset makes it throw IOException, which lands in the catch
                        // below.
                        copyAssetToFile(getResources().getAssets().openFd(filePath), newFile);

						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Removes a partly written file so no broken image remains in the Pictures
						// folder.
						newFile.delete();
					}
				}
				return newFileUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String fileDirectory, String filename, String extension)
	{
		String realFileName = filename + extension;
		int fileSuffix = 0;
		File checkFile = new File(fileDirectory, realFileName);
		while (checkFile.exists())
		{
			// A suffix is required
			fileSuffix++;
			realFileName = filename + fileSuffix + extension;
			checkFile = new File(fileDirectory, realFileName);
		}

		return "file://" + fileDirectory + File.separator + realFileName;
	}

	// Copies the asset's contents into the given file
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			// Copies 8 KB at a time; any IOException is printed and rethrown so the caller can
			// delete the file, and the finally block closes whichever streams were opened.
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			// read returns -1 at end of stream; only the bytes actually read are written, so the
			// last short chunk is not padded.
			while ((read = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Maps a position to the full-size asset path using the full-size photo array, not the
     * thumbnail index array; an empty entry yields "", which callers check before acting.
     */
    private String getPhotoPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery180571_photo_files);
        if (!"".equals(photoFiles[position]))
        {
            return "Gallery180571" + File.separator + "gallery_870901_689153_180571" + File.separator + photoFiles[position];
        }
        return "";
    }

    /**
     * Takes one of two routes. Before Gingerbread, without attach-data support, it writes the
     * asset straight to WallpaperManager. Otherwise it exports the photo, finds or creates its
     * media-store row and lets the user pick an app through ACTION_ATTACH_DATA, falling back to
     * the system wallpaper chooser or a direct set when no app handles it.
     */
    private void setAsWallpaper(int position)
    {
        if (!canSetWallpaper)
        {
            return;
        }

        // Set as wallpaper
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataSupported())
        {
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                try
                {
                    wallpaperPending = true;
                    // The flag goes up before setStream so the wallpaper-changed broadcast that
                    // follows is recognised; the asset stream is closed in finally whether or not
                    // setStream succeeds.
                    InputStream assetStream = getResources().getAssets().open(photoPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(assetStream);
                    }
                    finally
                    {
                        assetStream.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                    // Lowered on failure so a later unrelated wallpaper change does not show the
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        else
        {
            // Use media provider to attach uri
            if (!canSetWallpaper)
            {
                return;
            }
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                // Check if the file is already in the media scanner
                // Copy the file to external storage
                Uri exportedUri = exportPhotoToGallery(position, canSetWallpaper);
                File exportedFile = new File(exportedUri.getPath());
                String exportedPath = exportedFile.getAbsolutePath();
                // Looks up the exported file's path in the DATA column so an existing media-store
                // row is reused instead of a duplicate being inserted.
                Cursor c = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]
                                {
                                        MediaStore.Images.Media._ID
                                },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]
                                {
                                        exportedPath
                                }, null);
                Uri mediaProviderUri = null;
                // moveToFirst is false for an empty result; a new row is then inserted, but only
                // if the export actually produced a file.
                if (c != null && c.moveToFirst())
                {
                    // File is already present
                    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                    mediaProviderUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else
                {
                    // Add it to the database
                    if (exportedFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, exportedPath);
                        mediaProviderUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (c != null) c.close();

                if (mediaProviderUri != null)
                {
                    // Read and write grants let the receiving app open the content Uri; the
                    // mimeType extra repeats the type for receivers that look for it among the
                    // extras.
                    Intent target = new Intent(Intent.ACTION_ATTACH_DATA);
                    target.setDataAndType(mediaProviderUri, "image/*");
                    target.putExtra("mimeType", "image/*");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Add as chooser options
                    Intent intent = Intent.createChooser(target, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        // If no chooser can start, the catch tries the system wallpaper fallback
                        // first and returns after it; only if there is none does it set the asset
                        // directly, as in the pre-Gingerbread route.
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // Oops, can't do this on this device, do it the other way

                        // Fall back to the system wallpaper chooser
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.startFallback(this);
                            return;
                        }

                        // Set the wallpaper directly
                        try
                        {
                            if (photoPath != "")
                            {
                                try
                                {
                                    wallpaperPending = true;
                                    InputStream assetStream = getResources().getAssets().open(photoPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                    }
                                    finally
                                    {
                                        assetStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException nex)
                        {
                        }
                        return;
                    }
                }
                else
                {
                    // Reached when neither a matching row nor a newly inserted one produced a
                    // media-store Uri.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

	/**
	 * Looks up the detail activity by name at run time and returns silently if the class is
	 * absent; CLEAR_TOP clears activities above an existing instance of it, and index_position
	 * carries the tapped position.
	 */
	@Override
	public void onPhotoClick(int position)
	{
		Intent intent = null;
		Class<? > contentClass = null;

		try
		{
			contentClass = Class.forName("com.mivorio.dev689153.app870901.Gallery180571_Content");
		}
		catch (ClassNotFoundException e)
		{
			return;
		}

		// Start the detail activity
		intent = new Intent(this, contentClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index_position", position);
		ActivityLauncher.launch(this, intent);
	}

	/**
	 * The same string resource is used for the toolbar title in onCreate.
	 */
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery180571_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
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
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}

	/**
	 * The item id carries the adapter position set in onCreateContextMenu; an id of NO_POSITION
	 * (-1) skips both actions and goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case GROUP_WALLPAPER:
					// Position and request code are saved before the permission check because a
					// grant arrives later in onRequestPermissionsResult, which reads
					// selectedPosition.
					if (canSetWallpaper)
					{
						// Check for permissions
						permissionRequestCode = 2;
						selectedPosition = position;
						// Without the write permission nothing is set now; true is returned and
						// setAsWallpaper runs from the permission callback only after a grant.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String explanation = getString(R.string.file_save_permission_request);
								// Show a dialog
								DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
									// OK requests the permission with the saved code; Cancel drops
									// the action, so no wallpaper is set and no request is made.
									public void onClick(DialogInterface dialog, int which) {
										// Which?
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery180571.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
                                                break;
										}
									}
								};
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(explanation).setPositiveButton(android.R.string.ok, dlgListener)
								.setNegativeButton(android.R.string.cancel, dlgListener);
								builder.create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
								// permissionRequestCode is 2 here. The callback method gets the
								// result of the request.
							}
							return true;
						}
						// Permission already held, so the wallpaper is set at once.
						setAsWallpaper(selectedPosition);
					}
					return true;
				// Group 2 is never added by onCreateContextMenu; any item in it is consumed with
				// no action.
				case 2:
					return true;
				case GROUP_SHARE:
					Intent shareIntent = null;
					// Shares the asset through a content Uri built on the app's provider
					// authority; unlike the wallpaper path, nothing is copied to external storage
					// and no permission is requested, and the type is declared as JPEG for every
					// photo.
					if (canShare)
					{
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						String photoPath = getPhotoPath(position);
						if (photoPath != "")
						{
							Uri imageUri = Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + photoPath);
							intent.putExtra(Intent.EXTRA_STREAM, imageUri);

							// Add as chooser options
							shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
						}
					}
					// When sharing is off or the photo has no file, the item is still reported as
					// handled.
					if (shareIntent != null)
					{
						startActivity(shareIntent);
						return true;
					}
					else
					{
						return true;
					}
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Registers the wallpaper receiver before anything else so broadcasts from a later set are
	 * seen; onDestroy unregisters it, so the two calls must stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

		// -1 marks the theme as not yet resolved; it is filled once from ResourceHelper.
		if (themeId == -1)
		{
			themeId = ResourceHelper.getThemeId(this);
		}

        setToolbarTitle(R.string.Gallery180571_activity_title);

		// Create the recycler view
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            // Calculate the optimal column widths and number
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // For 1080x1920: min(360, 640) is 360, 1080/360 is exactly 3 columns, and itemSize
            // stays 360. For 1000x1800: min(333, 600) is 333, 1000/333 is 3 but 3.003 is larger,
            // so there are 4 columns and itemSize becomes 1000/4 = 250. Rounding the column count
            // up keeps cells no wider than a third of the screen.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < display.getWidth() / (double) itemSize)
            {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Create the layout manager
            switch (layoutMode)
            {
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

            adapter = new PhotoAdapter(this, itemSize, this);

            // Only the grid gets gaps between cells; the list layout is drawn without them.
            if (layoutMode == 1) {
                float spacing = 4.0F; // Spacing between cells
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }

		// Load the ads
        LinearLayout ll = findViewById(R.id.contentAdLayout);
        // The same container is refilled later by onDelayedAdLoad.
        AdLoader.loadAd(this, ll);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads ads into the same container used in onCreate, after the superclass has handled the
     * event.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout ll = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, ll);
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registerReceiver call in onCreate; leaving the receiver registered past
        // destruction leaks it.
        super.onDestroy();

        // Cleanup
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

    /**
     * Handles only request code 2 from the wallpaper menu; an empty result array means the request
     * was cancelled, and like a denial it leaves the wallpaper unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted, go ahead with setting the wallpaper
                    setAsWallpaper(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

	/**
	 * Implements the superclass's no-argument hook by installing the photo index layout through
	 * setContentView(int).
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast only while wallpaperPending
     * is set, then lowers the flag so one set yields one toast; changes made while nothing is
     * pending are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}

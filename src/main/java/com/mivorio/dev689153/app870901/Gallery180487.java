/*
 * Shows a grid of bundled photos and lets the user open one in a detail screen, share it, or set
 * it as the wallpaper. Thumbnails come from the string array read by PhotoAdapter, and each
 * PhotoViewHolder reports taps and context-menu choices back to the activity. Taps go through
 * onPhotoClick. Menu choices go through onContextItemSelected, which may first ask for storage
 * permission and then continue in onRequestPermissionsResult using the stored selectedIndex. The
 * wallpaper path copies the asset to public storage, registers it with MediaStore and hands it to
 * a chooser. A wallpaper-changed receiver reports success only while wallpaperSetPending is set.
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

public class Gallery180487 extends MivorioActivity implements PhotoClickListener
{
	/**
	 * Shared by every instance; isParentReachable asks it whether the parent screen can be
	 * reached.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	/**
	 * These two flags gate both the context-menu entries built in PhotoViewHolder and the actions
	 * in onContextItemSelected; while both are false, no context menu listener is registered at
	 * all.
	 */
	private static boolean sShareEnabled;
	private static boolean sWallpaperEnabled;
	PhotoAdapter adapter;
	/**
	 * Set to 2 before a storage permission request, so the rationale dialog's listener asks with
	 * the same code that onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	protected RecyclerView recyclerView;
	/**
	 * -1 means not yet resolved; onCreate looks the theme up only in that case.
	 */
	int themeId = -1;
	protected RecyclerView.LayoutManager layoutManager;
	private int savedIndex = -1;
	/**
	 * Holds the photo position across the asynchronous permission request, so the wallpaper action
	 * can resume once the permission is granted.
	 */
	private int selectedIndex;
	/**
	 * True only between starting a direct WallpaperManager write and the resulting
	 * wallpaper-changed broadcast, or until that write fails.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only for the activity's
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Both are computed in onCreate from the display size; layoutMode 1 selects the grid and 0 or
	 * any other value selects a single-column list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	private Uri exportPhoto(int index, boolean forWallpaper)
	{
		Uri newUri = null;
		String assetPath = getPhotoPath(index);
		if (assetPath != "")
		{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				//Ok, we know the asset identifier, now figure out what to call the new file
				String fileName = assetUri.getLastPathSegment();
				// Takes everything from the last dot onward, so "a.b.png" gives ".png"; a name
				// without a dot gives an empty extension.
				String fileExt = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				// For a wallpaper, the base name is always "wallpaper" and the asset's extension
				// is kept; ".jpg" is used only when the asset has no last segment. Other exports
				// keep the asset's own segment, falling back to image plus ".jpg".
				if (forWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				
				File saveDir;

				// Before API 8 there is no public pictures directory call, so the same Pictures
				// subfolder is built by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					saveDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
				}
				else
				{
					saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + 
							"Pictures" + File.separator + "Biochemistry Flashcards");
				}

				// mkdirs creates any missing parents; its result is not checked, and a failure
				// shows up later as an IOException in copyAsset.
				if (!saveDir.exists())
				{
					saveDir.mkdirs();
				}

				String newFileUri = null;
				String dirPath = saveDir.getAbsolutePath();
				if (dirPath != null)
				{
					// Appends a counter until the name is free, so earlier exports are never
					// overwritten.
					newFileUri = buildUniqueFileUri(dirPath, fileName, fileExt);
				}

				File newFile = null;
				if (newFileUri != null)
				{
					newUri = Uri.parse(newFileUri);

					if (newUri != null)
					{
						// newUri is returned even if the copy below fails (the partial copy is then
						// deleted). Callers must check that the file exists before using it.
						newFile = new File(newUri.getPath());
					}
				}

				if (newFile != null)
				{
					try
					{
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAsset(afd, newFile);

						// Tells the media scanner about the new file, so it can appear in
						// MediaStore and in gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// copyAsset rethrows its errors, so a partly written file is removed here
						// instead of being left in the pictures folder.
						newFile.delete();
					}
				}
			}
		}
		return newUri;
	}
	
	private static String buildUniqueFileUri(String path, String fileName, String ext)
	{
		String fullName = fileName + ext;
		File f = new File(path, fullName);
		int i = 0;
		while(f.exists())
		{
			i++;
			fullName = fileName + i + ext;
			f = new File(path, fullName);
		}
		return "file://" + path + File.separator + fullName;
	}


	/**
	 * Streams the asset into dest in 8192-byte chunks until read returns -1. Both streams are
	 * closed in finally, and any IOException is rethrown so the caller can clean up.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;

		try
		{
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			int readCount;
			while ((readCount = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, readCount);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// The input stream is closed first; if that close throws, the output stream is left
			// unclosed and the exception propagates.
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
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
	 * Maps a grid position to an asset path under the gallery folder. An empty array entry yields
	 * "", which callers treat as no photo; an index outside the array throws.
	 */
	private String getPhotoPath(int index)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery180487_photo_files);
		// The array is reloaded from resources on every call rather than cached.
		if (!"".equals(photoFiles[index]))
			return "Gallery180487/gallery_870901_689153_180487/" + photoFiles[index];
		else
			return "";
	}

	/**
	 * Sets the photo at index as wallpaper while the wallpaper feature flag is on. On API 9 and
	 * later, or when attach-data is supported, it exports the file and offers it to a "set as"
	 * chooser. Only if no app can take it does it use a fallback or write the asset straight to
	 * WallpaperManager; older devices always write directly.
	 */
	private void setAsWallpaper(int index)
	{
		if (sWallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
				if (sWallpaperEnabled)
				{
					String assetPath = getPhotoPath(index);
					if (assetPath != "")
					{
						Uri exportUri = exportPhoto(index, sWallpaperEnabled);
						File file = new File(exportUri.getPath());
						String absPath = file.getAbsolutePath();

						ContentResolver cr = getContentResolver();
						// Find the Content URI for this file.
						Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{absPath}, null);
						Uri newUri = null;
						// Reuses the existing MediaStore row for this path. If there is none and
						// the copy exists, a row is inserted with just the data path, since the
						// chooser needs a content URI.
						if (c != null && c.moveToFirst())
						{
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (file.exists())
						{
							ContentValues valuesImages = new ContentValues();
							valuesImages.put(MediaStore.Images.Media.DATA, absPath);
							newUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesImages);
						}
						if (c != null) c.close();

						if (newUri != null)
						{
							// ACTION_ATTACH_DATA with an image type lets the user pick the target
							// app; the grant flags let that app read the MediaStore URI.
							Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
							attach.setDataAndType(newUri, "image/*");
							attach.putExtra("mimeType", "image/*");
							attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
							// NEW_TASK is added on the chooser, the intent actually started from
							// this activity.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// A fallback, when present, replaces the direct write entirely and
								// ends the method.
								if (WallpaperSupport.hasFallback())
								{
									WallpaperSupport.startFallback(this);
									return;
								}

								// Nothing can take the image, so set it as wallpaper directly
								try
								{
									if (assetPath != "")
									{
										try
										{
											// Set before setStream, so the wallpaper-changed
											// broadcast that setStream triggers is reported as
											// this screen's success. It is reset on IOException so
											// a later external change is not reported.
											wallpaperSetPending = true;

											InputStream fis = getResources().getAssets().open(assetPath);
											try
											{
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												wpm.setStream(fis);
											}
											finally
											{
												fis.close();
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException e1)
										{
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e1)
								{
								}
							}
						}
						else
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			else
			{
				// Pre-attach-data path: there is no export or chooser, and the asset stream goes
				// straight to WallpaperManager with the same pending-flag handling.
				String assetPath = getPhotoPath(index);
				try
				{
					if (assetPath != "")
					{
						wallpaperSetPending = true;

						InputStream fis = getResources().getAssets().open(assetPath);
						try
						{
							WallpaperManager wpm = WallpaperManager.getInstance(this);
							wpm.setStream(fis);
						}
						finally
						{
							fis.close();
						}
						getActivityTitleForAnalytics();
					}
				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Opens the detail activity, looked up by name, at the tapped position. If the class cannot be
	 * found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int index)
	{
		try
		{
			Class<?> clazz = Class.forName("com.mivorio.dev689153.app870901.Gallery180487_Content");
			
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP returns to an existing detail instance in the back stack instead of
			// stacking another one; index_position tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);

			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Gallery180487_activity_title);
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
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		// The "material" key is passed to the shared checker that decides whether up-navigation is
		// offered.
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * The group id selects the action (1 wallpaper, 3 share) and the item id carries the adapter
	 * position, as set in onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int index = item.getItemId();
		// A holder without a position reports NO_POSITION (-1); such items fall through to the
		// superclass.
		if (index != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					if (sWallpaperEnabled)
					{
						// Both values are stored before any permission request, because the grant
						// arrives later in onRequestPermissionsResult.
						permissionRequestCode = 2;
						selectedIndex = index;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String msg = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which)
									{
										// Only the positive button goes on to request permission;
										// cancel or any other button ends the flow without asking.
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												return;

											default:
												return;
										}
										ActivityCompat.requestPermissions(Gallery180487.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								};

								new AlertDialog.Builder(this)
										.setMessage(msg)
										.setPositiveButton(android.R.string.ok, dlgListener)
										.setNegativeButton(android.R.string.cancel, dlgListener)
										.create()
										.show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						}
						else
						{
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper(selectedIndex);
						}
					}
					return true;
				}
				// Shares the asset through a content URI on the app's file asset provider, wrapped
				// in a chooser. An empty photo entry, or sharing being disabled, still consumes
				// the event.
				case 3:
				{
					Intent shareIntent = null;
					if (sShareEnabled)
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String assetPath = getPhotoPath(index);
						if (assetPath != "")
						{
							shareIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + assetPath));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						else
						{
							shareIntent = null;
						}
					}

					if (shareIntent != null)
					{
						startActivity(shareIntent);
						return true;
					}
				}
				return true;
				// Group 2 is accepted and consumed with no action.
				case 2:
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Registers the wallpaper receiver first; onDestroy unregisters it. The method then sizes
	 * thumbnails to the display, installs the layout manager, adapter and spacing, and loads the
	 * ad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		IntentFilter filter1 = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter1);

		if (themeId == -1)
			themeId = ResourceHelper.getThemeId(this);
		
		setToolbarTitle(R.string.Gallery180487_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter side, then rounds the column count up so the
			// columns fill the width. For 1080x1920: min(360, 640) = 360 and 1080/360 = 3 columns,
			// giving size 360. For 1000x1000: 333 gives 3 columns, but 3 < 3.003, so there are 4
			// columns of 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (display.getWidth() / ((double)thumbnailSize)))
			{
				columnCount ++;
			}

			// Recomputed from the final column count, so the thumbnails span the full width, apart
			// from integer truncation.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			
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

			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// Spacing is added only for the grid layout.
			if (layoutMode == 1)
			{
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, ad);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Retries the ad into the same container when the base activity signals a delayed load.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, ad);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Request code 2 is the wallpaper storage request; an empty result array, which happens when
	 * the request is interrupted, or a denial, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		switch (requestCode) {
			case 2:
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(selectedIndex);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one square thumbnail per entry of its string array. Its item count is that array's
	 * length, and each holder reports taps and menu requests to the listener.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter
	{
		
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		int arrayResId = R.array.Gallery180487_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private PhotoClickListener listener;
		
		private int thumbnailSize;
		
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}
		
		@Override
		public final int getItemCount()
		{
			// Empty entries still get a cell; only getPhotoPath treats them as no photo.
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			if ((viewHolder != null) && (viewHolder.thumbnail != null))
			{
				// The view is tagged with the asset it now waits for. If loadDrawable returns a
				// drawable at once, it is shown and the tag is cleared; otherwise the callback
				// receives the view and the name.
				String name = "Gallery180487/gallery_870901_689153_180487/"
						+ photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, name);
				viewHolder.thumbnail.setTag(name);
				BitmapDrawable bitmap = imageLoader.loadDrawable(name, callback);
				if (bitmap != null)
				{
					viewHolder.thumbnail.setImageDrawable(bitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext())
		             .inflate(R.layout.index_grid_entry, parent, false);
		     
		    return new PhotoViewHolder(v, thumbnailSize, listener);
		}
		
		/**
		 * Forwards taps to the listener and builds the per-photo context menu; the thumbnail is
		 * forced square at the computed size.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
			{
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context-menu listener is attached only when at least one menu action is
				// enabled, so a long press otherwise opens no menu.
				if (sWallpaperEnabled || sShareEnabled)
					itemView.setOnCreateContextMenuListener(this);

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (clickListener != null)
				{
					// getAdapterPosition can be NO_POSITION (-1) during layout changes, and the
					// value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position is stored as the menu item id, and the group ids 1 and 3 match the
				// cases in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (sWallpaperEnabled)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (sShareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
	/**
	 * An inner class, so it reads and clears the activity's pending flag. It shows one success
	 * toast per direct wallpaper write and ignores wallpaper changes made elsewhere.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) 
        {
        	if (wallpaperSetPending)
        	{
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperSetPending = false;
        	}
        }
	}
}

/*
 * Shows a grid of bundled asset photos and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square thumbnails to the screen and attaches PhotoAdapter, whose
 * ThumbnailHolder sends taps to onPhotoClick and builds a context menu whose item id is the
 * adapter position. onContextItemSelected reads that id back. Share builds a content URI for a
 * provider. Wallpaper first checks for storage-write permission, keeping the position in
 * pendingPosition for onRequestPermissionsResult, then calls setAsWallpaper. setAsWallpaper either
 * streams the asset into WallpaperManager or copies it to public storage through prepareImageUri
 * and hands it to a system chooser, and wallpaperPending links a direct set to the toast shown by
 * WallpaperReceiver.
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

public class Gallery180563 extends MivorioActivity implements PhotoClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Static flags read by setAsWallpaper, onContextItemSelected and the nested ThumbnailHolder;
	 * each gates its own menu entry and action, and when both are false no context menu listener
	 * is attached to the thumbnails.
	 */
	private static boolean wallpaperEnabled;
	private static boolean shareEnabled;
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager.setStream and cleared again on failure;
	 * WallpaperReceiver shows the success toast only while it is true, then clears it.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * thumbnailSize and columnCount are both computed in onCreate from the display size, before
	 * the layout manager and adapter are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Position waiting for the runtime permission answer; onRequestPermissionsResult passes it to
	 * setAsWallpaper.
	 */
	private int pendingPosition;
	private static ParentChecker parentChecker = new ParentChecker();
	/**
	 * Request code 2 marks the wallpaper storage request; onRequestPermissionsResult passes any
	 * other code to the superclass.
	 */
	int permissionRequestCode;
	/**
	 * 0 picks a vertical list and 1, the value set here, picks a grid with spacing; any other
	 * value falls back to a list.
	 */
	private int layoutMode = 1;
	PhotoAdapter adapter;
	
	private Uri prepareImageUri(int position, boolean asWallpaper){
		File publicRootDir =  null;
		File destinationFile = null;
		StringBuilder filePath = new StringBuilder();
		String fileName = "";
		String fileExt = "";
		String assetPath = getPhotoAssetPath(position);
		if(assetPath != ""){
			Uri assetUri= Uri.parse(assetPath);
			if(assetUri != null){
				fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot and starts at the last dot, so a.b.png gives .png; a
				// name without a dot gives no extension.
				fileExt = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				if(asWallpaper){
					if(fileName != null && !"".equals(fileName)){
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if(fileName == null || "".equals(fileName)){
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				// getExternalStoragePublicDirectory exists from API 8, so older releases build the
				// same Pictures path by hand under the storage root; both branches end in the same
				// fixed subfolder.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					filePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
					filePath.append(File.separator);
					filePath.append("Biochemistry Flashcards");
					publicRootDir =  new File(filePath.toString());
				}
				else{
					filePath.append(Environment.getExternalStorageDirectory());
					filePath.append(File.separator);
					filePath.append("Pictures");
					filePath.append(File.separator);
					filePath.append("Biochemistry Flashcards");
					publicRootDir =  new File(filePath.toString());
				}
				// The folder is created before the uniqueness check and the copy, which both need
				// it; the result of mkdirs is not checked.
				if (!publicRootDir.exists()) {     
					publicRootDir.mkdirs();     
				}
				String filePathString = "";
				if(publicRootDir != null ){
					filePathString = publicRootDir.getAbsolutePath();
					if(filePathString != null){
						//generate a unique file name
						filePathString = uniqueFileUri(filePathString, fileName, fileExt);
					}
				}
				Uri fileUri = null;
				if(filePathString != null){
					fileUri = Uri.parse(filePathString);
					if(fileUri != null){
						destinationFile = new File(fileUri.getPath());
					}
				}
				if(destinationFile != null){
					try {
						// openFd works only for assets stored uncompressed in the package; the
						// catch below deletes whatever was partly written.
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(descriptor, destinationFile);
						// Asks the media scanner to index the new file so that galleries, and the
						// MediaStore lookup in setAsWallpaper, can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

					} catch (IOException ioe) {
						ioe.printStackTrace();
						destinationFile.delete();
					}
				}
				// The URI is returned even if the copy threw (the partial copy is deleted then), so
				// callers check that the file exists before using it.
				return fileUri;
			}
		}
		return null;
	}
	private static String uniqueFileUri(String rootDir, String fileName, String fileExt){
		StringBuilder fullPath = new StringBuilder();
		int index = 0;
		fullPath.append(fileName);
		fullPath.append(fileExt);
		File candidate = null;
		candidate = new File(rootDir, fullPath.toString());
		while(candidate != null && candidate.exists()){
			index++;
			fullPath.delete(0, fullPath.length());
			fullPath.append(fileName);
			fullPath.append(index);
			fullPath.append(fileExt);
			candidate = new File(rootDir, fullPath.toString());
		}
		String uniqueName = fullPath.toString();
		fullPath.delete(0, fullPath.length());
		fullPath.append("file://");
		fullPath.append(rootDir);
		fullPath.append(File.separator);
		fullPath.append(uniqueName);
		return fullPath.toString();
	}
	/**
	 * Copies the asset stream to outputFile in 8 KB chunks, replacing any existing content. Both
	 * streams are closed in the finally block, input first. An IOException from reading, writing
	 * or closing is printed and rethrown, so prepareImageUri can delete the partial copy.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			int bytesRead;
			in = new BufferedInputStream(inputFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try{
				if(in != null){
					in.close();
				}
				if(out != null){
					out.close();
				}
			}
			catch(IOException ioe){
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	/**
	 * Maps a grid position to an asset path by putting the gallery asset folder in front of the
	 * name from the full-size photo array. An empty entry gives the empty string, which callers
	 * treat as no photo. The array must have an entry for position.
	 */
	private String getPhotoAssetPath(int position){
		String[] fileArray = getResources().getStringArray(R.array.Gallery180563_photo_files);
		StringBuilder assetPath = new StringBuilder();
		if(!"".equals(fileArray[position])){
			assetPath.append("Gallery180563/gallery_870901_689153_180563");
			assetPath.append("/");
			assetPath.append(fileArray[position]);
			return assetPath.toString();
		}
		return "";
	}
	/**
	 * Sets the photo at position as wallpaper by one of two routes. The direct route hands the
	 * asset stream to WallpaperManager. The chooser route copies the asset to public storage, gets
	 * a content URI from MediaStore and offers it in an ATTACH_DATA chooser; if nothing handles
	 * that, a fallback or the direct route is used.
	 */
	private void setAsWallpaper(int position){
		//set the wallpaper directly on android versions prior to 2.3 (gingerbread) without intent support
		String assetPath = "";
		if(!wallpaperEnabled){
			return;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataSupported()){
			if(wallpaperEnabled){
				assetPath = getPhotoAssetPath(position);
				if(assetPath != ""){
					try {
						// Marked pending before the call so that the WALLPAPER_CHANGED broadcast
						// it triggers produces the success toast; the stream is closed in finally
						// whether or not setStream succeeds.
						wallpaperPending = true;
						InputStream receivedStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(receivedStream);
						} finally {
							receivedStream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch(IOException ioe){
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		} 
		else {
			if(wallpaperEnabled){
				assetPath = getPhotoAssetPath(position);
				if(assetPath != ""){
					Uri uri = prepareImageUri(position, wallpaperEnabled);
					File file = new File(uri.getPath());
					String path = file.getAbsolutePath();
					// Looks for an existing MediaStore row whose DATA column equals the copied
					// file's absolute path; the scanner broadcast sent during the copy may not
					// have been handled yet.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { path}, null);
					Uri contentUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);

						contentUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) cursor.close();
					if(contentUri != null){
						// ATTACH_DATA with the content URI lets the user pick a handler; the grant
						// flags let that app open the image, and NEW_TASK is added to the chooser
						// intent itself.
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(contentUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");
						wallpaperIntent.addFlags(
								Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						wallpaperIntent = Intent.createChooser(
								wallpaperIntent,
								getString(R.string.set_as_chooser_title));
						wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try{
							startActivity(wallpaperIntent);
						} catch(ActivityNotFoundException anfex){//no activity can handle the intent
							// With no handler for the chooser, the WallpaperSupport fallback is
							// preferred; otherwise the stream is set directly, as in the
							// pre-Gingerbread branch.
							if(WallpaperSupport.hasFallback()){
								WallpaperSupport.startFallback(this);
							}
							else{
								//just use the old wallpaper method
								try {
									if(assetPath != ""){
										try {
											wallpaperPending = true;
											InputStream receivedStream = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(receivedStream);
											} finally {
												receivedStream.close();
											}
											getActivityTitleForAnalytics();
										}
										catch(IOException ioe){
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch(NullPointerException nex){
									//intentionally fail silently
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery180563_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}
	@Override
	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	public final void onPhotoClick(int position) { 
  		Class contentClass;
  		try {
  			contentClass = Class.forName("com.mivorio.dev689153.app870901.Gallery180563_Content");
    		Intent intent = new Intent(this, contentClass);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("index_position", position);
    		ActivityLauncher.launch(this, intent);
    	}
    	catch(ClassNotFoundException cnfex){
    		
    	}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// The item id carries the adapter position set by ThumbnailHolder.onCreateContextMenu, and
		// the group id picks the action: Menu.FIRST (1) is wallpaper and Menu.FIRST + 2 (3) is
		// share.
		int position = item.getItemId();
		if(position != RecyclerView.NO_POSITION){
			switch(item.getGroupId()){
			default:
				return super.onContextItemSelected(item);
			case 1: //wallpaper
				if(wallpaperEnabled){
					// The code and position are stored before any request, because the answer
					// arrives later in onRequestPermissionsResult.
					permissionRequestCode = 2; //wallpaper
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// When the user has declined before, an explanation is shown first; only
						// OK goes on to request, and cancel does nothing more.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery180563.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										//do nothing
										break;
									}
								}
							};
							new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, okListener)
							.setNegativeButton(android.R.string.cancel, okListener)
							.create()
							.show();
						} 
						else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									this.permissionRequestCode);
						}
						// Returning here defers setAsWallpaper until the permission result
						// arrives; when permission is already held it runs at once below.
						return true;                                       
					}  
					setAsWallpaper(position);
				}
			break;
			// The context menu never adds group 2, so this case has no effect.
			case 2:
			break;
			case 3: //share
				Intent sharePhoto = null;
				if(shareEnabled){
					// The stream extra is a content URI made of the provider authority followed by
					// the asset path; no file is copied. An empty asset path leaves no intent, so
					// nothing starts.
					sharePhoto = new Intent(Intent.ACTION_SEND);
					sharePhoto.setType("image/jpeg");
					StringBuilder contentUri = new StringBuilder();
					contentUri.append("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/");
					String assetPath = getPhotoAssetPath(position);
					if(assetPath != ""){
						contentUri.append(assetPath);
						sharePhoto.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentUri.toString()));
						sharePhoto = Intent.createChooser(sharePhoto, getString(R.string.share_using));
					} else {
						sharePhoto = null;
					}
				}
				if(sharePhoto != null){
					startActivity(sharePhoto);
				}
			break;
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 is handled here; the wallpaper is set for pendingPosition only when the
		// first result is granted, and a denial does nothing.
		if(requestCode != 2){
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			setAsWallpaper(pendingPosition);
		}
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered for the whole life of the activity and removed in onDestroy;
		// it reacts only while wallpaperPending is set.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		// -1 means the theme id has not been read yet.
		if(themeId == -1){
			themeId = ResourceHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery180563_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: a 1000x1500 display gives min(333, 500) = 333 and 1000 / 333 = 3 columns.
			// Since 3 < 3.003, the count is raised to 4, and the thumbnails shrink to 1000 / 4 =
			// 250. A 1080-wide display gives 360 and exactly 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if(columnCount < ((double) display.getWidth()) / thumbnailSize){
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter gets this activity as its click listener, so taps reach onPhotoClick.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if(layoutMode == 1){
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast does not say who changed the wallpaper; the toast appears for any
			// change while the flag is set, and then the flag is cleared.
			if(wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * Binds each entry of the thumbnail index array to a square ImageView. The item count comes
	 * from that array, while actions on a position use the full-size array through
	 * getPhotoAssetPath, so positions must line up between the two arrays.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		int photoArrayId = R.array.Gallery180563_photo_index_files;
		 private final LayoutInflater inflater;
		 private ImageLoader imageLoader = null;
		 Resources resources;
		 String[] photoFiles;
		 private PhotoClickListener clickListener;
		 private int thumbnailSize;
		
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
			 inflater = LayoutInflater.from(context);
			 imageLoader = ImageLoader.getInstance(context);
			 resources = context.getResources(); 
			 photoFiles = resources.getStringArray(photoArrayId);
			 this.thumbnailSize = thumbnailSize;
			 this.clickListener = listener;
		}
		@Override
		public int getItemCount() {
			return photoFiles.length;
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
			ThumbnailHolder thumbnailHolderItem = (ThumbnailHolder) holder;
			if(thumbnailHolderItem != null){
				ImageView imageView = thumbnailHolderItem.thumbnail;
				if(imageView != null){
					// The tag records the requested path while a load may still be pending; when
					// the loader returns a drawable at once, it is shown immediately and the tag
					// is cleared.
					String assetPath = "Gallery180563/gallery_870901_689153_180563/" + photoFiles[position];
					ImageLoadCallback imageLoadCallback = new ImageLoadCallback(imageView, assetPath);
					imageView.setTag(assetPath);
					BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(assetPath, imageLoadCallback);
					if(bitmapDrawable != null){
						imageView.setImageDrawable(bitmapDrawable);
						imageView.setTag(null);
					}
				}
			}
		}
		@Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new ThumbnailHolder(view, thumbnailSize, clickListener);
	    }
	    /**
	     * Gives the item view a fixed square size and forwards clicks and long-press menus using
	     * getAdapterPosition. That returns NO_POSITION (-1) when the item is no longer bound;
	     * onContextItemSelected skips that value, but onClick passes it on as is.
	     */
	    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
	    	ImageView thumbnail = null;
	    	private PhotoClickListener listener = null;
	    	
	    	public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
	            super(itemView);
	            this.listener = listener;
	            itemView.setOnClickListener(this);
	            if(wallpaperEnabled || shareEnabled){
	            	itemView.setOnCreateContextMenuListener(this);
	            }
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if(thumbnail != null){
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }
	    	@Override
	    	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
	    		int position = getAdapterPosition();
	    		menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		if(wallpaperEnabled) {
	    			// The group picks the action, and the item id carries the position back to
	    			// onContextItemSelected.
	    			menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
	    		}
	    		if(shareEnabled){
	    			menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
	    		}
	    	}

	    	@Override
	    	public void onClick(View v) {
	    		if (listener != null) {
	    			int position = getAdapterPosition();
	    			listener.onPhotoClick(position);
	    		}
	    	}
	    }
	}
}

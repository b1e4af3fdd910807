/*
 * Shows the bundled asset photos in a grid or list, opens a detail screen when a photo is tapped,
 * and offers context-menu actions to set a photo as wallpaper or to share it. onCreate sizes
 * square cells from the display and wires up PhotoAdapter, whose view holders report taps through
 * PhotoClickListener and build the context menu with the adapter position as each item's id.
 * onContextItemSelected routes by menu group. The wallpaper path first secures write-storage
 * permission, resuming in onRequestPermissionsResult, then setAsWallpaper either streams the asset
 * to WallpaperManager or copies it to Pictures and hands a MediaStore Uri to a set-as chooser.
 * wallpaperPending is shared with the WALLPAPER_CHANGED receiver, so a success toast follows only
 * a direct set.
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
 * Implements PhotoClickListener so that taps in PhotoAdapter's view holders come back to
 * onPhotoClick on this activity.
 */
public class Gallery180484 extends MivorioActivity implements PhotoClickListener {

  // Whether the wallpaper and share items are offered in the context menu
  private static boolean wallpaperEnabled;
  /**
   * Both flags are static, so the static nested PhotoViewHolder can read them when it decides
   * whether to attach a context-menu listener and which items to add.
   */
  private static boolean shareEnabled;

  PhotoAdapter adapter;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * One instance is shared by every Gallery180484 and is used by isParentReachable.
   */
  private static ParentChecker parentChecker = new ParentChecker();
  /**
   * -1 means not yet resolved; onCreate fills it from ResourceHelper only while it still holds -1.
   */
  int themeId = -1;

  private int lastIndex = -1;

  // Track whether a wallpaper set operation is in progress
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; it reads and clears wallpaperPending on
   * this activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  // Thumbnail size and number of grid columns
  private int columnWidth = 0;
  private int columnCount = 0;

  // Layout mode
  // 0 = full-screen vertical list
  // 1 = multiple equally-sized cells per row
  private int layoutMode = 1;

  /**
   * Set to 2 before the rationale dialog requests permission, matching both the literal 2 in the
   * direct request and case 2 in onRequestPermissionsResult.
   */
  int permissionRequestCode = 0;
  /**
   * Holds the adapter position across the permission round trip, so onRequestPermissionsResult can
   * set the same photo as wallpaper.
   */
  private int selectedPosition;

  private Uri copyPhotoToPictures(int index, boolean asWallpaper) {
    Uri result = null;
    String photoAssetPath = getPhotoAssetPath(index);
    if (photoAssetPath != "") {
      Uri resUri = Uri.parse(photoAssetPath);
      if (resUri != null) {
        String photoFileName = resUri.getLastPathSegment();
        // photoFileName is a String, not a Uri, so we have to manually extract the extension
        String photoFileExtension = photoFileName != null && photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";

        // When copying for wallpaper the base name is always "wallpaper" and the extension is
        // kept. For a photo named "cat.png" this gives "wallpaper" + ".png", and ".jpg" is used if
        // the segment is null or empty.
        String destFileBase = photoFileName;
        if (asWallpaper) {
          if ((photoFileName == null) || "".equals(photoFileName)) {
            destFileBase = "wallpaper";
            photoFileExtension = ".jpg";
          } else {
            destFileBase = "wallpaper";
          }
        } else {
          if ((photoFileName == null) || "".equals(photoFileName)) {
            destFileBase = "image";
            photoFileExtension = ".jpg";
          }
        }

        File photosFolder;
        // Froyo added getExternalStoragePublicDirectory; older builds assemble the same Pictures
        // subfolder path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          photosFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Biochemistry Flashcards");
        } else {
          photosFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Biochemistry Flashcards");
        }
        if (!photosFolder.exists()) {
          // Creates the folder and any missing parents on first use.
          photosFolder.mkdirs();
        }

        String destPath = photosFolder.getAbsolutePath();
        if (destPath != null) {
          destPath = uniqueFilePath(destPath, destFileBase, photoFileExtension);
        }

        if (destPath != null) {
          result = Uri.parse(destPath);
        }
        File destFile = null;
        if (result != null) {
          destFile = new File(result.getPath());
        }
        if (destFile != null) {
          try {
            // openFd gives an AssetFileDescriptor, whose stream copyAssetToFile reads to the end.
            copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), destFile);

            // Asks the media scanner to index the new file so gallery apps, and the MediaStore
            // lookup in setAsWallpaper, can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
          } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so an incomplete copy is not left in Pictures.
            destFile.delete();
          }
        }
      }
    }

    return result;
  }

  private static String uniqueFilePath(String destFolder, String fileName, String fileExtension) {
    int count = 0;
    String name = fileName + fileExtension;
    File f = new File(destFolder, name);
    while (f.exists()) {
      count++;
      name = fileName + count + fileExtension;
      f = new File(destFolder, name);
    }
    return "file://" + destFolder + File.separator + name;
  }

  /**
   * Streams the asset into destinationFile through 8 KB buffered reads and writes. Any IOException
   * is printed and rethrown so the caller can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
    InputStream inStream = null;
    OutputStream outStream = null;

    try {
      byte[] buffer = new byte[8192];
      int n;
      inStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
      outStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

      // read returns -1 only at end of stream, and n bytes are written each pass, so short reads
      // are copied exactly.
      while ((n = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, n);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (inStream != null) inStream.close();
        // Closing the buffered output stream also flushes its last buffered bytes to the file.
        if (outStream != null) outStream.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  ////////////  Utility methods

  private String getPhotoAssetPath(int index) {
    // index must lie within Gallery180484_photo_files, or the array access throws. An empty entry
    // in the array yields an empty result, meaning no photo.
    String result = "";
    String[] photoFileNames = getResources().getStringArray(R.array.Gallery180484_photo_files);
    if (!"".equals(photoFileNames[index])) {
      result = "Gallery180484/gallery_870901_689153_180484/" + photoFileNames[index];
    }
    return result;
  }

  /**
   * Sets the photo at index as wallpaper. On builds below API 9 without "Set as" support it
   * streams the asset straight into WallpaperManager. Otherwise it copies the photo to storage,
   * finds or creates its MediaStore row, and offers an ACTION_ATTACH_DATA chooser.
   */
  private void setAsWallpaper(int index) {
    // Before API 9, and unless the "Set as" chooser is supported, the wallpaper is set directly
    // from the asset stream with no copy to storage.
    if (wallpaperEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isAttachDataSupported()) {
      // Wallpaper straight from the assets
      String photoAssetPath = getPhotoAssetPath(index);
      if (photoAssetPath != "") {
        try {
          // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows can show the
          // success toast.
          wallpaperPending = true;
          InputStream inputStream = getResources().getAssets().open(photoAssetPath);
          try {
            WallpaperManager.getInstance(this).setStream(inputStream);
          } finally {
            inputStream.close();
          }
          getActivityTitleForAnalytics();
        } catch (IOException ioe) {
          // Cleared on failure so a later wallpaper change from elsewhere does not show a false
          // success toast.
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else if (wallpaperEnabled) {
      // Copy the photo to the Pictures folder and offer it to a "set as" chooser
      if (wallpaperEnabled) {
        String photoAssetPath = getPhotoAssetPath(index);
        if (photoAssetPath != "") {
          // wallpaperEnabled is true in this branch, so the copy is named wallpaper, wallpaper1
          // and so on.
          Uri photoUri = copyPhotoToPictures(index, wallpaperEnabled);

          Uri mediaUri = null;
          File tmpWallpaperFile = new File(photoUri.getPath());
          String photoUriFullPath = tmpWallpaperFile.getAbsolutePath();
          Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                  new String[]{photoUriFullPath}, null);
          if ((imageCursor != null) && (imageCursor.moveToFirst())) {
            int mediaImageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(mediaImageId));
          } else if (tmpWallpaperFile.exists()) {
            // The scanner broadcast is asynchronous, so the file may not be indexed yet; a row is
            // inserted with just its path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photoUriFullPath);
            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (imageCursor != null) imageCursor.close();

          if (mediaUri != null) {
            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachIntent.setDataAndType(mediaUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            // The chooser target needs read and write access to the MediaStore Uri.
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chosen app start in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException notFoundException) {
              // With no app able to take ACTION_ATTACH_DATA, it tries WallpaperSupport's fallback,
              // and failing that sets the wallpaper straight from the asset stream as in the first
              // branch.
              if (WallpaperSupport.hasFallback()) {
                WallpaperSupport.startFallback(this);
              } else {
                // Fall back to setting the wallpaper straight from the assets
                try {
                  if (photoAssetPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream inputStream = getResources().getAssets().open(photoAssetPath);
                      try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                      } finally {
                        inputStream.close();
                      }
                      getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException npe2) {
                  // do nothing
                }
              }
            }
          } else {
            // No MediaStore Uri could be found or created, so the chooser is skipped.
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  ////////////  Start a content activity

  @Override
  public final void onPhotoClick(int photoIndex) {
    // The detail activity is loaded by name, so a missing class ends in the empty catch below and
    // the tap does nothing.
    String activityToStart = "com.mivorio.dev689153.app870901.Gallery180484_Content";
    try {
      Class<?> c = Class.forName(activityToStart);
      Intent intent = new Intent(this, c);
      // CLEAR_TOP brings an existing detail screen to the top instead of stacking another one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen reads the tapped position from the "index_position" extra.
      intent.putExtra("index_position", photoIndex);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
      // There is no content screen for this card
    }
  }

  /********************  Activity Overrides ********************/

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery180484_activity_title);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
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
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /********************  Broadcast Receivers ********************/

  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only a set started by this activity shows the toast, and the flag is cleared so one change
      // gives one toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  ////////////////////////  Life-cycle management ////////////////////////

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }  // protected void onPause()

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate; the receiver must be unregistered before the
    // activity goes away.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Listens for wallpaper changes system-wide, and the receiver filters them through
    // wallpaperPending.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    if (themeId == -1) {
      themeId = ResourceHelper.getThemeId(this);
    }

    setToolbarTitle(R.string.Gallery180484_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Picks a column count so cells are about a third of the shorter screen side. At 1080x1920,
      // min(360, 640)=360 gives 1080/360=3 columns of 360 px. At 1000x1920, 333 gives 1000/333=3,
      // which is below 3.003, so it rounds up to 4 columns of 250 px.
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      int screenMinDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / screenMinDimension;
      if (columnCount < ((double) display.getWidth() / (double) screenMinDimension))
        columnCount++;
      // Divide the screen width evenly among the columns
      columnWidth = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      // layoutMode 1 gives a GridLayoutManager with columnCount spans; 0 and any other value give
      // a vertical list.
      switch (layoutMode) {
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

      // The adapter gets columnWidth as the square thumbnail size in list mode as well as grid
      // mode.
      adapter = new PhotoAdapter(this, columnWidth, this);

      if (layoutMode == 1) {
        // Spacing is added only between grid cells.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this, 4.0F);
        recyclerView.addItemDecoration(spacingItemDecoration);
      }
      recyclerView.setAdapter(adapter);
    }

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  //////////////  Menu Methods  //////////////

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses of our action bar items

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;

    // The item id carries the adapter position that PhotoViewHolder passed to menu.add.
    int index = item.getItemId();

    // getAdapterPosition returns NO_POSITION while a holder is unbound, so such items go to the
    // superclass.
    if (index != RecyclerView.NO_POSITION) {
      // The group id picks the action: 1 is wallpaper and 3 is share, matching
      // onCreateContextMenu.
      switch (item.getGroupId()) {
        case 1:  // Set Wallpaper
          if (wallpaperEnabled) {
            // Writing the photo to external storage needs permission
            permissionRequestCode = 2;
            selectedPosition = index;
            // Without write permission it either shows a rationale dialog and then requests, or
            // requests at once.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                // Explain why the permission is needed, then request it
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // OK and Cancel share this listener; only the positive button goes on to
                    // request the permission.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      ActivityCompat.requestPermissions(Gallery180484.this,
                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                              permissionRequestCode);
                    }
                  }
                };
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener)
                        .create();
                alertDialog.show();
              } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
              }
              // Leaves the switch without setting the wallpaper; onRequestPermissionsResult does
              // that once permission is granted.
              break;
            }
            // Permission is already held, so the wallpaper is set at once.
            setAsWallpaper(selectedPosition);
          }
          break;
        case 2:
          break;
        // Cases are matched by value, so case 3 below is still reached even though it comes after
        // default.
        default:
          result = super.onContextItemSelected(item);
          break;
        case 3:  // Share
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              String photoAssetPath = getPhotoAssetPath(index);
              if (photoAssetPath != "") {
                Uri photoUri = Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/"
                        + photoAssetPath);
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              }
            }
            if (shareIntent != null) startActivity(shareIntent);
          }
          break;
      }
    } else {
      result = super.onContextItemSelected(item);
    }

    return result;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 2 is the write-storage request made for the wallpaper action.
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Uses the position saved in onContextItemSelected before the permission prompt.
          setAsWallpaper(selectedPosition);
        }
      }
      break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  /**
   * Binds one square thumbnail per entry of the thumbnail file array and hands each holder the
   * activity's click listener.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private PhotoClickListener clickListener;
    private ImageLoader imageLoader = null;
    Resources resources;
    String[] photoFiles;
    /**
     * Its positions are later used by getPhotoAssetPath as indexes into Gallery180484_photo_files,
     * a separate array.
     */
    int photoArrayId = R.array.Gallery180484_photo_index_files;
    private int thumbnailSize;

    public PhotoAdapter(Context context, int squareSize, PhotoClickListener listener) {
      inflater = LayoutInflater.from(context);
      this.imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoArrayId);
      this.thumbnailSize = squareSize;

      this.clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      // The item count is the length of the thumbnail array, read once in the constructor.
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if ((holder != null) && (holder.thumbnail != null)) {
        // Same asset folder prefix as getPhotoAssetPath, joined with the thumbnail file name.
        String photoFileName = "Gallery180484/gallery_870901_689153_180484/" + photoFiles[position];
        // Try to load the image asynchronously
        ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, photoFileName);
        // The tag records which path this view is waiting for before the load starts.
        holder.thumbnail.setTag(photoFileName);
        BitmapDrawable d = imageLoader.loadDrawable(photoFileName, callback);
        if (d != null) {
          holder.thumbnail.setImageDrawable(d);
          // When loadDrawable returns a drawable at once, the image is shown now and the pending
          // tag is cleared.
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View v = LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.index_grid_entry, viewGroup, false);
      // Each holder gets the square size and click listener stored when the adapter was built.
      return new PhotoViewHolder(v, thumbnailSize, clickListener);
    }

    //////////  View Holder Class  //////////

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      private PhotoClickListener clickListener;
      ImageView thumbnail = null;

      /**
       * Attaches click handling and, only when wallpaper or share is enabled, the context-menu
       * listener; the thumbnail is forced to a squareSize by squareSize box.
       */
      public PhotoViewHolder(View itemView, int squareSize, PhotoClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(squareSize, squareSize));
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // The current adapter position is read at click time, so it stays correct after items
          // move.
          final int position = getAdapterPosition();
          clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
        // Becomes each item's id, and onContextItemSelected reads it back as the photo index.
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

  // End PhotoAdapter

}

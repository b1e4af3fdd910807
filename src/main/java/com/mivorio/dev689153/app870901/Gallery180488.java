/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * grid from the display and installs PhotoAdapter, whose view holders report taps back through
 * PhotoClickListener and build context-menu entries whose item id is the adapter position.
 * onContextItemSelected routes by menu group; wallpaper requests pass a storage-permission check,
 * with pendingPosition carrying the position through onRequestPermissionsResult, before
 * applyWallpaper either streams the asset into WallpaperManager or copies it into Pictures and
 * offers it to other apps. The wallpaperPending flag, raised by setCompatWallpaper, is shared with
 * the receiver that onCreate registers and onDestroy unregisters.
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

public class Gallery180488 extends MivorioActivity implements PhotoClickListener {
  /**
   * Static, so one instance serves every activity of this class; only isParentReachable uses it.
   */
  private static final ParentChecker parentChecker = new ParentChecker();
  PhotoAdapter adapter;
  /**
   * -1 means the theme has not been resolved yet; onCreate looks it up only while the field still
   * holds -1.
   */
  int themeId = -1;
  /**
   * Static so the static nested view holder can read it. Together with shareEnabled it decides
   * whether long-press menus exist at all, and it also gates applyWallpaper.
   */
  private static boolean wallpaperEnabled;
  private static boolean shareEnabled;
  private int selectedIndex = -1;
  // context menu group of the "set as wallpaper" entry
  private static final int WALLPAPER_GROUP = 1;
  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
   */
  private static final int WALLPAPER_REQ = 2;
  private static final int SHARE_GROUP = 3;
  /**
   * Holds the request code that the rationale dialog's OK button uses, so both permission paths
   * report back under WALLPAPER_REQ.
   */
  int permissionRequestCode;
  /**
   * The adapter position chosen from the menu, kept across the asynchronous permission request so
   * the wallpaper can be applied once the grant arrives.
   */
  private int pendingPosition;
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /**
   * Pixel size of a square thumbnail and number of grid columns, both computed in onCreate from
   * the display size.
   */
  private int itemSize = 0;
  private int columnCount = 0;
  /**
   * VERTICAL selects the spaced grid, and any other value a plain single-column list.
   */
  private int layoutMode = LinearLayout.VERTICAL;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only changes made through setCompatWallpaper raise the flag; wallpaper changes from
      // elsewhere are ignored. Clearing the flag makes one set show one toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * One item per entry of the photo index array. getAssetPath reads a different array with the
   * same position, so the two arrays must line up entry for entry.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    int photoFilesArrayId = R.array.Gallery180488_photo_index_files;
    String[] photoFiles;
    private final LayoutInflater inflater;
    Resources resources;
    private int thumbSize;

    private ImageLoader imageLoader = null;

    public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
      super();

      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);

      resources = context.getResources();
      // Read once here, so the item count is fixed for the adapter's lifetime.
      photoFiles = resources.getStringArray(photoFilesArrayId);
      thumbSize = size;
      this.listener = listener;
    }

    private PhotoClickListener listener;

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if (holder != null && holder.thumbnail != null) {
        // This prefix must match the one in getAssetPath so thumbnails and shared or wallpaper
        // images refer to the same folder.
        String assetPath = "Gallery180488/gallery_870901_689153_180488/" + photoFiles[position];
        ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetPath);
        // The tag marks which asset this possibly recycled view is waiting for. If the loader
        // hands back a drawable at once, it is shown directly and the tag is cleared.
        holder.thumbnail.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, callback);
        if (drawable != null) {
          holder.thumbnail.setImageDrawable(drawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Passing the parent with attach set to false gives the view the parent's layout params;
      // RecyclerView attaches it itself.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(itemView, thumbSize, listener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener listener;

      public PhotoViewHolder(View itemView, int size, PhotoClickListener photoClickListener) {
        super(itemView);
        listener = photoClickListener;
        itemView.setOnClickListener(this);

        // The flags are read when the holder is created, so holders made while both are off never
        // get a long-press menu.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces a square size × size thumbnail so every cell matches the grid cell width
          // computed in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }

      }

      @Override
      public void onClick(View v) {
        if (listener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed or
          // laid out; it is passed on unchanged.
          int position = getAdapterPosition();
          listener.onPhotoClick(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes the menu item id, which is how onContextItemSelected learns which
        // photo was pressed.
        int position = getAdapterPosition();

        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          contextMenu.add(WALLPAPER_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          contextMenu.add(SHARE_GROUP, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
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
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any wallpaper can be set, and paired with unregisterReceiver in onDestroy.
    registerReceiver(wallpaperReceiver, filter);

    if (themeId == -1) {
      themeId = ResourceHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery180488_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      // adjust grid for sane thumbnail sizes
      itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Worked example: on a 1000×1500 display, itemSize = min(333, 500) = 333. Then 1000/333 = 3,
      // but 3 < 3.003, so the count is raised to 4 and itemSize becomes 1000/4 = 250. Columns are
      // rounded up so the cells fill the full width. On a 1080×1920 display the division is exact:
      // 3 columns of 360.
      columnCount = display.getWidth() / itemSize;
      if ((columnCount < (double) (display.getWidth()) / (double) (itemSize))) {
        ++columnCount;
      }
      itemSize = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);

      switch (layoutMode) {
      case LinearLayout.HORIZONTAL:
        layoutManager = new LinearLayoutManager(this);
        break;
      case LinearLayout.VERTICAL:
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);

      // The computed itemSize goes into every view holder, so the thumbnails match the grid cells.
      adapter = new PhotoAdapter(this, itemSize, this);

      if (layoutMode == LinearLayout.VERTICAL) {
        // Spacing is added only in grid mode; the list layout gets none.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);

    }

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration done in onCreate. Without it the receiver would outlive the
    // activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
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
  public void onPhotoClick(int position) {
    try {
      // The detail activity is looked up by name. If the class is absent, the tap silently does
      // nothing.
      Class<?> clazz = Class.forName("com.mivorio.dev689153.app870901.Gallery180488_Content");
      Intent intent = new Intent(this, clazz);
      // With CLEAR_TOP, an existing detail activity in the task is brought forward and anything
      // above it is removed, rather than another copy being stacked. The tapped position travels
      // in the "index_position" extra.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {

    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;
    int id = item.getItemId();

    // The item id is the adapter position set in onCreateContextMenu. NO_POSITION means the item
    // is gone, so handling is left to the superclass.
    if (id != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
      case WALLPAPER_GROUP:
        if (wallpaperEnabled) {
          permissionRequestCode = WALLPAPER_REQ;
          pendingPosition = id;
          // With permission already granted the wallpaper is applied immediately; otherwise it is
          // applied later from onRequestPermissionsResult.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pendingPosition);
          } else {
            // When a rationale is due, the permission is requested only if the user presses OK.
            // Cancel leaves pendingPosition set but applies nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);

              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Gallery180488.this, new String[] {
                      Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, permissionRequestCode);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                    break;
                  default:
                    break;
                  }
                }
              };

              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
              // No rationale is needed, so the system permission prompt is shown directly and its
              // answer comes back through onRequestPermissionsResult.
              ActivityCompat.requestPermissions(Gallery180488.this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
              }, WALLPAPER_REQ);
            }
            result = true;
          }
        }
        break;
      case 2:
        // no menu entries use this group; consumed without action
        break;
      case SHARE_GROUP:
        if (shareEnabled) {
          Intent shareIntent = null;
          if (shareEnabled) {
            // Shares the asset through a content URI built from the app's file provider plus the
            // asset path. If the path is empty, nothing is started and the item still counts as
            // handled.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            String assetPath = getAssetPath(id);
            if (assetPath != "") {
              sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + assetPath));
              shareIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
            }
          }

          if (shareIntent != null) {
            startActivity(shareIntent);

            result = true;
          }
        }
        break;
      default:
        // Groups not listed here, such as those added by the superclass, are handled by the
        // superclass.
        result = super.onContextItemSelected(item);
      }
    } else {
      result = super.onContextItemSelected(item);
    }

    return result;
  }

  private Uri copyAssetToGallery(int id, boolean isWallpaper) {
    Uri galleryUri = null;

    String assetPath = getAssetPath(id);
    if (assetPath != "") {
      // The asset path is relative, so parsing it only serves to take its last segment as the file
      // name.
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        // copy asset to Picture directory
        String display_name = assetUri.getLastPathSegment();
        String suffix = display_name != null && display_name.contains(".") ? display_name.substring(display_name.lastIndexOf(".")) : "";
        String base = display_name;
        if (isWallpaper) {
          if (display_name == null || "".equals(display_name)) {
            base = "wallpaper";
            suffix = ".jpg";
          } else {
            base = "wallpaper";
          }
        } else {
          if (display_name == null || "".equals(display_name)) {
            base = "image";
            suffix = ".jpg";
          }
        }

        File f = null;
        // The public Pictures directory API exists from Froyo on; older releases build the same
        // path from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Biochemistry Flashcards");
        } else {
          f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
              + "Biochemistry Flashcards");
        }
        if (!f.exists()) {
          // Creates any missing parent folders so the FileOutputStream in copyStream can create
          // the file.
          f.mkdirs();
        }

        String folder = f.getAbsolutePath();
        if (folder != null) {
          String fileUri = uniqueFileUri(folder, base, suffix);
          if (fileUri != null) {
            galleryUri = Uri.parse(fileUri);
            if (galleryUri != null) {
              f = new File(galleryUri.getPath());
            } else {
              f = null;
            }
          } else {
            galleryUri = null;
            f = null;
          }
        } else {
          f = null;
        }
        if (f != null) {
          AssetFileDescriptor fd = null;
          try {
            fd = getResources().getAssets().openFd(assetPath);
            copyStream(fd, f);
            // The media-scan broadcast asks the system to index the new file, so the MediaStore
            // lookup in applyWallpaper can find it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(galleryUri);
            this.sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, but galleryUri is still returned.
            // applyWallpaper checks whether the file exists before inserting a MediaStore row.
            f.delete();
          }
        }
      }
    }

    return galleryUri;
  }

  /**
   * Returns the first free name in folder, counting upward: with base "wallpaper" and suffix
   * ".jpg", the sequence is wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg. The result is never
   * null.
   */
  private static String uniqueFileUri(String folder, String base, String suffix) {
    String name = base + suffix;
    File file = new File(folder, name);
    int counter = 0;

    while (file.exists()) {
      counter++;
      name = base + counter + suffix;
      file = new File(folder, name);
    }

    return "file://" + folder + File.separator + name;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1. Exceptions are logged and rethrown so
   * copyAssetToGallery can delete the partial file.
   */
  private static void copyStream(AssetFileDescriptor fd, File f) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(fd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(f));

      while (true) {
        int read = in.read(buffer);
        if (read == -1) {
          break;
        }
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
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
   * Returns the folder-qualified asset path for position id, or an empty string when that array
   * entry is empty. id must be a valid index into the array.
   */
  private String getAssetPath(int id) {
    String assetPath = "";

    final String[] filenames = getResources().getStringArray(R.array.Gallery180488_photo_files);
    if (!"".equals(filenames[id])) {
      assetPath = "Gallery180488/gallery_870901_689153_180488/" + filenames[id];
    }

    return assetPath;
  }

  private void applyWallpaper(int id) {
    if (wallpaperEnabled) {
      // Before Gingerbread, and unless the "Set as" chooser is supported, the asset is streamed
      // straight into WallpaperManager. Otherwise it is copied to Pictures and offered to other apps.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataSupported()) {
        setCompatWallpaper(id);
      } else {
        // Wallpaper as gallery image
        if (wallpaperEnabled) {
          String assetPath = getAssetPath(id);
          if (assetPath != "") {
            // wallpaperEnabled is necessarily true here, so the copy is named as a wallpaper.
            Uri galleryUri = copyAssetToGallery(id, wallpaperEnabled);

            Uri uri = null;
            Intent wallpaperIntent;
            File f = new File(galleryUri.getPath());
            final String path = f.getAbsolutePath();
            final String[] projection = {
              MediaStore.Images.ImageColumns._ID
            };
            // Looks up an existing MediaStore row whose DATA column equals the copied file's path.
            // For a row with _ID 42, the URI is EXTERNAL_CONTENT_URI/42. If no row exists but the
            // file does, a new row is inserted; if neither exists, the failure toast is shown.
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
              path
            }, null);
            if (c != null && c.moveToFirst()) {
              final int idIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
              int imageId = c.getInt(idIndex);
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else if (f.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.ImageColumns.DATA, path);

              uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
              uri = null;
            }
            if (c != null) c.close();

            if (uri != null) {
              // ATTACH_DATA with an image type lets wallpaper and other "Set as" apps offer
              // themselves. The grant flags let the chosen app open the MediaStore URI.
              wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

              wallpaperIntent.setDataAndType(uri, "image/*");
              wallpaperIntent.putExtra("mimeType", "image/*");
              wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

              // NEW_TASK lets the chooser start in its own task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              // The returned title is discarded.
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                if (WallpaperSupport.hasFallback()) {
                  WallpaperSupport.startFallback(this);
                } else {
                  try {
                    setCompatWallpaper(id);
                  } catch (NullPointerException e1) {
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
  }

  private void setCompatWallpaper(int id) {
    String assetPath = getAssetPath(id);
    if (assetPath != "") {
      try {
        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows finds it
        // set and shows the success toast. It is cleared on failure so no toast appears for a
        // failed set.
        wallpaperPending = true;

        InputStream is = getResources().getAssets().open(assetPath);
        try {
          WallpaperManager wm = WallpaperManager.getInstance(this);
          wm.setStream(is);
        } finally {
          // Closed in finally, so the asset stream is released even if setStream throws.
          is.close();
        }

        getActivityTitleForAnalytics();
      } catch (IOException e) {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case WALLPAPER_REQ: {
        // Only the first result is checked because exactly one permission is requested. A denial
        // or an empty result array does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaper(pendingPosition);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery180488_activity_title);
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
  public void onDelayedAdLoad() {
    // Repeats the ad load from onCreate once the superclass signals its delayed load.
    super.onDelayedAdLoad();

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }
}

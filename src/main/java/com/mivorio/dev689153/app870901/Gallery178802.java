/*
 * Shows the app's bundled photos as a grid of square thumbnails, opens a detail activity when one
 * is tapped, and offers context-menu actions to set a photo as wallpaper or to share it. onCreate
 * sizes the tiles from the display and builds PhotoAdapter, whose view holders report taps through
 * PhotoClickListener and build the context menu. onContextItemSelected dispatches on the menu
 * group, with the item id carrying the adapter position. The wallpaper action may first request
 * storage permission, keeping the position in selectedPosition until onRequestPermissionsResult,
 * before setAsWallpaper copies the asset out and launches a chooser. The static flags
 * canSetWallpaper and canShare gate both building and handling the menu, and wallpaperPending
 * links setCompatWallpaper to the receiver that confirms success.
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
 * Activity listing the photo index; it is also its own PhotoClickListener, so taps on adapter rows
 * come back to onPhotoClick here.
 */
@SuppressWarnings({"PointlessArithmeticExpression", "PointlessBinaryExpression", "SpellCheckingInspection", "UnusedDeclaration", "ResourceType", "RedundantCast"})
public class Gallery178802 extends MivorioActivity implements PhotoClickListener {
    // request code for the storage permission needed to set a wallpaper
    private static final int PERMISSION_REQUEST_WALLPAPER = 2;
    // Static so that the static nested PhotoViewHolder can read it when deciding whether to attach
    // a context menu; it is read in several places and is not assigned in this class.
    private static boolean canSetWallpaper = false;
    private static boolean canShare = false;
    // One checker shared by every instance, used only by isParentReachable.
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    // Request code passed to requestPermissions from the rationale dialog's OK button; it is set
    // to PERMISSION_REQUEST_WALLPAPER just before the dialog is shown.
    int pendingPermissionAction;
    // Adapter position that was long-pressed, kept across the asynchronous permission request so
    // onRequestPermissionsResult knows which photo to use.
    private int selectedPosition;
    // -1 means the theme has not been resolved yet; onCreate fills it in only once.
    int themeId = -1;
    private int unusedIndex = -1;
    // True while a direct WallpaperManager write started here is waiting for the system's
    // wallpaper-changed broadcast, so the success toast is shown only for changes this activity
    // made.
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // Both are computed in onCreate from the display size; thumbnailSize is the side of each
    // square tile in pixels.
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // Layout mode flag
    private int layoutType = PhotoAdapter.USE_GRID_LAYOUT;

    // Copies the asset for this position into a subdirectory of the public Pictures directory
    // under a name not yet used, then asks the media scanner to index it. Returns null when the
    // photo path is empty. The URI is assigned before the copy, so it is still returned if the
    // copy throws; the partial copy is deleted then.
    private Uri prepareWallpaperUri(int position, boolean asWallpaper) {
        Uri result = null;
        File outputFile = null;
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String strippedFileName = assetUri.getLastPathSegment();
                // A name without a dot gives "". For example, "leaf.png" gives ".png".
                String fileExtension = strippedFileName != null && strippedFileName.contains(".") ? strippedFileName.substring(strippedFileName.lastIndexOf(".")) : "";
                // Starts as the whole last path segment and is replaced only in the wallpaper and
                // no-name cases; with asWallpaper true, "leaf.png" becomes base "wallpaper" with
                // extension ".png".
                String strippedFileNameWithoutExtension = strippedFileName;
                // check for the special case of a wallpaper
                if (asWallpaper) {
                    strippedFileNameWithoutExtension = "wallpaper";
                    if (strippedFileName == null || "".equals(strippedFileName)) {
                        fileExtension = ".jpg";
                    }
                } else if (strippedFileName == null || "".equals(strippedFileName)) {
                    // defaults
                    strippedFileNameWithoutExtension = "image";
                    fileExtension = ".jpg";
                }
                // try to save this elsewhere
                File savedImagesDir;
                // FROYO and later use the public Pictures API; older releases build the same
                // Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    savedImagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
                } else // old style code, deprecated
                {
                    savedImagesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
                }
                // The mkdirs result is ignored; if the directory still cannot be made, opening the
                // output stream throws and the catch below handles it.
                if (!savedImagesDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    savedImagesDir.mkdirs();
                }
                // extract the path from the file
                String cachePath = savedImagesDir.getAbsolutePath();
                if (cachePath != null) {
                    // have a unique version of this file
                    String saveFileString = uniqueFileUri(cachePath, strippedFileNameWithoutExtension, fileExtension);
                    if (saveFileString != null) {
                        // convert the string into a file and uri
                        result = Uri.parse(saveFileString);
                        if (result != null) {
                            outputFile = new File(result.getPath());
                        }
                    }
                }
                // copy the asset into the public pictures directory
                if (outputFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; for other assets it throws an IOException subclass, which is
                        // caught below like a failed copy.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), outputFile);
                        // tell the media scanner about the new file so that it is immediately available to the user
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partially written file; result keeps its value, so the caller
                        // still gets the URI.
                        outputFile.delete();
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFileUri(String directory, String fileName, String extension) {
        File testFile = new File(directory, fileName + extension);
        String uniqueFileName = fileName + extension;
        int fileIndex = 0;
        while (testFile.exists()) {
            fileIndex++;
            uniqueFileName = fileName + fileIndex + extension;
            testFile = new File(directory, uniqueFileName);
        }
        return "file://" + directory + File.separator + uniqueFileName;
    }

    // Streams the asset into the destination file through an 8 KB buffer and closes both streams
    // in the finally block. Errors are printed and rethrown; an IOException thrown while closing
    // replaces any exception already in flight. The caller keeps the AssetFileDescriptor, which is
    // not closed here.
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        //noinspection TryFinallyCanBeTryWithResources
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int l;
            // read returns -1 at end of stream; writing only l bytes makes sure a short final
            // chunk is copied exactly.
            while ((l = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, l);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Maps a position to an asset path by looking the base name up in
    // R.array.Gallery178802_photo_files and prefixing the gallery asset folder. An empty entry
    // gives "", and an index outside the array throws ArrayIndexOutOfBoundsException. Positions
    // are shared with the adapter's thumbnail array, so the two arrays must stay in the same
    // order.
    private String getPhotoPath(int photoIndex) {
        Resources r = getResources();
        String[] baseFileNames = r.getStringArray(R.array.Gallery178802_photo_files);
        String result = "";
        if (!"".equals(baseFileNames[photoIndex])) {
            result = "Gallery178802/gallery_870901_689153_178802/" + baseFileNames[photoIndex];
        }
        return result;
    }

    // Does nothing unless canSetWallpaper is set. On GINGERBREAD and later, or when
    // WallpaperSupport reports attach-data support, it copies the asset to public storage and
    // offers it through a "Set as" chooser. On other releases it writes the wallpaper directly
    // through setCompatWallpaper.
    private void setAsWallpaper(int photoIndex) {
        // set the wallpaper image
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
            // copy the requested image to external storage and offer it
            // to the user through a "Set as" chooser
            if (canSetWallpaper) {
                final String pathName = getPhotoPath(photoIndex);
                if (pathName != "") {
                    // copy the asset to a wallpaper-style file
                    Uri fileUri = prepareWallpaperUri(photoIndex, canSetWallpaper);
                    // look up the copied file in the media store, inserting it if needed
                    Uri intentUri = null;
                    File imageFile = new File(fileUri.getPath());
                    String intentFileName = imageFile.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{intentFileName}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                        intentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, intentFileName);
                        intentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch ran, including when the query found no
                    // row.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (intentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(intentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // give permission to external app to read and write this file
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent pickerIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        // If no activity can handle the chooser, it falls back first to
                        // WallpaperSupport's own fallback, then to writing the asset stream
                        // directly; a NullPointerException from that last attempt is swallowed, so
                        // the user may get no feedback.
                        try {
                            startActivity(pickerIntent);
                        } catch (ActivityNotFoundException anf) {
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.startFallback(this);
                            } else {
                                try {
                                    setCompatWallpaper(pathName);
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    } else {
                        // Reached when the media store neither had the file nor accepted an
                        // insert, for example when the copy failed and the file does not exist.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            setCompatWallpaper(getPhotoPath(photoIndex));
        }
    }

    // Sets the wallpaper straight from the asset stream. wallpaperPending is raised before the
    // write so the wallpaper-changed broadcast that follows produces the success toast. On an
    // IOException the flag is cleared and a failure toast is shown instead. The inner finally
    // closes the stream even when setStream throws.
    private void setCompatWallpaper(String pathName) {
        // set the wallpaper directly from the asset stream
        if (pathName != "") {
            try {
                wallpaperPending = true;
                InputStream inputStream = getResources().getAssets().open(pathName);
                try {
                    WallpaperManager.getInstance(Gallery178802.this).setStream(inputStream);
                } finally {
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(Gallery178802.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Returns a chooser that wraps an ACTION_SEND intent whose stream is a content URI made from
    // the provider authority plus the asset path. It returns null when sharing is disabled or the
    // path is empty, so callers must check for null.
    private Intent getShareIntent(int photoIndex) {
        Intent result = null;
        if (canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String pathName = getPhotoPath(photoIndex);
            if (pathName != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + pathName));
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    // Resolves the detail activity by class name at run time and passes the tapped position as
    // "index_position"; CLEAR_TOP reuses an instance already in the back stack. If the class
    // cannot be found, the tap does nothing.
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class c = Class.forName("com.mivorio.dev689153.app870901.Gallery178802_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf) {
            // it's fine--just don't do anything
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return (getString(R.string.Gallery178802_activity_title));
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return ("Photo Index");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return (false);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return (false);
    }

    // Delegates to the shared parentChecker with the "material" tag.
    @Override
    protected boolean isParentReachable() {
        return (parentChecker.isReachable(this, "material"));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return (true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The context menu encodes the action in the group id and the adapter position in the item id.
    // An item id of NO_POSITION (-1) goes to the base class untouched. For the wallpaper group,
    // the permission is checked first: without it, a rationale dialog or a direct request is
    // shown, and the work resumes in onRequestPermissionsResult; with it, the wallpaper is set at
    // once. The email group is consumed without any action. This class's own groups return true
    // even when their flag is off.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            // in case this click handler has gotten an event that isn't one of ours
            result = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case PhotoAdapter.CTX_MENU_WALLPAPER:
                    if (canSetWallpaper) {
                        pendingPermissionAction = PERMISSION_REQUEST_WALLPAPER;
                        selectedPosition = itemId;
                        // test to see if we already have access
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String title = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        // Only the OK button requests the permission; Cancel just
                                        // dismisses, so nothing happens for that long-press.
                                        switch (which) {
                                            case AlertDialog.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery178802.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionAction);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog dialog = new AlertDialog.Builder(this).
                                        setMessage(title).
                                        setPositiveButton(android.R.string.ok, listener).
                                        setNegativeButton(android.R.string.cancel, listener).
                                        create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_WALLPAPER);
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    result = true;
                    break;
                case PhotoAdapter.CTX_MENU_EMAIL:
                    result = true;
                    break;
                case PhotoAdapter.CTX_MENU_SHARE:
                    if (canShare) {
                        Intent shareIntent = getShareIntent(itemId);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    // in case this click handler has gotten an event that isn't one of ours
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        return result;
    }

    // Registers the wallpaper receiver, which onDestroy unregisters, then lays out the thumbnail
    // grid and loads the ad.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register wallpaper receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ResourceHelper.getThemeId(this);
        }
        // set the activity title and configure it to use the toolbar if present
        setToolbarTitle(R.string.Gallery178802_activity_title);
        // prepare the RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // get window sizes and prepare a grid to fit
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Tiles start at a third of the smaller screen side. For a 1000x1500 display: min(333,
            // 500) = 333; 1000 / 333 = 3 columns, and since 3 < 3.003 the count rounds up to 4;
            // the final tile size is 1000 / 4 = 250. On a 1080x1920 display it stays at 3 columns
            // of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // choose a columnCount which keeps the tiles square and fills
            // the screen width
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // scale the actual tile width so that the extra space is split
            // between all of the tiles
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is fixed to the grid by its initializer; both the list mode and any
            // unknown value use a single-column LinearLayoutManager.
            switch (layoutType) {
                case PhotoAdapter.USE_LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case PhotoAdapter.USE_GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing between tiles is added only in grid mode.
            if (layoutType == PhotoAdapter.USE_GRID_LAYOUT) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // now, we're ready to insert the ads
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same load into the same layout.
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
        // This unregistration matches the registration in onCreate; if the activity were destroyed
        // without that registration, unregisterReceiver would throw IllegalArgumentException.
        super.onDestroy();
        // unregister wallpaper receiver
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WALLPAPER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // Inflates photo_index_main, the layout in which onCreate looks for the recycler and the
        // ad container.
        setContentView(R.layout.photo_index_main);
    }

    // Feeds thumbnail names from R.array.Gallery178802_photo_index_files to the grid; the item
    // count is that array's length. The group constants are read by the outer activity's
    // onContextItemSelected and the layout modes by its layoutType.
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // context menu groups
        private static final int CTX_MENU_WALLPAPER = 0x01;
        private static final int CTX_MENU_EMAIL = 0x02;
        private static final int CTX_MENU_SHARE = 0x03;
        // layout modes
        private static final int USE_LIST_LAYOUT = 0;
        private static final int USE_GRID_LAYOUT = 1;
        private final LayoutInflater inflater;
        // resources and photo file names, loaded once
        Resources resources;
        String[] photoPaths;
        private ImageLoader imageLoader = null;
        // string array resource holding the thumbnail file names
        int arrayResId = R.array.Gallery178802_photo_index_files;
        // item click listener for when grid elements are clicked on
        private PhotoClickListener itemClickListener;
        private int thumbnailSize;

        /**
         * Reads the thumbnail name array once; each later bind only indexes into it. ImageLoader
         * is fetched as a shared instance for this context.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Uses the same asset folder as getPhotoPath but names from the thumbnail array,
                // so a position refers to the same photo in both arrays only if they are kept
                // aligned.
                final String baseFileName = "Gallery178802/gallery_870901_689153_178802/" + photoPaths[position];
                final ImageLoadCallback imageCallback = new ImageLoadCallback(holder.thumbnail, baseFileName);
                // record which image this view wants
                holder.thumbnail.setTag(baseFileName);
                // returns the image immediately if it is available, otherwise
                // the callback receives it once loaded
                BitmapDrawable returnedDrawable = imageLoader.loadDrawable(baseFileName, imageCallback);
                if (returnedDrawable != null) {
                    holder.thumbnail.setImageDrawable(returnedDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * attachToRoot is false because RecyclerView adds the item view itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(root, thumbnailSize, itemClickListener);
        }

        /**
         * A static nested class, so it reads the outer static flags directly and reaches the
         * activity only through the listener it is given.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener itemClickListener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);
                itemClickListener = clickListener;
                // ... add a click listener so we receive messages
                view.setOnClickListener(this);
                // a context menu is only offered when wallpaper or sharing is enabled
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // size the thumbnail to the computed tile size
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; that
                    // value is passed to onPhotoClick unchanged.
                    int position = getAdapterPosition();
                    itemClickListener.onPhotoClick(position);
                }
            }

            /**
             * Each added item carries the adapter position as its item id and the action as its
             * group; for example, a long-press on position 5 with wallpaper enabled adds group
             * 0x01, item 5.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(CTX_MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(CTX_MENU_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // Inner, not static, so it can read and clear the activity's wallpaperPending. After a
    // wallpaper change it shows the success toast only if this activity started the change, and
    // clears the flag so that later broadcasts stay silent.
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}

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
import android.view.MenuInflater;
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

public class Gallery180563_Content
extends MivorioActivity
implements ViewPager.OnPageChangeListener {

   /** This id will be used for the permission request for acquiring the
    *  storage permission
    */
   private int storagePermissionRequestCode;

   // photo pager
   PhotoViewPager pager;

   // adapter
   PhotoPagerAdapter pagerAdapter;

   // selected photo position
   int selectedPosition = -1;

   private boolean useIntentIndex = true;

   // enable wallpaper setting features
   private boolean wallpaperEnabled = false;

   // enable share features
   private boolean shareEnabled = false;

   // intent data
   private static final String INDEX_POSITION = "index_position";

   // caption extras views & states
   private boolean defaultCaptionState = true;
   private boolean captionState = defaultCaptionState;
   private static final String CAPTION_STATE = "CaptionState";

   // caption extras loader
   private ImageLoader imageLoader = null;

   // receiver for knowing when the wallpaper has been changed
   private final BroadcastReceiver wallpaperChangedReceiver =
      new WallpaperReceiver();
   /**
    * Raised only just before a direct setStream call. Lowered by WallpaperReceiver or when
    * setStream fails.
    */
   private boolean wallpaperPending = false;

   /**
    * One static helper is shared by every instance of this activity.
    */
   private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

   @Override
   public void onCreate (Bundle savedInstanceState) {
      super.onCreate (savedInstanceState);

      setToolbarTitle (R.string.Gallery180563_activity_title);

      // restore the caption state
      if (savedInstanceState != null) {
         // A missing key falls back to true, matching defaultCaptionState.
         captionState = savedInstanceState.getBoolean (CAPTION_STATE, true);
      } else {
         captionState = this.defaultCaptionState;
      }

      // init the image loader
      imageLoader = ImageLoader.getInstance(this);

      // initialize wallpaperChangedReceiver
      IntentFilter filter = new IntentFilter (Intent.ACTION_WALLPAPER_CHANGED);
      // Registered here and unregistered in onDestroy. The two calls must stay paired, since
      // unregistering a receiver that was never registered throws IllegalArgumentException.
      registerReceiver (wallpaperChangedReceiver, filter);

      // set up the pager adapter
      pagerAdapter = new PhotoPagerAdapter (getSupportFragmentManager());

      // center pager
      pager = findViewById (R.id.pager);
      // Converts 16dp to pixels for the gap between pages. For example, at density 2.0 this gives
      // 32 px, and the cast drops any fraction.
      int pageMargin = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
      pager.setPageMargin(pageMargin);
      pager.setAdapter (pagerAdapter);

      pager.setOnPageChangeListener (this);

      /*
       * Find out which photo were we clicked on the list
       */
      int clickedPosition = -1;
      if (useIntentIndex) {
         Bundle bundle = getIntent().getExtras();
         if (bundle != null) {
            clickedPosition = bundle.getInt (INDEX_POSITION, -1);
         }
         // -1 means no index was passed. The jump is not animated, so the pager opens on the
         // clicked photo.
         if (clickedPosition != -1) {
            // display the photo that was clicked from the list
            pager.setCurrentItem (clickedPosition, false);
         }
      }

      AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
   }

   @Override
   protected void onStart() {
      super.onStart();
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
   protected void onStop() {
      super.onStop();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registerReceiver call in onCreate.
      unregisterReceiver (wallpaperChangedReceiver);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public void onSaveInstanceState (Bundle outState) {

      super.onSaveInstanceState (outState);

      if (outState != null) {
         outState.putBoolean (CAPTION_STATE, captionState); // saves the state of the caption
      }
   }

   @Override
   protected void onRestoreInstanceState (Bundle savedInstanceState) {

      if (savedInstanceState != null) {
         captionState = savedInstanceState.getBoolean (CAPTION_STATE, true); // restores the state of the caption
      }

      super.onRestoreInstanceState (savedInstanceState);
   }

   @Override
   public boolean onCreateOptionsMenu (Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate (R.menu.photo_viewer_options_menu, menu);

      // cleanup based on the flags that toggle some features
      if (menu != null) {
         // The captions item is removed only when captions default to off. The wallpaper item is
         // removed while wallpaperEnabled is false.
         if (!this.defaultCaptionState) {
            menu.removeItem (R.id.captions);
         }
         if (!this.wallpaperEnabled) {
            menu.removeItem (R.id.set_as_wallpaper);
         }
      }

      MenuItem item = null;
      // The share item is added in code rather than inflated, and only when sharing is on.
      if (shareEnabled) {
         item = menu.add (Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
         // it looks better with an icon
         if (item != null) {
            item.setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon (R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu (menu);
   }

   @Override
   public boolean onOptionsItemSelected (MenuItem item) {

      boolean result = false;

      switch (item.getItemId()) {

         case R.id.captions:
            // toggle the captions and persist the state
            captionState = !captionState;

            // The visible page fades its caption. Other live pages switch without animation. Pages
            // whose fragment was collected or not yet created pick up captionState when getItem
            // builds them.
            final int currentPosition = pager.getCurrentItem();
            applyCaptionState (currentPosition, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); ++ i) {
               Fragment registered = null;
               WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get (i);
               if (reference != null) {
                  registered = reference.get();
               }
               PhotoViewerFragment frag = (PhotoViewerFragment) registered;
               if (i != currentPosition && frag != null) {
                  frag.setCaptionsVisible (captionState, false);
               }
            }
            result = true;
            break;

         case R.id.share:
            Intent shareIntent = createShareIntent (pager.getCurrentItem());
            if (shareIntent != null) startActivity (shareIntent);
            result = true;
            break;

         case R.id.set_as_wallpaper:
            // Check for permission to save and set..
            ensureStoragePermission();
            result = true;
            break;

      }

      // Handled items return true. Anything else goes to the base class.
      return result ? result : super.onOptionsItemSelected (item);
   }

   /*
    * Responds to context menu item selection: sets the current photo
    * as wallpaper or shares it.
    */
   @Override
   public boolean onContextItemSelected (MenuItem item) {
      final int selPhotoIndex = pager.getCurrentItem();
      if (selPhotoIndex != -1) {
         // Group ids must match those given in onCreateContextMenu: 1 for wallpaper and 3 for
         // share. Group 2 is consumed with no action.
         switch (item.getGroupId()) {
            case 1: //wallpaper
               if (this.wallpaperEnabled) {
                  ensureStoragePermission();
               }
               return true;

            case 2:
               return true;

            case 3: //share
               if (this.shareEnabled) {
                  Intent intent = createShareIntent (selPhotoIndex);
                  if (intent != null) {
                     startActivity (intent);
                  }
               }
               return true;

            default: // unknown
               return super.onContextItemSelected (item);
         }
      } else {
         return super.onContextItemSelected (item);
      }
   }

   @Override
   public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu (menu, v, menuInfo);
      menu.setHeaderTitle (R.string.photo_context_menu_title);
      if (this.wallpaperEnabled) {
         // Both items use item id 0, so only the group id tells them apart in
         // onContextItemSelected.
         menu.add (1, 0, 0, R.string.photo_context_menu_wallpaper);
      }
      if (this.shareEnabled) {
         menu.add (3, 0, 0, R.string.photo_context_menu_share);
      }
   }

   /**
    * Page change callback: applies the caption state to the page at the
    * given position and to the next one.
    * @param position the position (index) of the page
    */
   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // While scrolling, the page at position and the one after it are both on screen, so both get
      // the state. applyCaptionState ignores position + 1 when it is past the last page.
      applyCaptionState(position, captionState, false);
      applyCaptionState(position + 1, captionState, false);
   }

   /**
    * Page change callback: applies the caption state to the page at the given position.
    * @param position the position (index) of the page
    */
   @Override
   public void onPageSelected(int position) {
      pager.activeView = null;

      applyCaptionState(position, captionState, false);
   }

   /**
    * Page change callback that is not used here.
    * @param state the state of the page
    */
   @Override
   public void onPageScrollStateChanged(int state) {
   }

   /**
    * If the specified position falls between the valid positions (fragments)
    * in the pager then applies the state to that fragment.
    *
    * @param position The requested new position.
    * @param show  The new state.
    * @param animated Whether to animate (fade) the controls (caption).
    */
   private void applyCaptionState(int position, boolean show, boolean animated) {
      // Out-of-range positions are ignored. instantiateItem returns the existing fragment for the
      // page or builds one through getItem.
      if (position >= 0 && position < pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
         if (fragment != null) {
            fragment.setCaptionsVisible(show, animated);
         }
      }
   }

   @Override
   protected void setContentView() {
      setContentView (R.layout.photo_main);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      return parentChecker.isReachable (this, "material");
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray() {
      return getResources().getStringArray (R.array.activity_000_classes);
   }

   @Override
   protected int getDetailOverridesResId() {
      int resId = super.getDetailOverridesResId();
      int newResId = resId;

      // Unpinned detail styles are swapped for their pinned versions. Any other style is returned
      // unchanged.
      if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         newResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
         newResId = R.style.DetailOverrides_PinnedNoImage;
      }

      return newResId;
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery180563_activity_title);
   }

   /**
    * Copies the photo asset to a new file in the Pictures folder.
    * Returns the URI of that file.
    */
   private Uri saveImageToPictures (int selPhotoIndex, boolean asWallpaper) {
      Resources r = getResources();
      String photoFile = getPhotoAssetPath (selPhotoIndex);
      File photoPicturesFile = null;
      Uri photoPicturesUri = null;
      String fileName = "";
      String extension = ".jpg";

      if (photoFile != "") {
         Uri uri = Uri.parse (photoFile);
         Uri fileUri = null;
         if (uri != null) {
            fileName = uri.getLastPathSegment();
            // The extension is taken from the last dot, so "beach.photo.png" gives ".png".
            extension = fileName != null && fileName.contains (".") ? fileName.substring (fileName.lastIndexOf (".")) : "";

            // If asWallpaper, the base name becomes "wallpaper" and the original extension is kept,
            // so "beach.png" is saved as "wallpaper.png". Otherwise the asset's own name is kept.
            if (asWallpaper) {
               if (fileName == null || "".equals (fileName)) {
                  // transform it into a filename for Pictures
                  fileName = "wallpaper";
                  extension = ".jpg";
               } else {
                  fileName = "wallpaper";
               }
            } else {
               if (fileName == null || "".equals (fileName)) {
                  fileName = "image";
                  extension = ".jpg";
               }
            }

            // prepare the file to be transferred to the Pictures folder
            File folder;
            // getExternalStoragePublicDirectory only exists from FROYO on, so older releases build
            // the Pictures path by hand.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
               folder = new File(Environment.getExternalStorageDirectory () + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
            }
            else {
               folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
            }

            if (!folder.exists()) {
               folder.mkdirs();
            }

            String folderPath = folder.getAbsolutePath();
            if (folderPath != null) {
               String filePath = uniqueFileUrl (folderPath, fileName, extension);
               if (filePath != null) {
                  fileUri = photoPicturesUri = Uri.parse (filePath);
                  if (photoPicturesUri != null) {
                     photoPicturesFile = new File (photoPicturesUri.getPath());
                  }
               }
            }
         }

         if (photoPicturesFile != null) {
            try {
               // copy the photo from the assets to the Pictures file
               AssetFileDescriptor assetFileDescriptor =
                  r.getAssets().openFd (photoFile);

               copyStream (assetFileDescriptor, photoPicturesFile);

               // Register the photo with Media Scanner
               sendBroadcast (new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

            } catch (IOException e) {
               e.printStackTrace();
               photoPicturesFile.delete();
            }
         }
      }

      // Null when the asset path is empty. After an IOException during copying the partial copy is
      // deleted and the URI is still returned, so callers check the file before relying on it.
      return photoPicturesUri;
   }


   /**
    * Determines a file URL in the given directory that does not exist yet,
    * numbering the base name if needed.
    * @param dir the base directory path
    * @param baseName the base name of the file
    * @param ext the extension
    * @return the "file://" URL of the file
    */
   private static String uniqueFileUrl (String dir, String baseName, String ext) {
      String fileUrl = "file://" + dir + File.separator;

      String name = baseName + ext;
      File f = new File (dir, name);
      int index = 0;

      while (f.exists()) {
         index++;
         name = baseName + index + ext;
         f = new File (dir, name);
      }

      return fileUrl + name;
   }

   private void ensureStoragePermission() {

      // The request code must stay 2: onRequestPermissionsResult only handles case 2, and the
      // no-rationale branch below passes the literal 2 instead of this field.
      storagePermissionRequestCode = 2;

      // Check for permission to save and set..
      if (ContextCompat.checkSelfPermission(this,
         Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

         // Permission is not granted
         // Should we show an explanation?
         if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user; after the user accepts it,
            // request the permission.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
               // OK requests the permission with the same code. Cancel closes the dialog without a
               // request, so nothing more happens.
               public final void onClick(DialogInterface dialog, int which) {
                  switch(which) {
                     case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions (Gallery180563_Content.this,
                           new String[]{
                              Manifest.permission.WRITE_EXTERNAL_STORAGE
                           },
                           storagePermissionRequestCode);
                        break;
                     case DialogInterface.BUTTON_NEGATIVE:
                        break;
                  }
               }
            };

            new AlertDialog.Builder(Gallery180563_Content.this)
               .setMessage(getString(R.string.file_save_permission_request))
               .setPositiveButton(android.R.string.ok, listener)
               .setNegativeButton(android.R.string.cancel, listener)
               .create()
               .show();
         } else {
            // No explanation needed, we can request the permission now.
            ActivityCompat.requestPermissions (this,
               new String[]{
                  Manifest.permission.WRITE_EXTERNAL_STORAGE
               },
               2);

            // The callback method gets the
            // result of the request.
         }
      } else {
         // Permission has already been granted
         setAsWallpaper (this.pager.getCurrentItem());
      }
   }

   @Override
   public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
         // Only the first result is checked because exactly one permission is requested. The
         // wallpaper is the page current when the result arrives, which may differ from the page
         // current when the request started.
         case 2: { // WRITE_EXTERNAL_STORAGE
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

               // permission was granted
               setAsWallpaper (this.pager.getCurrentItem());
            }
            return;
         }
         default: {
            super.onRequestPermissionsResult (requestCode, permissions, grantResults);
         }
      }
   }

   /**
    * Copies in 8 KB chunks. Both streams are closed in finally, and any IOException is printed and
    * rethrown to the caller.
    */
   private static void copyStream (AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {

      InputStream in = null;
      OutputStream out = null;

      try {

         in = new BufferedInputStream (assetFileDescriptor.createInputStream());
         out = new BufferedOutputStream (new FileOutputStream (outputFile));

         byte[] buffer = new byte[8192];
         int len = 0;
         // read returns -1 at end of stream. Only len bytes are written, so a short last chunk is
         // copied exactly.
         while ((len = in.read (buffer)) != -1){
            out.write (buffer, 0, len);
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
    * Returns a chooser wrapping ACTION_SEND, or null when sharing is off or the index has no
    * asset.
    */
   private Intent createShareIntent (int selPhotoIndex) {
      Intent result = null;
      if (shareEnabled) {
         if (shareEnabled) {
            result = new Intent (Intent.ACTION_SEND);
            result.setType ("image/jpeg");

            //photoFile
            String photoFile = getPhotoAssetPath (selPhotoIndex);
            if (photoFile != "") {
               // The stream is a content URI made of the provider authority plus the asset path,
               // so receivers read it through the app's provider rather than from a file.
               result.putExtra (Intent.EXTRA_STREAM, Uri.parse ("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + photoFile));
            } else {
               result = null;
            }
         }
         if (result != null) {
            return Intent.createChooser (result, getString (R.string.share_using));
         }
      }

      return null;
   }

   /**
    * Sets the specified photo from the gallery as a wallpaper image.
    */
   private void setAsWallpaper (int selPhotoIndex) {
      if (this.wallpaperEnabled) {
         // Before GINGERBREAD, and without ATTACH_DATA support, the asset stream is set directly
         // and nothing is copied to Pictures.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            && !WallpaperSupport.isAttachDataSupported()) {
            // set the asset wallpaper directly
            String photoFile = getPhotoAssetPath (selPhotoIndex);
            if (photoFile != "") {
               try {
                  // The flag is raised before the wallpaper changes so WallpaperReceiver treats
                  // the following ACTION_WALLPAPER_CHANGED broadcast as this activity's and shows
                  // the success toast. It is cleared again on failure so an unrelated change later
                  // shows no toast.
                  wallpaperPending = true;
                  InputStream ims = getResources().getAssets().open (photoFile);
                  try {
                     WallpaperManager.getInstance (this).setStream (ims);
                  } finally {
                     ims.close();
                  }
                  getActivityTitleForAnalytics();
               } catch (IOException ieio) {
                  wallpaperPending = false;
                  Toast.makeText (Gallery180563_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
            return;
         }

         if (this.wallpaperEnabled) {
            String photoFile = getPhotoAssetPath (selPhotoIndex);

            if (photoFile != "") {
               // copy the photo to the Pictures folder and
               // transform its URI to a File (in order for us to query the media store)
               Uri photoPicturesUri = saveImageToPictures (selPhotoIndex, this.wallpaperEnabled);
               File photoPicturesFile = new File (photoPicturesUri.getPath());
               String filePath = photoPicturesFile.getAbsolutePath();

               // look the file up in the media store
               String selection = "_data=? ";
               String[] selectionArgs = new String[] { filePath };
               String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
               Uri  queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

               // Matches the row whose _data column equals the absolute path. A hit becomes a
               // content URI from the row id, for example id 42 gives .../images/media/42.
               Cursor cursor = getContentResolver().query (queryUri, projection, selection, selectionArgs, null);
               Uri imageUri = null;

               if (cursor != null && cursor.moveToFirst()) {
                  // photo is already in the media store
                  int id = cursor.getInt (cursor.getColumnIndex (MediaStore.Images.ImageColumns._ID));
                  imageUri = Uri.withAppendedPath (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf (id));
               } else if (photoPicturesFile.exists()) { // photo isn't in the media store, insert it
                  ContentValues values = new ContentValues();
                  values.put (MediaStore.Images.Media.DATA, filePath);
                  imageUri = getContentResolver().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               }
               if (cursor != null) cursor.close();

               if (imageUri != null) {
                  // start intent to set that photo as a wallpaper
                  Intent intent = new Intent (Intent.ACTION_ATTACH_DATA);
                  intent.setDataAndType (imageUri, "image/*");
                  intent.putExtra ("mimeType", "image/*");

                  // grant permission to read and write the selected image to the receiving application
                  intent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                  Intent chooserIntent = Intent.createChooser (intent, getString (R.string.set_as_chooser_title));
                  chooserIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

                  getActivityTitleForAnalytics();

                  try {
                     startActivity (chooserIntent);
                  } catch (ActivityNotFoundException ie) {
                     if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.startFallback(this);
                        return;
                     }
                     // no app is able to process the URI
                     try {
                        // set an asset wallpaper
                        if (photoFile != "") {
                           try {
                              wallpaperPending = true;
                              InputStream ims = getResources().getAssets().open (photoFile);
                              try {
                                 WallpaperManager.getInstance (this).setStream (ims);
                              } finally {
                                 ims.close();
                              }
                              getActivityTitleForAnalytics();
                           } catch (IOException ieio) {
                              wallpaperPending = false;
                              Toast.makeText (Gallery180563_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException e) {
                        // ignored
                     }
                  }
               } else {
                  Toast.makeText (Gallery180563_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         }
      }
   }

   /**
    * Returns the asset path of the photo at the specified index position in the gallery,
    * or an empty string if there is none.
    */
   private  String getPhotoAssetPath(int photoIndex) {
      // Indexes outside the files array give an empty string. "a.jpg" becomes
      // "Gallery180563/gallery_870901_689153_180563/a.jpg".
      String result = "";
      Resources res = getResources();
      String[] files = res.getStringArray (R.array.Gallery180563_photo_files);

      if (photoIndex >= 0 && photoIndex < files.length) {
         if (!"".equals (files[photoIndex])) {
            result = "Gallery180563/gallery_870901_689153_180563/" + files[photoIndex];
         }
      }

      return result;
   }

   /**
    * Files, titles and captions are indexed by the same position, while getCount uses only the
    * files array. The titles and captions arrays must therefore be at least as long as the files
    * array.
    */
   public  final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Weak references keyed by position let the caption toggle reach live fragments without
       * keeping destroyed ones in memory.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

      public PhotoPagerAdapter (FragmentManager fm) {
         super (fm);
      }

      @Override
      public final Fragment getItem (int position) {
         Fragment fragment = null;
         Resources res = getResources();
         if (res != null) {
            String[] files = res.getStringArray (R.array.Gallery180563_photo_files);
            String[] titles = res.getStringArray (R.array.Gallery180563_photo_titles);
            String[] captions = res.getStringArray (R.array.Gallery180563_photo_captions);
            if (files != null && titles != null && captions != null) {
               String file = "Gallery180563/gallery_870901_689153_180563/" + files[position];
               String title = titles[position];
               String caption = captions[position];

               fragment = PhotoViewerFragment.newInstance (file, title, caption, captionState, imageLoader);
            }
         }

         return fragment;
      }

      @Override
      public final int getCount() {
         return getResources().getStringArray (R.array.Gallery180563_photo_files).length;
      }

      @Override
      public final void destroyItem (ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);

         // clear the stored reference to the destroyed fragment
         WeakReference<Fragment> reference = fragmentRefs.get(position);
         // A stale entry stays in the map with a cleared referent, so readers must treat a null
         // get() as no fragment.
         if (reference != null) {
            reference.clear();
         }
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         Object item = super.instantiateItem(container, position);

         if (item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) item;

            // clear reference to old fragment if one exists
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            // A page rebuilt after being destroyed replaces the old entry for its position.
            if (reference != null) {
               reference.clear();
            }

            // store reference to fragment in a WeakReference
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }

   /**
    * Simple broadcast system for listening for device broadcasts on the wallpaper being set.
    */
   private final class WallpaperReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
          // Only wallpaper changes started here show the toast. Changes made elsewhere arrive
          // while wallpaperPending is false and are ignored.
          if (wallpaperPending) {
              Toast.makeText (context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
              wallpaperPending = false;
          }
      }
  }
}

/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with each page's file name, title and caption taken from parallel string arrays at the same
 * index. The pager adapter keeps weak references to the fragments it creates. The activity uses
 * them to push one shared caption-visibility flag to the current page and to cached neighbours,
 * both when the flag is toggled and while the pager scrolls. The options and context menus lead to
 * sharing, through a content Uri built from the asset path, or to setting the wallpaper, which
 * first passes a storage permission check. The wallpaper path copies the asset into the public
 * Pictures folder and offers an attach-data chooser, and a registered broadcast receiver confirms
 * a change only while a direct set is pending.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery180448_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   int lastPosition = -1;
   /**
    * When true, onCreate opens the pager at the page given by the launching intent's
    * "index_position" extra.
    */
   private boolean restorePosition = true;
   private boolean wallpaperEnabled = false;
   private boolean shareEnabled = false;
   /**
    * Starting caption state on a fresh launch; when false, onCreateOptionsMenu also removes the
    * captions toggle item.
    */
   private boolean captionsDefault = true;
   /**
    * Set to 2 by ensureStoragePermission before the rationale dialog reads it, matching the case 2
    * handled in onRequestPermissionsResult.
    */
   private int permissionRequestCode;
   /**
    * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
    * exists.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
   /**
    * Set true just before a direct WallpaperManager.setStream call, then cleared on IOException or
    * by WallpaperReceiver after it shows the success toast.
    */
   private boolean wallpaperPending = false;
   /**
    * Single caption state applied to every page; onCreate overwrites it from the saved-state
    * bundle when one exists.
    */
   private boolean captionsVisible = captionsDefault;
   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;
   /**
    * Handed to every fragment built in getItem; it is only assigned in onCreate, so pages created
    * before that would receive null.
    */
   private ImageLoader imageLoader = null;


   private Uri copyAssetToPictures(int position, boolean isWallpaper) {
      String assetPath = this.getPhotoPath(position);
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its dot and uses the last one only: "a.b.jpg" gives ".jpg".
            String fileExtension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

            if(isWallpaper) {
               if(fileName != null && !"".equals(fileName)) {
                  fileName = "wallpaper";
               } else {
                  fileName = "wallpaper";
                  fileExtension = ".jpg";
               }
            } else if(fileName != null && !"".equals(fileName)) {
               fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            } else {
               fileName = "image";
               fileExtension = ".jpg";
            }

            File destDir = null;
            // From Froyo on the platform supplies the public Pictures directory; older releases
            // build the same path under the storage root by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Biochemistry Flashcards");
            } else {
               destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Biochemistry Flashcards");
            }

            // Creates the folder and any missing parents on first use, before uniqueFileUrl probes
            // names inside it.
            if(!destDir.exists()) {
               destDir.mkdirs();
            }

            String destPath = destDir.getAbsolutePath();
            File file = null;
            if(destPath != null) {
               destPath = uniqueFileUrl(destPath, fileName, fileExtension);
            }

            Uri destUri;
            if(destPath != null) {
               destUri = Uri.parse(destPath);
               if(destUri != null) {
                  file = new File(destUri.getPath());
               }
            } else {
               destUri = null;
            }

            if(file != null) {
               try {
                  // AssetManager.openFd throws for assets stored compressed in the package, which
                  // ends in the catch below.
                  copyStream(this.getResources().getAssets().openFd(assetPath), file);
                  // Asks the media scanner to index the new picture, so it can appear in the media
                  // store that setAsWallpaper queries.
                  this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                  return destUri;
               } catch (IOException e) {
                  e.printStackTrace();
                  file.delete();
                  return destUri;
               }
            }

            return destUri;
         }
      }

      return null;
   }

   private static String uniqueFileUrl(String dirPath, String fileName, String fileExt) {
      String newFileName = fileName + fileExt;
      File file = new File(dirPath, newFileName);

      int i;
      for(i = 0; file.exists(); file = new File(dirPath, newFileName)) {
         ++i;
         newFileName = fileName + i + fileExt;
      }

      return "file://" + dirPath + File.separator + newFileName;
   }

   /**
    * With write permission already granted, it sets the current page as wallpaper at once.
    * Otherwise it requests the permission, showing a rationale dialog first when the platform
    * advises one. The answer arrives in onRequestPermissionsResult under code 2, which resumes the
    * same action.
    */
   private void ensureStoragePermission() {
      this.permissionRequestCode = 2;
      boolean permissionGranted = true;
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         permissionGranted = false;
      }

      if(!permissionGranted) {
         // The platform returns true here after an earlier denial that did not block further
         // prompts.
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int whichButton) {
                  // only the positive button asks again
                  if(whichButton != DialogInterface.BUTTON_POSITIVE) {
                     return;
                  }
                  ActivityCompat.requestPermissions(Gallery180448_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
               }
            };
            (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
         } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         this.setAsWallpaper(this.pager.getCurrentItem());
      }

   }

   /**
    * Applies a caption state to the page at position if it is in range; the bounds check lets
    * callers pass position + 1 on the last page. Going through instantiateItem returns the held
    * fragment for that page and also refreshes its weak reference in fragmentRefs.
    */
   private void refreshFragment(int position, boolean visible, boolean fade) {
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
         if(fragment != null) {
            fragment.setCaptionsVisible(visible, fade);
         }
      }

   }

   /**
    * Copies the asset's bytes in 8192-byte chunks until read returns -1. The return inside the
    * loop still runs the finally block, which closes both streams and so flushes the buffered
    * output. Read, write and close failures are printed and rethrown to the caller.
    */
   private static void copyStream(AssetFileDescriptor assetFileDescriptor, File destOnExternalStore) throws IOException {
      BufferedOutputStream out = null;
      BufferedInputStream in = null;

      try {
         byte[] buffer = new byte[8192];
         in = new BufferedInputStream(assetFileDescriptor.createInputStream());
         out = new BufferedOutputStream(new FileOutputStream(destOnExternalStore));

         while(true) {
            int n;
            if((n = in.read(buffer)) == -1) {
               return;
            }

            out.write(buffer, 0, n);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(out != null) {
               out.close();
            }
         } catch (IOException closeError) {
            closeError.printStackTrace();
            throw closeError;
         }
      }
   }

   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Gallery180448_activity_title);
   }

   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   /**
    * Swaps each unpinned detail style for its pinned counterpart; any other style id passes
    * through unchanged.
    */
   protected int getDetailOverridesResId() {
      int overrides = super.getDetailOverridesResId();
      if(overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(overrides == R.style.DetailOverrides_UnpinnedNoImage) {
         overrides = R.style.DetailOverrides_PinnedNoImage;
      }

      return overrides;
   }

   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   protected boolean isDetailActivity() {
      return true;
   }

   protected boolean isParentReachable() {
      // Uses the static parentChecker shared by all instances of this activity.
      return parentChecker.isReachable(this, "material");
   }

   protected boolean isToolbarEnabled() {
      return true;
   }

   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Returns null when sharing is off or the page has no photo; otherwise it returns an
    * ACTION_SEND chooser whose stream is a content Uri under the provider authority followed by
    * the asset path. The declared type is image/jpeg whatever the file's extension.
    */
   private Intent createShareIntent(int position) {
      Intent shareIntent = null;
      if(this.shareEnabled) {
         if(this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
               shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/" + assetPath));
            } else {
               shareIntent = null;
            }
         }

         if(shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
         }
      }

      return shareIntent;
   }

   /**
    * Dispatches on the group ids added in onCreateContextMenu: 1 for wallpaper and 3 for share.
    * Group 2 is consumed without action, and other groups go to super. Case 3 leaves the switch
    * and returns true like cases 1 and 2, because Java matches case labels regardless of their
    * order.
    */
   public boolean onContextItemSelected(MenuItem item) {
      int currentPosition = this.pager.getCurrentItem();
      if(currentPosition != -1) {
         switch(item.getGroupId()) {
         case 1:
            if(this.wallpaperEnabled) {
               this.ensureStoragePermission();
            }
            break;
         case 2:
            break;
         default:
            return super.onContextItemSelected(item);
         case 3:
            if(this.shareEnabled) {
               Intent shareIntent = this.createShareIntent(currentPosition);
               if(shareIntent != null) {
                  this.startActivity(shareIntent);
               }
            }
         }

         return true;
      } else {
         return super.onContextItemSelected(item);
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Gallery180448_activity_title);
      // A saved bundle wins over captionsDefault; a bundle missing the key gives true.
      this.captionsVisible = savedInstanceState != null?savedInstanceState.getBoolean("CaptionState", true):this.captionsDefault;
      this.imageLoader = ImageLoader.getInstance(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.pager = this.findViewById(R.id.pager);
      // The margin is 16 dp, which is 32 px at density 2.0.
      this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.pager.setAdapter(this.pagerAdapter);
      this.pager.setOnPageChangeListener(this);
      // A missing extras bundle or an "index_position" of -1 leaves the pager on page 0; false
      // skips the scroll animation.
      if(this.restorePosition) {
         int position = -1;
         Bundle extras = this.getIntent().getExtras();
         if(extras != null) {
            position = extras.getInt("index_position", -1);
         }

         if(position != -1) {
            this.pager.setCurrentItem(position, false);
         }
      }

      // The layout must contain contentAdLayout; onDelayedAdLoad loads into the same container
      // again.
      LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adLayout, AdSizes.CONTENT);
   }

   /**
    * The group ids 1 and 3 are what onContextItemSelected switches on; the item ids are all 0 and
    * are not used there.
    */
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   /**
    * Inflates the full menu, then removes the caption and wallpaper items when those features are
    * off. The share item is added in code under R.id.share, so onOptionsItemSelected handles it
    * like the inflated items.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         if(!this.captionsDefault) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled) {
         MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
         if(shareMenu != null) {
            shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenu.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      LinearLayout adPlaceholder = this.findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adPlaceholder, AdSizes.CONTENT);
   }

   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registerReceiver call in onCreate; unregistering a receiver that was never
      // registered would throw IllegalArgumentException.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   /**
    * Returns "" for a position outside the file-name array or an empty entry, and callers test for
    * that empty result. Otherwise it returns the gallery asset folder prefix followed by the
    * entry.
    */
   private String getPhotoPath(int position) {
      String photoPath = "";
      Resources resources = this.getResources();
      String[] fileNames = resources.getStringArray(R.array.Gallery180448_photo_files);
      if(position >= 0 && position < fileNames.length && !"".equals(fileNames[position])) {
         photoPath = "Gallery180448/gallery_870901_689153_180448/" + fileNames[position];
      }

      return photoPath;
   }

   /**
    * The captions toggle flips the shared flag and fades the current page. It then updates every
    * other cached page without animation, skipping positions whose weak reference is absent,
    * cleared or collected. Wallpaper and share work on the page showing at the moment of the tap.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.captions:
         this.captionsVisible = !this.captionsVisible;
         int currentItem = this.pager.getCurrentItem();
         this.refreshFragment(currentItem, this.captionsVisible, true);

         for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            Fragment cached = null;
            // Looks up fragmentRefs by boxed position, so pages never instantiated have no entry.
            WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
            if(ref != null) {
               cached = ref.get();
            }
            PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
            if(i != currentItem && fragment != null) {
               fragment.setCaptionsVisible(this.captionsVisible, false);
            }
         }

         return true;
      case R.id.set_as_wallpaper:
         this.ensureStoragePermission();
         return true;
      case R.id.share:
         Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
         if(shareIntent != null) {
            this.startActivity(shareIntent);
         }
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   protected void onPause() {
      super.onPause();
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         // Restores the flag before the super call, with true as the default when the key is
         // missing.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   protected void onResume() {
      super.onResume();
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
         // back.
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

   }

   protected void onStart() {
      super.onStart();
   }

   protected void onStop() {
      super.onStop();
   }

   public final void onPageScrollStateChanged(int state) {
   }

   /**
    * During a drag the page at position and the one to its right are both partly visible, so both
    * get the current caption state without a fade.
    */
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      this.refreshFragment(position, this.captionsVisible, false);
      this.refreshFragment(position + 1, this.captionsVisible, false);
   }

   /**
    * Clears the pager's activeView before refreshing the newly selected page's captions.
    */
   public final void onPageSelected(int position) {
      this.pager.activeView = null;
      this.refreshFragment(position, this.captionsVisible, false);
   }

   /**
    * Before Gingerbread, when WallpaperSupport reports no attach-data support, the asset stream
    * goes straight into WallpaperManager, and wallpaperPending lets the receiver confirm it.
    * Otherwise the asset is copied to Pictures and its media store Uri is found or inserted. That
    * Uri is offered through an ACTION_ATTACH_DATA chooser, with WallpaperSupport's fallback or a
    * direct set used when no activity can handle it.
    */
   private void setAsWallpaper(int position) {
      if(this.wallpaperEnabled) {
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataSupported()) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
               try {
                  this.wallpaperPending = true;
                  InputStream stream = this.getResources().getAssets().open(assetPath);
                  try {
                     WallpaperManager.getInstance(this).setStream(stream);
                  } finally {
                     stream.close();
                  }
                  this.getActivityTitleForAnalytics();
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         } else if(this.wallpaperEnabled) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
               Uri imageUri = this.copyAssetToPictures(position, this.wallpaperEnabled);
               File imageFile = new File(imageUri.getPath());
               String finalImagePath = imageFile.getAbsolutePath();
               // Looks for an existing media store row whose _data column equals the copied file's
               // absolute path.
               Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{finalImagePath}, null);
               Uri imagePathUri;
               if(cur != null && cur.moveToFirst()) {
                  int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                  imagePathUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
               } else if(imageFile.exists()) {
                  ContentValues values = new ContentValues();
                  values.put(MediaStore.Images.Media.DATA, finalImagePath);
                  imagePathUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               } else {
                  // No row and no file means the copy failed, which leads to the failure toast
                  // below.
                  imagePathUri = null;
               }
               if(cur != null) {
                  cur.close();
               }

               if(imagePathUri != null) {
                  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                  intent.setDataAndType(imagePathUri, "image/*");
                  intent.putExtra("mimeType", "image/*");
                  // The grant flags let the chosen app use the content Uri.
                  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                  Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                  // The chooser is started with a new-task flag as well as from this activity.
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  this.getActivityTitleForAnalytics();

                  try {
                     this.startActivity(chooser);
                     return;
                  } catch (ActivityNotFoundException notFound) {
                     // Thrown when no activity resolves the chooser; WallpaperSupport's fallback,
                     // if present, takes over instead of a direct set.
                     if(WallpaperSupport.hasFallback()) {
                        WallpaperSupport.startFallback(this);
                        return;
                     }

                     // no app handles the chooser, so set the wallpaper directly
                     try {
                        if(assetPath != "") {
                           try {
                              this.wallpaperPending = true;
                              InputStream stream = this.getResources().getAssets().open(assetPath);
                              try {
                                 WallpaperManager.getInstance(this).setStream(stream);
                              } finally {
                                 stream.close();
                              }
                              this.getActivityTitleForAnalytics();
                           } catch (IOException e) {
                              this.wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException ignored) {
                     }
                  }
               } else {
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         }

      }
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch(requestCode) {
      case 2:
         // grantResults is empty when the request was cancelled.
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Resumes the wallpaper action on the page current when the answer arrives. A denial
            // or an empty result does nothing.
            this.setAsWallpaper(this.pager.getCurrentItem());
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   protected void setContentView() {
      // The layout must provide the pager and contentAdLayout views that onCreate looks up.
      setContentView(R.layout.photo_main);
   }

   /**
    * Inner receiver that reads and clears the outer wallpaperPending flag. Any
    * ACTION_WALLPAPER_CHANGED broadcast received while the flag is set produces the success toast,
    * whatever caused the change.
    */
   private final class WallpaperReceiver extends BroadcastReceiver {
      private WallpaperReceiver() {
      }

      public final void onReceive(Context context, Intent intent) {
         if(wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
         }

      }
   }

   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Maps page position to a weak reference, so the map does not keep fragments alive. Entries
       * stay after destroyItem, but their reference is cleared.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      /**
       * After the base class drops the page, its weak reference is cleared so the caption toggle
       * skips it.
       */
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> frag = this.fragmentRefs.get(position);
         if(frag != null) {
            frag.clear();
         }

      }

      /**
       * Reads the array on each call; the page count equals the number of file-name entries.
       */
      public final int getCount() {
         return getResources().getStringArray(R.array.Gallery180448_photo_files).length;
      }

      /**
       * Builds a page from the three arrays at the same index, so the title and caption arrays
       * need at least as many entries as the file-name array. The fragment starts with the caption
       * state current at creation time.
       */
      public final Fragment getItem(int position) {
         Fragment f = null;
         Resources resources = getResources();
         if(resources != null) {
            String[] fileNames = resources.getStringArray(R.array.Gallery180448_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery180448_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery180448_photo_captions);
            if(fileNames != null && titles != null && captions != null) {
               f = PhotoViewerFragment.newInstance("Gallery180448/gallery_870901_689153_180448/" + fileNames[position], titles[position], captions[position], captionsVisible, imageLoader);
            }
         }

         return f;
      }

      /**
       * The base class returns a held fragment or creates one through getItem. The old weak
       * reference for this position is cleared and replaced, so the map points at the fragment in
       * use.
       */
      public final Object instantiateItem(ViewGroup container, int position) {
         Object obj = super.instantiateItem(container, position);
         if(obj != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
            WeakReference<Fragment> frag = this.fragmentRefs.get(position);
            if(frag != null) {
               frag.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return obj;
      }
   }

   /**
    * Static, so one checker serves every instance; isParentReachable passes it this activity and
    * "material".
    */
   private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
}

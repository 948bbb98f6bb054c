/*
 * Shows a swipeable pager of photos bundled as app assets, with titles and captions taken from
 * string arrays at the same index. The options menu and the context menu offer three actions.
 * Toggling captions flips the shared captionsVisible flag and pushes it to live pages through the
 * adapter's weak-reference map. Sharing copies the asset into the app's files directory and opens
 * a chooser with a provider URI. Setting the wallpaper first asks for storage permission, exports
 * the asset to a public Pictures subfolder, resolves a MediaStore URI and opens a "Set as"
 * chooser, falling back to WallpaperManager when no app handles it. A receiver registered in
 * onCreate and unregistered in onDestroy uses wallpaperPending to confirm a wallpaper change with
 * a toast.
 */
package com.mivorio.dev623845.app687896;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A photo viewer activity.
 */
public class Gallery109673_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
  /** The parameter ID to set the initial position in the pager. */
  private static final String INDEX_POSITION_PARAM = "index_position";

  /** The pending position. */
  int pendingIndex = -1;

  /** Set true to start at the position given in the launching intent. */
  private boolean restoreIndexFromIntent = true;

  /** Set true to enable the wallpaper options */
  private boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperUnsupported();

  /** Set true to enable the share photo option */
  private boolean shareEnabled = true;

    /** Set true to make captions available (menu toggle and default visibility). */
    private boolean captionsAvailable = true;

    /** The pager, and adapter. */
  PhotoPagerAdapter adapter;
  /**
   * Assigned in onCreate right after the adapter, so every menu and page callback that reads the
   * current item depends on onCreate having run first.
   */
  PhotoViewPager pager;
  /**
   * Request code for the storage permission. The literal 2 in onRequestPermissionsResult must stay
   * equal to this value.
   */
  private int storagePermissionRequestCode;

    /**
     * Static, so one instance is shared by every instance of this activity; isFeatureEnabled
     * queries it with the key "none".
     */
    private static MivorioActivity.FeatureFlags featureFlags = new MivorioActivity.FeatureFlags();

  @Override
  protected final boolean isDetailActivity() {
    return true;
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery109673_activity_title);
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() { return "Photo"; }

    @Override
  protected final int getDetailTheme() {
    // Forces the pinned variant of the base theme while keeping its background-image choice, e.g.
    // UnpinnedNoImage becomes PinnedNoImage; any other style is returned unchanged.
    int detailStyle = super.getDetailTheme();

    if (detailStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      detailStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (detailStyle == R.style.DetailOverrides_UnpinnedNoImage) {
      detailStyle = R.style.DetailOverrides_PinnedNoImage;
    }
    return detailStyle;
  }

  @Override
  public final void refreshAds() {
    super.refreshAds();

    // Reloads the content ad into the same layout slot that onCreate fills.
    AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  protected final boolean isFeatureEnabled() {
    return featureFlags.isEnabled(this, "none");
  }

  @Override
  protected final void setupContentView() {
    // The photo_main layout must contain the pager and contentAdLayout views that onCreate looks
    // up by id.
    setContentView(R.layout.photo_main);
  }

    /** Adapter holds all the slides (pages) of the viewer. */
  public final class PhotoPagerAdapter
      extends FragmentStatePagerAdapter {

    /**
     * Maps a page position to a weak reference to its live fragment, so a caption toggle can reach
     * retained pages without keeping them alive. Entries are cleared but never removed, so a
     * lookup can return a reference whose get() is null.
     */
    Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

    /** Constructor */
    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment slide = null;

      Resources res = getResources();

        // The three arrays are read as parallel lists; each must have at least as many entries as
        // the files array, because getCount uses that array's length.
        if (res != null) {
        String[] gallery_photo_files = res.getStringArray(R.array.Gallery109673_photo_files);
        String[] gallery_photo_titles = res.getStringArray(R.array.Gallery109673_photo_titles);
        String[] gallery_photo_captions = res.getStringArray(R.array.Gallery109673_photo_captions);

        if (gallery_photo_files != null && gallery_photo_titles != null && gallery_photo_captions != null) {
          // Uses the same asset folder prefix as photoAssetPath, so a page shows the file that
          // share and wallpaper act on.
          slide =
            PhotoViewerFragment.newInstance("Gallery109673/gallery_687896_623845_109673/" + gallery_photo_files[position],
                              gallery_photo_titles[position],
                              gallery_photo_captions[position],
                              captionsVisible,
                              imageCache);
        }
      }
      return slide;
    }

    @Override
    public final int getCount() {
      // The page count is re-read from resources on each call rather than cached.
      return getResources().getStringArray(R.array.Gallery109673_photo_files).length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // The base class returns the fragment the fragment manager already holds for this position,
      // or creates one through getItem, which lets updateFragmentCaptions use this call to fetch
      // an existing page.
      Object fragment = super.instantiateItem(container, position);

      if (fragment != null) {
          // Record the active fragments in the page array
          PhotoViewerFragment slide = (PhotoViewerFragment)fragment;

          // Any previous reference for the same position is cleared before it is replaced, so only
          // the newest fragment is reachable.
          WeakReference<Fragment> oldSlideWeak = pageFragments.get(position);
          if (oldSlideWeak != null) {
              oldSlideWeak.clear();
          }
          pageFragments.put(position, new WeakReference<Fragment>(slide));
      }

      return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Clearing the reference on teardown makes the caption toggle loop skip pages that are no
        // longer shown.
        WeakReference<Fragment> slideWeak = pageFragments.get(position);
        if (slideWeak != null) {
            slideWeak.clear();
        }
    }
  }

  /**
   * Export asset photo to /Pictures
   *
   * We write the asset to /Pictures, and return the Uri.
   *
   * @param photoIndex The photo index within the image asset set.
   *
   * @param isWallpaper Whether we are handling Set As Wallpaper.
   *
   * @return Photo URI (file).
   */
  private Uri exportPhoto(int photoIndex,
                          boolean isWallpaper) {
    // An empty path, or a URI or directory that yields no file name, leaves outFile null, so
    // nothing is copied and null is returned. An IOException during the copy is printed, and the
    // computed URI is still returned.
    String photoPath = photoAssetPath(photoIndex);
    File outFile = null;
    Uri outUri = null;

    if (photoPath != "") {
      Uri assetUri = Uri.parse(photoPath);
      String baseFileName;
      String fileExtension;
      String outFileName;

      if (assetUri != null) {
        File exportDir = null;

        // The extension is taken from the last dot of the asset's file name, e.g. "sunset.png"
        // gives ".png".
        String lastPathSegment = assetUri.getLastPathSegment();
        int index = lastPathSegment.lastIndexOf(".");
        fileExtension = lastPathSegment.substring(index);

        // In the wallpaper case the exported file is named "wallpaper" plus the extension.
        // Otherwise the asset's own last path segment is used as the base name, with "image" and
        // ".jpg" used only when that segment is empty.
        if (isWallpaper) {
            baseFileName = "wallpaper";
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
              fileExtension = ".jpg";
            } else {
              index = lastPathSegment.lastIndexOf(".");
              fileExtension = lastPathSegment.substring(index);
            }
        } else {
          baseFileName = lastPathSegment;
          if (lastPathSegment == null || "".equals(lastPathSegment)) {
            baseFileName = "image";
            fileExtension = ".jpg";
          }
        }

          // We will write to public storage, /Pictures folder.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
              // From Froyo on, the public Pictures directory comes from the platform API. Older
              // builds assemble the same "Pictures" path by hand under external storage.
              exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Silver Wallpapers");
          } else {
              exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Silver Wallpapers");
          }
          // The subfolder is created on first export; later exports reuse it.
          if (!exportDir.exists()) {
              exportDir.mkdirs();
          }

        String exportDirPath = exportDir.getAbsolutePath();
        if (exportDirPath != null) {
          // Create unique filename as we are writing to public folder (don't overwrite).
          outFileName = uniqueFileUri(exportDirPath, baseFileName, fileExtension);

          if (outFileName != null) {
            outUri = Uri.parse(outFileName);
            if (outUri != null) {
              outFile = new File(outUri.getPath());
            }
          }
        }
      }
    }

    if (outFile != null) {
      try {
        AssetFileDescriptor assetFd =
          getResources().getAssets().openFd(photoPath);

        // openFd works only for assets stored uncompressed in the package. A compressed asset
        // makes it throw an IOException, which the catch below reports.
        copyAssetToFile(assetFd, outFile);

        // Tell everyone that we wrote a photo to public storage /Pictures.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return outUri;
  }

  private static String uniqueFileUri(String dirPath, String baseFileName, String extension) {
    String candidateFileName = baseFileName + extension;
    File candidateFile = new File(dirPath, candidateFileName);
    int count = 0;

    // Create unique filename as we are writing to public folder (don't overwrite).
    while (candidateFile.exists()) {
      count++;
      candidateFileName = baseFileName + count + extension;
      candidateFile = new File(dirPath, candidateFileName);
    }
    return "file://" + dirPath + File.separator + candidateFileName;
  }

    // Update the caption state of the page at the given position, if it exists.
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animated) {
        // Positions outside 0..count-1 are ignored, which lets onPageScrolled pass position + 1 on
        // the last page safely. Inside the range, instantiateItem returns the held page or builds
        // one through getItem.
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animated);
            }
        }
    }

  /**
   * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, input first.
   * Errors are printed and rethrown, so the caller's catch decides the outcome.
   */
  private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destFile)
                                                                               throws IOException {
    InputStream sourceStream = null;
    BufferedOutputStream outStream = null;

    try {
      byte[] buffer = new byte[8192];

      sourceStream = new BufferedInputStream(sourceAsset.createInputStream());
      outStream = new BufferedOutputStream(new FileOutputStream(destFile));

      while (true) {
        int bytesRead = sourceStream.read(buffer);
        if (bytesRead == -1)
          break;
        outStream.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
        try {
          if (sourceStream != null) {
            sourceStream.close();
          }
          if (outStream != null) {
            outStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
    }
  }

  // Create the intent required by the share/chooser process.
  private Intent buildShareIntent(int position) {
      Intent shareIntent = null;

      // Returns null when sharing is disabled, when the position has no asset, or when any step of
      // the copy or URI lookup throws.
      if (shareEnabled) {
          shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/*");

          String photoPath = photoAssetPath(position);
          if (photoPath != "") {
              int index = photoPath.lastIndexOf(".");
              final String photoPathExtension = photoPath.substring(index);
              // The temporary copy is named after the current time in milliseconds plus the
              // asset's extension, so repeated shares of the same photo get distinct files.
              String photoTmpFileName = System.currentTimeMillis() + photoPathExtension;
              File photoTmpFile = new File(this.getFilesDir(), photoTmpFileName);
              try {
                  InputStream photoIn = this.getAssets().open(photoPath);
                  byte[] bytes = new byte[1024];
                  int read;
                  FileOutputStream out = new FileOutputStream(photoTmpFile);
                  // The loop stops on 0 as well as on -1 from read.
                  while ((read = photoIn.read(bytes, 0, bytes.length)) > 0) {
                      out.write(bytes, 0, read);
                  }
                  out.close();
                  photoIn.close();

                  // The file is exposed through a content URI whose authority is the package name
                  // followed by ".provider". The read-grant flag lets the chosen app open that
                  // URI.
                  Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoTmpFile);
                  shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
              } catch (Exception e) {
                  shareIntent = null;
              }
          } else {
              shareIntent = null;
          }
      }
      return shareIntent;
  }

  // Set up environment (intent & text) and create the share chooser activity. (Share chooser determines target apps.)
  private Intent createShareChooser(int position) {
      Intent shareChooser = null;

      if (shareEnabled) {
        Intent shareIntent = buildShareIntent(position);
        if (shareIntent != null) {
          shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
      }
      return shareChooser;
  }

  private String photoAssetPath(int position) {
    // Returns "" for an out-of-range position or an empty array entry. Callers test for that value
    // before touching assets.
    String photoPath = "";

    String[] gallery_photo_files =
      getResources().getStringArray(R.array.Gallery109673_photo_files);

    if (position >= 0 && position < gallery_photo_files.length) {
      if (!gallery_photo_files[position].equals("")) {
        photoPath = "Gallery109673/gallery_687896_623845_109673/" + gallery_photo_files[position];
      }
    }
    return photoPath;
  }

  /**
   * Set just before a wallpaper is applied from this activity, and cleared either on failure or by
   * the receiver. The confirmation toast therefore appears only while a set is pending.
   */
  private boolean wallpaperPending = false;

  private final class WallpaperReceiver
      extends BroadcastReceiver {
    @Override
    public final void onReceive(Context c, Intent i) {
      // Each ACTION_WALLPAPER_CHANGED broadcast arrives here, but only the first one after a
      // pending set shows the toast and resets the flag.
      if (wallpaperPending) {
        Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

        wallpaperPending = false;
      }
    }
  }

  private void setAsWallpaper(int position) {
    String photoPath;

    // Set the wallpaper directly on old devices.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserSupported()) {
      if (wallpaperEnabled) {
        photoPath = photoAssetPath(position);
        if (photoPath != "") {
          try {
            wallpaperPending = true;

            InputStream photoIn =
                             getResources().getAssets().open(photoPath);
            WallpaperManager.getInstance(this).setStream(photoIn);
            photoIn.close();
          } catch (IOException e) {
            wallpaperPending = false;

            Toast.makeText(this,
                           R.string.failed_to_set_wallpaper,
                           Toast.LENGTH_LONG)
                           .show();
          }
        }
      }
    } else {
      if (wallpaperEnabled) {
        photoPath = photoAssetPath(position);
        if (photoPath != "") {
          // This branch runs only when wallpaperEnabled is true, so the export always uses the
          // "wallpaper" file name.
          Uri photoFileUri = exportPhoto(position, wallpaperEnabled);
          Uri photoUri = null;
          File photoFile = new File(photoFileUri.getPath());
          String filePath = photoFile.getAbsolutePath();

          // Looks up the exported file's MediaStore row by its path. A match gives a content URI
          // built from its id; otherwise a new row holding just the path is inserted, but only if
          // the file exists. With neither, photoUri stays null and no chooser opens.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
              new String[] { filePath }, null);

          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }
          if (photoUri != null) {
            // ACTION_ATTACH_DATA with an image URI opens the system "Set as" choice. The
            // "mimeType" extra and the read and write grants give the receiving app access to the
            // MediaStore entry.
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(photoUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
              startActivity(chooser);
            } catch (android.content.ActivityNotFoundException ex) {
              // When no activity accepts the chooser, the wallpaper fallback is started if
              // available. Otherwise the asset is streamed into WallpaperManager directly, as on
              // old devices.
              if (WallpaperFallback.isAvailable()) {
                WallpaperFallback.start(this);
              } else {
                try {
                  if (photoPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream photoIn = getResources().getAssets().open(photoPath);
                      WallpaperManager.getInstance(this).setStream(photoIn);
                      photoIn.close();
                    } catch (IOException e) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException noCrash) {
                  // Ignored.
                }
              }
            }
          }
        }
      }
    }
  }

  private void requestStoragePermissionAndSet() {
    // The literal 2 handled in onRequestPermissionsResult must match this value.
    storagePermissionRequestCode = 2;

    // Export to public Pictures needs WRITE_EXTERNAL_STORAGE. If it is already granted, the
    // current page is set at once; otherwise the result arrives later in
    // onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          final String message = getString(R.string.file_save_permission_request);
          final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  // Only the OK button requests the permission; Cancel falls through the switch
                  // and does nothing.
                  switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                          ActivityCompat.requestPermissions(Gallery109673_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                          break;
                  }
              }
          };

          new android.support.v7.app.AlertDialog.Builder(this)
                  .setMessage(message)
                  .setPositiveButton(android.R.string.ok, clickListener)
                  .setNegativeButton(android.R.string.cancel, clickListener)
                  .create()
                  .show();
      } else {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
      }
    } else {
        setAsWallpaper(pager.getCurrentItem());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // An empty result array, as when the request is interrupted, or a denial leaves the
        // wallpaper unset. Only a grant resumes setAsWallpaper on the page current at that moment.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pager.getCurrentItem());
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    // Parse layout to generate options menu.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    // Conditional inclusion of menu items to reflect features.
    if (menu != null) {
      // The captions and wallpaper items are removed from the inflated menu when their features
      // are off.
      if (!captionsAvailable) {
          menu.removeItem(R.id.captions);
      }

        if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

      if (shareEnabled) {
          // The share item is added in code rather than inflated, and is always shown in the
          // action bar with its icon.
          final android.view.MenuItem shareMenu = menu.add(android.view.Menu.NONE, R.id.share, android.view.Menu.NONE,
                  R.string.options_menu_share);
          if (shareMenu != null) {
              shareMenu.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
              shareMenu.setIcon(R.drawable.ic_share_black_24dp);
          }
      }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        requestStoragePermissionAndSet();
        return true;

      case R.id.captions:
        // Update our caption visibility holder, candidate to all fragments.
        captionsVisible = !captionsVisible;
        int pagerIndex = pager.getCurrentItem();

        // Update the current fragment first.
        updateFragmentCaptions(pagerIndex, captionsVisible, true);

        // Update the other fragments that are still held.
        for (int i = 0; i < adapter.getCount(); ++i) {
          Fragment fragment = null;
          WeakReference<Fragment> slideWeak = adapter.pageFragments.get(i);
          if (slideWeak != null) {
            fragment = slideWeak.get();
          }
          PhotoViewerFragment slide = (PhotoViewerFragment)fragment;
          if (i != pagerIndex) {
            if (slide != null) {
              slide.setCaptionsVisible(captionsVisible, false);
            }
          }
        }
        return true;

      case R.id.share:
        Intent chooser = createShareChooser(pager.getCurrentItem());
        if (chooser != null) {
          startActivity(chooser);
        }
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  // Handle the context menu selection.
  public boolean onContextItemSelected(android.view.MenuItem item) {
    // The context menu is dispatched by group id rather than item id, matching
    // onCreateContextMenu. Menu.FIRST (1) means wallpaper, 3 means share, and 2 is ignored.
    int idx = pager.getCurrentItem();
    if (idx != -1) {
        switch (item.getGroupId()) {
            case android.view.Menu.FIRST: {
                // Set as wallpaper.
                if (wallpaperEnabled) {
                  requestStoragePermissionAndSet();
                }
                return true;
            }

            case 3: {
                if (shareEnabled) {
                    // Share.
                    Intent chooser = createShareChooser(idx);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                return true;
            }

            case 2: {
                // Not used.

                break;
            }

            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    } else {
        return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v,
                                  android.view.ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // The group id, not the item id, identifies each action; the item ids are Menu.NONE.
      menu.add(android.view.Menu.FIRST, android.view.Menu.NONE, android.view.Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, android.view.Menu.NONE, android.view.Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  /** Saves the caption visibility state. */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (outState != null) {
      // Saved here and read back in onCreate and onRestoreInstanceState, so the caption state
      // survives an orientation change.
      outState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
    }
  }

  /** Caption visibility. */
  private boolean captionsVisible = captionsAvailable;

  /** Stores captions visibility (to save (and restore) through orientation change). */
  private static final String CAPTION_STATE_KEY = "CaptionState";

  /** Restores caption visibility state. */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // A missing key defaults to true. This repeats the read in onCreate and runs after onStart,
      // so the value seen by pages built in onCreate comes from that earlier read.
      captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY,
                                                      true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  // Cache passed to each photo page.
  private ImageCache imageCache = null;

  /** Register the gallery view to receive ViewPager notifications. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupActivity();
    
    // The caption state is settled before the adapter is created, so the first pages are built
    // with the right visibility.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
    } else {
        captionsVisible = captionsAvailable;
    }

    imageCache = ImageCache.getInstance(this);

    // Listen for wallpaper changes to confirm a wallpaper set by this activity.
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The receiver field is initialized at construction, so it is non-null here; onDestroy
    // unregisters this same instance.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager)findViewById(R.id.pager);

    // A 16 dp gap between pages is converted to pixels for the current density, e.g. 32 px at
    // density 2.0.
    pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                                       getResources().getDisplayMetrics()));

    pager.setAdapter(adapter);

    // Register the view as the pager listener.
    pager.setOnPageChangeListener(this);

    // Move to the page requested by the launching intent.
    if (restoreIndexFromIntent) {
      // The launching intent may carry the start page under INDEX_POSITION_PARAM. A missing extra
      // or -1 leaves the pager on page 0, and a given page is shown without a scroll animation.
      int pagerIndex = -1;
      Bundle b = this.getIntent().getExtras();

      if (b != null) {
        pagerIndex = b.getInt(INDEX_POSITION_PARAM, -1);
      }
      if (pagerIndex != -1) {
        pager.setCurrentItem(pagerIndex, false);
      }
    }

    // Loads the content ad after the layout exists, as refreshAds does later.
    AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Close wallpaper receiver.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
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
  public final void onPageScrollStateChanged(int state) {
  }

  /**
   * Updates the captions of the newly selected page.
   *
   * @param index The position of the selected page.
   */
  @Override
  public final void onPageSelected(int index) {
    // A page brought into view is synced with the current caption state without animation.
    updateFragmentCaptions(index, captionsVisible, false);
  }

  /**
   * Keeps the captions of the current and the next page in step while scrolling.
   *
   * @param position The position of the current page.
   *
   * @param positionOffset The offset of the scroll from that page.
   *
   * @param positionOffsetPixels The same offset in pixels.
   */
  @Override
  public final void onPageScrolled(int position,
                float positionOffset, int positionOffsetPixels) {
      // During a swipe both the current page and the next one are visible, so both are synced. On
      // the last page, position + 1 is dropped by the range check.
      updateFragmentCaptions(position, captionsVisible, false);
      updateFragmentCaptions(position + 1, captionsVisible, false);
  }

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
}

/*
 * Shows a grid of photo thumbnails loaded from bundled assets and lets the user open, share or set
 * a photo as wallpaper. onCreate sizes square cells from the display and installs a GridAdapter
 * whose view holders pass taps to onItemClick and build a context menu that stores the adapter
 * position as the item ID. onContextItemSelected uses the menu group to choose sharePhoto or a
 * storage permission check that leads to setAsWallpaper, with pendingPosition carrying the choice
 * across the permission round trip. setAsWallpaper copies the asset to public storage through
 * exportPhoto, looks up or creates a media store entry, and offers a "Set as" chooser, setting the
 * stream directly only when no chooser or fallback could be shown. The wallpaperPending flag links
 * that direct path to WallpaperReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev623845.app687896;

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

public class Gallery109673 extends MivorioActivity implements ItemClickListener
{
    /**
     * Static, so it applies to every instance; it decides whether the share entry appears in the
     * context menu and whether sharePhoto builds anything.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry, the permission flow
     * and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperUnsupported();
    /**
     * isFeatureEnabled queries this shared instance with the key "none".
     */
    private static MivorioActivity.FeatureFlags featureFlags = new MivorioActivity.FeatureFlags();

    /**
     * Holds the position chosen from the context menu while the permission request is pending, so
     * onRequestPermissionsResult can still act on it.
     */
    private int pendingPosition;

    /**
     * -1 means not loaded yet; onCreate fills it from AppInfo only in that case.
     */
    int startIndex = -1;

    private int lastIndex = -1;

    /** Set while a wallpaper is being applied directly, so the change can be confirmed to the user. */
    private boolean wallpaperPending = false;

    GridAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before any request; onRequestPermissionsResult handles code 2 as the wallpaper
     * permission result.
     */
    int storagePermissionRequestCode;

    /** Context menu group IDs. */
    private final static class photoContextMenuGroups
    {
        /**
         * Group IDs tell the menu actions apart, because the item ID is already used to carry the
         * adapter position.
         */
        private final static int WallpaperGroup = 1;
        private final static int ShareGroup = 3;
    }


    private int columnWidth = 0;

    /**
     * Both values are computed in onCreate from the display size before the adapter is built.
     */
    private int spanCount = 0;

    /**
     * Fixed to Grid; it decides in onCreate both the layout manager and whether spacing decoration
     * is added.
     */
    private int layoutType = Layouts.Grid;

    // constants

    private final static class Layouts
    {
        private final static int List = 0;
        private final static int Grid = 1;
    }

    /**
     * Exports the selected photo.
     * @param position the position of the selected photo.
     * @param wallpaper set to true if exporting for wallpaper.
     * @return the uri of the exported image.
     */
    private Uri exportPhoto(int position, boolean wallpaper)
    {
        // An empty asset path means no photo at this position, so the method returns null without
        // touching storage.
        String assetPath = photoAssetPath(position);
        Uri uri = null;
        File file = null;
        if (assetPath != "")
        {
            uri = Uri.parse(assetPath);
            String suggestedFilename, name, ext;
            if (uri != null)
            {
                suggestedFilename = uri.getLastPathSegment();
                // The extension keeps its dot; for "sunset.png" this gives ".png".
                ext = suggestedFilename.substring(suggestedFilename.lastIndexOf("."));
                // Wallpaper exports always use the base name "wallpaper" with the original
                // extension, so "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if
                // that already exists.
                if (wallpaper)
                {
                    if (suggestedFilename == null || "".equals(suggestedFilename))
                    {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        name = "wallpaper";
                        ext = suggestedFilename.substring(suggestedFilename.lastIndexOf("."));
                    }
                }
                else
                {
                    if (suggestedFilename == null || "".equals(suggestedFilename))
                    {
                        name = "image";
                        ext = ".jpg";
                    }
                    else
                    {
                        name = suggestedFilename;
                    }
                }
                File dir;

                // From API 8 the public Pictures directory is asked for; older builds assemble the
                // same kind of path under the external storage root by hand. Both end in the same
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Silver Wallpapers");
                }
                else
                {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Silver Wallpapers");
                }
                // mkdirs also creates missing parents; its result is not checked, and a failure
                // shows up later when the copy throws.
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                String absolutePath = dir.getAbsolutePath();
                // Cleared so the caller gets the new file location, never the asset URI parsed
                // above, and gets null if no location could be built.
                uri = null;
                if (absolutePath != null)
                {
                    String newLocation = uniqueFileUri(absolutePath, name, ext);
                    if (newLocation != null)
                    {
                        uri = Uri.parse(newLocation);
                        if (uri != null)
                        {
                            file = new File(uri.getPath());
                        }
                    }
                }
                if (file != null)
                {
                    AssetFileDescriptor afd;
                    try
                    {
                        afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, file);
                        // The media scanner broadcast lets the new file be indexed; on an
                        // IOException the trace is printed and the destination URI is still
                        // returned.
                        Intent mscannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mscannerIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Creates a file uri in the given directory whose file does not exist yet.
     * @param dir the directory of the file.
     * @param name the base name of the file.
     * @param ext the extension of the file.
     * @return the file uri.
     */
    private static String uniqueFileUri(String dir, String name, String ext)
    {
        File file = new File(dir, name + ext);
        int count = 0;
        while (file.exists())
        {
            ++count;
            file = new File(dir, name + count + ext);
        }
        return "file://" + dir + File.separator + file.getName();
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File file)
            throws IOException
    {
        // Copies through an 8 KB buffer until read returns -1, so assets of any size are streamed
        // rather than loaded whole.
        byte buffer[] = new byte[8192];

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            while (-1 != (len = in.read(buffer)))
            {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so exportPhoto sees the failure and skips the media scan.
            throw e;
        }
        finally
        {
            // Input is closed before output; an error while closing is logged and rethrown like a
            // copy error.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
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
     * Reads the full-size file list on each call; a blank entry yields "", which every caller
     * treats as "no photo". For an entry "a.jpg" the result is the gallery folder path followed by
     * "/a.jpg". The position must lie within the array.
     */
    private String photoAssetPath(int position)
    {
        String assetPath;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery109673_photo_files);
        if (!photoFiles[position].equals(""))
        {
            assetPath = "Gallery109673" + "/" + "gallery_687896_623845_109673" + "/" + photoFiles[position];
        }
        else
        {
            assetPath = "";
        }
        return assetPath;
    }

    private void setAsWallpaper(int position)
    {
        // Returns at once on devices where wallpapers are unsupported, whatever path the menu took
        // to get here.
        if (!wallpaperEnabled)
        {
            return;
        }
        InputStream in;
        String assetPath;

        // The chooser route runs on Gingerbread and later, or whenever the fallback prefers it;
        // older platforms go straight to the direct route below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserPreferred())
        {
            if (wallpaperEnabled)
            {
                assetPath = photoAssetPath(position);
                if (assetPath != "")
                {
                    boolean chooserShown = false;

                    // wallpaperEnabled is true at this point, so the export uses the "wallpaper"
                    // file name.
                    Uri uri = exportPhoto(position, wallpaperEnabled);
                    String path = null;
                    Uri contentUri = null;

                    File f = new File(uri.getPath());

                    path = f.getAbsolutePath();

                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {path}, null);

                    if (cur != null && cur.moveToFirst())
                    {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (f.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null)
                    {
                        cur.close();
                    }

                    // chooserShown ends up true only when the chooser or the fallback was
                    // shown; otherwise the wallpaper is set directly below.
                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app is granted access to the media store URI for the
                        // length of its task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                            chooserShown = true;
                        }
                        catch (ActivityNotFoundException anf)
                        {
                            // if "Set as..." is not supported, use the fallback when available
                            if (WallpaperFallback.isAvailable())
                            {
                                WallpaperFallback.show(this);
                                chooserShown = true;
                            }
                        }
                    }
                    // Runs only when a content URI exists but neither the chooser nor the fallback
                    // could be shown; if no content URI was obtained, nothing is set.
                    if (contentUri != null && ! chooserShown)
                    {
                        // set the wallpaper directly
                        try
                        {
                            if (assetPath != "")
                            {
                                try
                                {
                                    // The flag is raised before setStream so the resulting
                                    // wallpaper-changed broadcast is recognised as this
                                    // activity's, and lowered on failure so no false success
                                    // message appears.
                                    wallpaperPending = true;
                                    in = getResources().getAssets().open(assetPath);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    wm.setStream(in);
                                    in.close();
                                }
                                catch (IOException io)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException np)
                        {
                        }
                    }
                }
            }
        }
        else
        {
            // Older platforms skip export and the media store entirely and stream the asset
            // straight into WallpaperManager.
            assetPath = photoAssetPath(position);
            if (assetPath != "")
            {
                try
                {
                    wallpaperPending = true;
                    in = getResources().getAssets().open(assetPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(in);
                    in.close();
                }
                catch (IOException io)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only a change this activity set directly produces a message; changes made through
            // the chooser or by other apps leave the flag false and are ignored. Clearing it keeps
            // repeated broadcasts from showing the message again.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final boolean isMainActivity()
    {
        // Returns false, marking this as a secondary screen for the base activity.
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery109673_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled()
    {
        // Enablement comes from the shared flags queried with the key "none".
        return featureFlags.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        // After the base refresh, ads are loaded again into this layout's contentAdLayout
        // container.
        AdLoader.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int groupID, position;
        // The item ID is the adapter position stored by onCreateContextMenu; -1 is treated as no
        // item and left to the base class.
        position = item.getItemId();
        if (position != -1)
        {
            groupID = item.getGroupId();
            switch (groupID)
            {
                case photoContextMenuGroups.ShareGroup:
                {
                    if (shareEnabled)
                    {
                        sharePhoto(position);
                    }
                    // Marked handled even with sharing disabled, so the event is not passed on to
                    // the base class.
                    handled = true;
                    break;
                }
                case photoContextMenuGroups.WallpaperGroup:
                {
                    if (wallpaperEnabled)
                    {
                        storagePermissionRequestCode = 2;
                        pendingPosition = position;
                        // Granted already: set at once. Denied before: explain first, then ask.
                        // Otherwise: ask directly. The result of either request arrives in
                        // onRequestPermissionsResult.
                        int permission = ContextCompat.checkSelfPermission(Gallery109673.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission == PackageManager.PERMISSION_GRANTED)
                        {
                            setAsWallpaper(pendingPosition);
                        }
                        else if(ActivityCompat.shouldShowRequestPermissionRationale(Gallery109673.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only the OK button leads to a request; cancelling ends the
                                    // flow without setting a wallpaper.
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        ActivityCompat.requestPermissions(Gallery109673.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(Gallery109673.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(Gallery109673.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                        }
                    }
                    handled = true;
                    break;
                }
                // Group 2 is not added by the menu built here; it is consumed without any action.
                case 2:
                {
                    handled = true;
                    break;
                }
            }
        }

        // Groups not matched above are left to the base activity's menu handling.
        if (! handled)
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /*
     *
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy, so the receiver is active for the whole
        // lifetime of the activity.
        registerReceiver(wallpaperReceiver, filter);
        if (startIndex == -1)
        {
            startIndex = AppInfo.getStartIndex(this);
        }
        setupActivity();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A column starts at a third of the shorter screen side; the column count is width
            // divided by that, rounded up, and the width is then split evenly. On 1920x1080:
            // min(640, 360) = 360, 1920 / 360 = 5 with a remainder so 6 columns, each 320 wide. On
            // 1080x1920 it gives 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < ((double) display.getWidth()) / columnWidth)
            {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;
            // Cell sizes do not depend on content, so the list can skip re-measuring itself when
            // items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case Layouts.List:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case Layouts.Grid:
                {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the side of each square thumbnail, and this activity receives
            // the taps.
            adapter = new GridAdapter(this, columnWidth, this);
            if (layoutType == Layouts.Grid)
            {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered after the base teardown; any pending flag is discarded with the activity.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // An interrupted request returns empty arrays, so the wallpaper is set only on an
                // explicit grant of the single requested permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
            {
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public final void onItemClick(int position)
    {
        // Create an intent to start the activity.
        Class<?> content; 
        try
        {
            // The detail screen is looked up by name at run time; if that class is absent, the tap
            // does nothing.
            content = Class.forName("com.mivorio.dev623845.app687896.Gallery109673_Content");
        }
        catch (ClassNotFoundException e)
        {
            return;
        }
        Intent intent = new Intent(this, content);
        // CLEAR_TOP removes activities above an existing instance of the detail screen, and
        // index_position tells it which photo was tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", position);
        ActivityLauncher.start(this, intent);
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

    /**
     * Returns true only when a chooser was started; a blank asset entry or disabled sharing yields
     * false without any UI.
     */
    private boolean sharePhoto(int position)
    {
        boolean shared = false;

        Intent shareIntent;
        Intent chooser = null;
        String bitmapUri = "";

        if (shareEnabled)
        {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = photoAssetPath(position);
            if (assetPath != "")
            {
                // The photo is exposed through the app's FileAssetProvider authority followed by
                // the asset path, and is always labelled image/jpeg.
                bitmapUri = "content://com.mivorio.dev623845.app687896.provider.FileAssetProvider/" + assetPath;
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(bitmapUri));
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        if (chooser != null)
        {
            startActivity(chooser);
            shared = true;
        }

        return shared;
    }

    /**
     * Binds one square thumbnail per entry of the index file list and creates holders that forward
     * clicks and context menus to the activity.
     */
    public static final class GridAdapter extends RecyclerView.Adapter
    {
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            private ItemClickListener listener;

            public PhotoViewHolder(View view, int size, ItemClickListener listener)
            {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The context menu listener is installed only when at least one action is enabled,
                // so otherwise a long press shows no menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces each thumbnail to a size by size square so the grid rows stay even.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (listener != null)
                {
                    // getAdapterPosition can be -1 for a holder being removed; that value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    // The item ID carries the position, which onContextItemSelected reads back;
                    // the group ID says which action was picked.
                    menu.add(photoContextMenuGroups.WallpaperGroup, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(photoContextMenuGroups.ShareGroup, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        private int itemSize;

        /**
         * Thumbnails come from the index array, while the menu actions read the full-size array
         * with the same position, so both arrays are indexed alike.
         */
        int photoFilesArray = R.array.Gallery109673_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private ItemClickListener listener;

        public GridAdapter(Context context, int size, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArray);
            itemSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            // One cell per entry of the thumbnail array, blank entries included.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder entry = (PhotoViewHolder) holder;
            if (entry != null && entry.thumbnail != null)
            {
                // Built the same way as photoAssetPath but without the blank check.
                String assetPath = "Gallery109673" + "/" + "gallery_687896_623845_109673" + "/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(entry.thumbnail, assetPath);
                // The view is tagged with the path it now expects before the cache is asked; a
                // non-null return is shown at once, otherwise display is left to the task passed
                // in.
                entry.thumbnail.setTag(assetPath);

                BitmapDrawable image = imageCache.loadDrawable(assetPath, task);
                if (image != null)
                {
                    entry.thumbnail.setImageDrawable(image);
                    // The image is already available, so clear the tag.
                    entry.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot stays false because RecyclerView attaches the view itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false /* attachToRoot */);
            return new PhotoViewHolder(root, itemSize, listener);
        }
    }
}

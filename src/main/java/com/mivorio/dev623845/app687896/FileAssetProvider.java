/*
 * Serves the app's bundled assets through content URIs: the URI path, minus its leading slash, is
 * opened with AssetManager. Both open methods return the asset's descriptor or throw
 * FileNotFoundException with a localized message. query returns a one-row cursor with the name,
 * MIME type and data, plus the size when it can be read. Inserts, deletes and updates change
 * nothing.
 */
package com.mivorio.dev623845.app687896;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every open and query call depends on it.
     */
    private AssetManager assetManager;

    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // substring(1) drops the path's leading slash, so "/img/a.jpg" becomes "img/a.jpg", the
        // relative name AssetManager expects.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd only works for assets stored uncompressed; a compressed asset throws
                // IOException, which becomes FileNotFoundException here.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Same lookup as openTypedAssetFile.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as image/jpeg, matching the MIME value that query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Zero also means unknown: if the asset can't be opened, the size stays 0 and the SIZE
        // column is left out.
        long fileSize = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // The descriptor is opened only to read its length and is closed right after.
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    fileSize = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
                // Leave the size unknown if the asset can't be opened
            }
        }

        // A 2048-byte asset gives four columns with SIZE 2048; an asset that fails to open gives
        // three columns, with no SIZE.
        String columns[] = fileSize == 0 ?
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                :
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // DISPLAY_NAME and DATA both take the last path segment, so "img/a.jpg" gives "a.jpg" for
        // each.
        cursor.addRow(fileSize == 0 ?
                        new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                        :
                        new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()}

        );
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }
}

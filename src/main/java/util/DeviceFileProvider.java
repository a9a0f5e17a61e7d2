/*
 * Serves files under the deviceFiles folder on external storage to other apps through content
 * Uris, read only. getUriForFile turns a file inside the folder into a Uri whose path is the
 * file's path relative to that folder. getFileForUri maps such a path back, resolves it
 * canonically and refuses anything that lands outside. openFile and query both go through
 * getFileForUri, getType takes the MIME type from OpenFileUtil by extension, and every write
 * operation throws.
 */
package util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider for the downloaded device files (zaldavia/deviceFiles/ on external storage),
 * so other apps can open or receive them through content Uris. Uri paths are the file paths
 * relative to that folder.
 */
public class DeviceFileProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zaldavia.control.fileprovider";

    private static File getRoot() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/zaldavia/deviceFiles/");
    }

    /**
     * The file must lie inside the deviceFiles folder.
     */
    public static Uri getUriForFile(File file) {
        String path;
        String root;
        try {
            path = file.getCanonicalPath();
            // The separator is appended so that a sibling folder whose name only begins the same
            // way, such as deviceFiles2, fails the prefix test.
            root = getRoot().getCanonicalPath() + File.separator;
        } catch (IOException e) {
            throw new IllegalArgumentException("无法解析文件路径: " + file);
        }
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("文件不在设备文件目录中: " + file);
        }
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .encodedPath("/" + Uri.encode(path.substring(root.length()), "/")).build();
    }

    /**
     * Paths that resolve outside the folder, e.g. through "..", are refused.
     */
    private static File getFileForUri(Uri uri) throws FileNotFoundException {
        // uri.getPath() comes back decoded and begins with a slash; File still places it under the
        // root as a child path.
        File file = new File(getRoot(), uri.getPath());
        try {
            String path = file.getCanonicalPath();
            // Canonical resolution also follows symbolic links. The folder itself is refused too,
            // because its canonical path has no trailing separator.
            if (!path.startsWith(getRoot().getCanonicalPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return new File(path);
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return OpenFileUtil.getInstance(getContext()).getFileMime(uri.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", such as "rw" or "w", is refused before the path is
        // resolved.
        if (!"r".equals(mode)) {
            throw new SecurityException("只读: " + mode);
        }
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Only the name and size columns, which receiving apps ask for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            // A Uri that resolves outside the folder yields no cursor rather than an exception.
            return null;
        }
        String[] columns = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        // Existence is not checked, so a missing file inside the folder gives a row with size 0.
        // Projection, selection and sort order are ignored.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("只读");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("只读");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("只读");
    }
}

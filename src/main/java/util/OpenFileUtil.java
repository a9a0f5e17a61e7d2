/*
 * Opens a device file in another app through an ACTION_VIEW intent, and supplies the MIME type and
 * Uri needed for that or for sharing. One instance is created lazily and kept in a static field;
 * it holds only the application context. openFile builds the intent, takes the Uri from getUri and
 * the type from getFileMime. getUri picks a DeviceFileProvider content Uri or a file Uri by
 * Android version. DeviceFileProvider.getType uses the same getFileMime.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Opens a downloaded device file in another app, and gives the Uri to share it with.
 */
public class OpenFileUtil {
    private static OpenFileUtil instance;

    /**
     * Keys are lower-case extensions without the dot; getFileMime lower-cases before its lookup,
     * so any new key must be lower case too.
     */
    private static final HashMap<String, String> MIME_MAP = new HashMap<>();

    static {
        MIME_MAP.put("txt", "text/plain");
        MIME_MAP.put("log", "text/plain");
        MIME_MAP.put("xml", "text/xml");
        MIME_MAP.put("htm", "text/html");
        MIME_MAP.put("html", "text/html");
        MIME_MAP.put("pdf", "application/pdf");
        MIME_MAP.put("doc", "application/msword");
        MIME_MAP.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_MAP.put("xls", "application/vnd.ms-excel");
        MIME_MAP.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_MAP.put("ppt", "application/vnd.ms-powerpoint");
        MIME_MAP.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_MAP.put("zip", "application/zip");
        MIME_MAP.put("rar", "application/x-rar-compressed");
        MIME_MAP.put("apk", "application/vnd.android.package-archive");
        MIME_MAP.put("jpg", "image/jpeg");
        MIME_MAP.put("jpeg", "image/jpeg");
        MIME_MAP.put("png", "image/png");
        MIME_MAP.put("gif", "image/gif");
        MIME_MAP.put("bmp", "image/bmp");
        MIME_MAP.put("mp3", "audio/mpeg");
        MIME_MAP.put("wav", "audio/x-wav");
        MIME_MAP.put("mp4", "video/mp4");
        MIME_MAP.put("3gp", "video/3gpp");
        MIME_MAP.put("avi", "video/x-msvideo");
    }

    private Context mContext;

    private OpenFileUtil(Context context) {
        // Keeping the application context means the long-lived instance never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized OpenFileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new OpenFileUtil(context);
        }
        return instance;
    }

    public void openFile(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be the application, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // getUri must receive this same intent, because it adds the read grant to it. On Android 7
        // and later a file outside the deviceFiles folder makes getUriForFile throw
        // IllegalArgumentException, and only ActivityNotFoundException is caught here.
        intent.setDataAndType(getUri(intent, file), getFileMime(filePath));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(mContext, "没有可以打开该文件的应用");
        }
    }

    /**
     * MIME type from the file extension, case ignored; the any-type MIME when the extension is
     * unknown.
     */
    public String getFileMime(String filePath) {
        String type = "*/*";
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the very end such as "archive.", gives the any-type MIME. Only the
        // last extension counts, so "a.tar.gz" looks up "gz".
        if (dot < 0 || dot == name.length() - 1) {
            return type;
        }
        // Locale.US keeps the lower-casing independent of the device language; for example
        // "Report.PDF" gives application/pdf.
        String mime = MIME_MAP.get(name.substring(dot + 1).toLowerCase(Locale.US));
        if (mime != null) {
            type = mime;
        }
        return type;
    }

    /**
     * From Android 7 a content Uri served by DeviceFileProvider, with read permission granted on
     * the intent; before that a file Uri.
     */
    public Uri getUri(Intent intent, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The flag is added to the caller's intent as a side effect, and without it the
            // receiving app could not read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return DeviceFileProvider.getUriForFile(file);
        }
        return Uri.fromFile(file);
    }
}

package util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uncaught-exception handler: writes the crash log to a file, mails it through EmailUtil, then
 * hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * How long to wait for the mail before handing on, in ms.
     */
    private static final long SEND_MAIL_TIMEOUT = 10000;

    /**
     * Set true by EmailUtil when the mail thread ends, whether the mail went out or not.
     */
    public static volatile boolean isSendMailEnd = false;

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // init runs on every launch of MainActivity; keeping ourselves as the default would loop.
        if (current != this) {
            // The previous handler is kept so the crash still reaches it after the log is mailed.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging, saving or mailing is swallowed so the exception is still
        // handed on below.
        try {
            handleException(ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no previous handler nothing else would end the process, so it is killed here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private void handleException(Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String version = UpdateUtil.getVerName(mContext);

        StringBuilder body = new StringBuilder();
        body.append("时间: ").append(time).append("\n");
        body.append("版本: ").append(version).append(" (").append(UpdateUtil.getVerCode(mContext)).append(")\n");
        body.append("机型: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        body.append("系统: Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        body.append(writer.toString());
        Log.e(TAG, body.toString());

        String title = "崩溃日志 " + Build.MODEL + " " + version;
        String path = saveCrashLog(body.toString());
        // Reset before sending, so a flag left true by an earlier mail cannot end the wait below
        // at once.
        isSendMailEnd = false;
        // Without a log file the mail goes out without an attachment.
        if (path != null) {
            new EmailUtil().sendMailS(body.toString(), path, title);
        } else {
            new EmailUtil().sendMailS1(body.toString(), title);
        }

        // Polls every 100 ms for up to SEND_MAIL_TIMEOUT, so handing on waits at most about 10 s.
        // An interrupt ends the wait early.
        long start = System.currentTimeMillis();
        while (!isSendMailEnd && System.currentTimeMillis() - start < SEND_MAIL_TIMEOUT) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Writes the log under zaldavia/crash/ on external storage; returns its path, or null when it
     * cannot be written.
     */
    private String saveCrashLog(String log) {
        // The name has one-second resolution: two crashes in the same second share a file, and the
        // later write replaces the earlier one.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/zaldavia/crash/");
        try {
            // A folder that cannot be made gives null, and the mail then goes out without an
            // attachment.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // UTF-8 keeps the non-ASCII labels in the body readable.
            fos.write(log.getBytes("UTF-8"));
            fos.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

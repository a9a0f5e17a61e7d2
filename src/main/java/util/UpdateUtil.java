/*
 * Sends the user to a store page for one fixed package, reads that package's installed version,
 * and compares dotted version strings. update uses isAvilible to check whether a specific market
 * app is installed. If it is, launchAppDetail opens the market detail page inside that app;
 * otherwise a web page opens through ACTION_VIEW. getVerCode and getVerName read the installed
 * version of the same fixed package. compare orders two version strings part by part.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UpdateUtil {


    public static void update(Context context) {
        // The market app is detected by its package name; when it is absent, the fallback builds a
        // web URL that carries the target package name as a query parameter.
        if (isAvilible(context, "com.tencent.android.qqdownloader")) {
            launchAppDetail(context,"com.zaldavia.control", "com.tencent.android.qqdownloader");
        } else {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.zaldavia.control");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Unlike launchAppDetail, this start is not wrapped in try/catch, so an exception from
            // startActivity reaches the caller of update.
            context.startActivity(it);
        }


    }

    /**
     *
     * 判断指定包名的应用是否已安装
     *
     */

    public static boolean isAvilible(Context context, String  packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Lists every installed package with flags 0 and searches the collected names one by one;
        // a null list leaves pName empty, so the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
    /**
     *
     * 应用宝 调起详情页
     *
     * @param appPkg 应用包名
     *
     * @param marketPkg 应用市场包名
     */

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            // A null or empty appPkg returns without starting anything.
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            // Any failure, for example no app handling the Intent, is only printed, so the caller
            // gets no signal.
            e.printStackTrace();


        }
    }
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            // Looks up the fixed package rather than context's own; if it is not installed,
            // getPackageInfo throws and -1 is returned.
            verCode = context.getPackageManager().getPackageInfo("com.zaldavia.control", 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return verCode;


    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            // verName is assigned before the log line, so an exception from the logging lookup
            // still returns the version already read; if the fixed package is missing, the empty
            // string is returned.
            verName = context.getPackageManager().getPackageInfo("com.zaldavia.control", 0).versionName;

            // Logs the class, method and line of stack-trace element 2, together with the running
            // app's own package name and version name, which can differ from the fixed package
            // read above.
            Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+ context.getPackageName()+" "+ context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return verName;


    }
    /**

     * 比较两个版本号的大小

     * 前者大则返回1，后者大返回-1，相等则返回0；任一为空时返回1

     */

    public static int compare(String version1, String version2) {

        if ((TextUtils.isEmpty(version1)) || (TextUtils.isEmpty(version2))) {

            return 1;

        }

        // Strings that are equal after trimming return 0 early, so " 1.0 " and "1.0" compare
        // equal.
        if (version1.trim().equals(version2.trim()))

            return 0;

        version1 = version1.trim();

        version2 = version2.trim();

        // split takes a regular expression in which "." matches any character, so dots become
        // commas first; "1.10" turns into "1,10" and splits into ["1", "10"].
        version1 = version1.replace(".", ",");

        version2 = version2.replace(".", ",");

        String version1Array[] = version1.split(",");

        String version2Array[] = version2.split(",");

        int index = 0;

        // The loop compares only the shared prefix, whose length is that of the shorter array.
        int size = version1Array.length > version2Array.length ? version2Array.length : version1Array.length;

        while (index < size) {

            String v = version1Array[index].trim();

            String v2 = version2Array[index].trim();

            // Parts compare as integers, not as text: "1.10" against "1.9" gives 10 > 9 and
            // returns 1. An empty part, as in "1..2", counts as 0, while a non-numeric part makes
            // parseInt throw NumberFormatException, which this method does not catch.
            int n1 = (TextUtils.isEmpty(v)) ? 0 : Integer.parseInt(v);

            int n2 = (TextUtils.isEmpty(v2)) ? 0 : Integer.parseInt(v2);

            if (n1 < n2) {

                return -1;

            } else if (n1 > n2) {

                return 1;

            }

            index++;

        }

        // Extra parts on the longer version decide: "1.2" against "1.2.0" gives 0, against
        // "1.2.1" gives -1.
        if (version1Array.length < version2Array.length) {

            for (int i = version1Array.length; i < version2Array.length; i++) {

                String v2 = version2Array[i].trim();

                int diff = (TextUtils.isEmpty(v2)) ? 0 : Integer.parseInt(v2);

                if (diff > 0) {

                    return -1;

                }

            }

        } else if (version1Array.length > version2Array.length) {

            for (int i = version2Array.length; i < version1Array.length; i++) {

                String v = version1Array[i].trim();

                int diff = (TextUtils.isEmpty(v)) ? 0 : Integer.parseInt(v);

                if (diff > 0) {

                    return 1;

                }

            }

        }

        // Reached when the shared parts match and any extra parts are all zero or empty.
        return 0;

    }

}

/*
 * Collects static helpers: a logged byte dump, lenient number parsing, network type and device ID
 * lookups, time and locale strings, a table-driven checksum, toasts and alert dialogs, and IPv4
 * and MAC string conversions. The shared state is the CRC32Table with its CRC32init flag, filled
 * lazily on the first crc32 call, and the single DATA_FORMAT used by getTime. The shorter
 * showToast and alert overloads pass defaults on to a fuller overload.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.netty.buffer.ByteBuf;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    private static final String TAG = "Util";
    /**
     * All output, hexdump included, goes to Log.e under the tag "Util".
     */
    private static void log(String s){
        Log.e(TAG,s);
    }

    public static String logStringCache = "";
    private static final SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void hexdump(byte[] buffer){
        hexdump(buffer,buffer.length);
    }
    public static void hexdump(byte[] buffer, int len) {
        int i;
        StringBuilder output = new StringBuilder();

        // len is clamped to the array length, so a larger len dumps the whole buffer instead of
        // throwing.
        if(buffer.length < len) len = buffer.length;
        log("+-------------------------------------------------+");
        log("| 0  1  2  3  4  5  6  7   8  9  a  b  c  d  e  f |");
        log("+-------------------------------------------------+");

        output.append(" ");
        for (i = 0; i < len; i++){
            // Each logged row holds sixteen bytes, with an extra space after the eighth; %02x
            // prints byte -1 as ff.
            output.append(String.format(" %02x", buffer[i]));
            if ((i % 16) == 7) {
                output.append(" ");
            } else  if ((i % 16) == 15) {
                log(output.toString());

                output = new StringBuilder();
                output.append(" ");
            }
        }
        // Logs the trailing partial row; when len is a multiple of 16, that row holds only the
        // leading space.
        log(output.toString());
        log("+-------------------------------------------------+");
    }

    public static int StringToInt(String s){
        // Null or empty input returns 0 without parsing; text that is not an integer, such as
        // "12a", prints a stack trace and also returns 0, so a result of 0 cannot tell a failure
        // from a real zero.
        if(s==null ||s.length()==0)
            return 0;
        else {
            int ret = 0;
            try{
                ret =  Integer.parseInt(s);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  ret;
        }
    }

    public static int StringToIntDefault(String s,int def){
        // Only null is checked up front; an empty string goes through parseInt, throws, and also
        // yields def.
        if(s==null)
            return def;
        else {
            try{
                return Integer.parseInt(s);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return def;
        }
    }

    public static long StringToLong(String s){
        // Null returns 0 directly; empty or malformed text fails in parseLong, prints a stack
        // trace and returns 0.
        if(s==null)
            return 0;
        else {
            long ret=0;
            try{
                ret =  Long.parseLong(s);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  ret;
        }
    }

    public static float StringToFloat(String s){
        // Same rules as StringToLong: null gives 0, and any parse failure prints a stack trace and
        // gives 0.
        if(s==null)
            return 0;
        else {
            float ret=0;
            try{
                ret =  Float.parseFloat(s);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  ret;
        }
    }

    /**
     * 判断网络类型
     * @return 0:wifi 1:moble net
     */
    public static int getNetworkType(Context act){
        ConnectivityManager cm = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network, meaning no connection at all, also returns 1, so 1 covers both
        // mobile and offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
            return 0;
        else
            return 1;
    }

    public static String getDeviceID(Context cont){
        // The raw ANDROID_ID goes through extROT13 with reversal on, so the returned ID is a
        // transformed, reversed form of it.
        String androidid = Settings.Secure.getString(cont.getContentResolver(), Settings.Secure.ANDROID_ID);
        return extROT13(androidid,true);
    }
    /**
     * Letters rotate by 13 within their case and digits by 5, while any other character is skipped
     * by the continue and dropped. isUpperCase only controls whether the result is reversed;
     * letter case is kept. Example: "a1-Z" gives "n6M", and reversed gives "M6n". Null or empty
     * input returns null.
     */
    public static String extROT13(String s,boolean isUpperCase){
        if(s==null||s.length()<1)
            return null;

        StringBuilder tempStr = new StringBuilder();
        for(int i =0;i<s.length();i++){
            int c = s.charAt(i);
            if((c>='a'&&c<='m') || (c>='A'&&c<='M')){
                c+=13;
            }
            else if((c>='n'&&c<='z') || (c>='N'&&c<='Z')){
                c-=13;
            }
            else if(c>='0'&&c<='4'){
                c+=5;
            }
            else if(c>='5'&&c<='9'){
                c-=5;
            }
            else continue;

            tempStr.append((char) c);
        }

        if(isUpperCase){
            return  tempStr.reverse().toString();
        }
        else return tempStr.toString();
    }


    static public String getLocale(){
        Locale myLocale = Locale.getDefault();
        String strlang = myLocale.getLanguage();
        // For Chinese the country is kept, as in "zh_CN" or "zh_TW"; every other language returns
        // only its code, such as "en".
        if (strlang.equals("zh")){
            return myLocale.toString();
        }
        else return strlang;
    }



    public static String getTime(){
        Date date = new Date();
        // Formats the current moment as yyyy-MM-dd HH:mm:ss on a 24-hour clock in the default time
        // zone, using the one SimpleDateFormat shared by all callers.
        return DATA_FORMAT.format(date);
    }

    /**
     * Lookup table for crc32, with one entry per byte value; it stays all zero until init_table
     * runs.
     */
    private static int CRC32Table[] = new int[256];
    private static Boolean CRC32init = false;
    private static final int CRC_FACTORY = 0x6db8f12a;
    /**
     * Fills each of the 256 entries by shifting the byte value right eight times, XOR-ing in
     * CRC_FACTORY whenever the bit shifted out was 1; calling it again rebuilds the same table.
     */
    public static void init_table() {
        int value;
        int temp;
        for (value = 0; value < 256; ++value) {
            temp = value;
            for (int j = 0; j < 8; j++) {
                if (1 == (temp & 1))
                    temp = ( temp >> 1) ^ CRC_FACTORY;
                else
                    temp = temp >> 1;
            }
            CRC32Table[value] = temp;
        }
    }

    public static int crc32(byte[] buffer) {
        // Builds the table on the first call; later calls reuse it.
        if (!CRC32init)
        {
            init_table();
            CRC32init = true;
        }

        // Starts from 0x7fffffff, folds in one byte per step through the table and returns the
        // bitwise complement, so an empty array returns ~0x7fffffff. The shift is the signed >>,
        // and replacing it with >>> would change the values produced.
        int crc = 0x7fffffff;
        for (int j = 0; j < buffer.length; j++){
            crc = (crc >> 8) ^ CRC32Table[(crc ^ buffer[j]) & 0xff];
        }
        return ~crc;
    }

    public static int crc32(ByteBuf byteBuf) {
        // Copies readableBytes bytes starting at the reader index, and
        // leaves the reader index unchanged.
        byte[] body = new byte[byteBuf.readableBytes()];
        byteBuf.getBytes(byteBuf.readerIndex(),body);
        return crc32(body);
    }
    //Toast
    public static void showToast(Context context,String info,boolean longToast){
        int length = Toast.LENGTH_SHORT;
        if (longToast){
            length = Toast.LENGTH_LONG;
        }
        Toast.makeText(context, info, length).show();
    }
    public static void showToast(Context context,String info){
        showToast(context,info,false);
    }
    public static void showToast(Context context,int resid){
        // resid is resolved to text with context.getString before the shared overload; an unknown
        // id throws Resources.NotFoundException.
        showToast(context,context.getString(resid));
    }

    public static void alert(Context context ,String title, String info) {
        // Shows only a negative button with a fixed close label; pressing it finishes context, so
        // context must be an Activity here.
        alert(context, null, title, info, null, "关闭");
    }

    public static void alert(Context context ,String title, String info, String buttonPositiveText, String buttonNegativeText) {
        // With no Intent, the positive button appears only when buttonPositiveText is non-empty,
        // and it just dismisses.
        alert(context, null, title, info, buttonPositiveText, buttonNegativeText);
    }

    public static AlertDialog alertAndExit(Context context , String title, String info)
    {
        // A HOME intent, so the positive button sends the user to the home screen. Both labels are
        // null, so the positive label falls back to the default and, with no negative button, the
        // dialog cannot be cancelled.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return alert(context,intent,title,info,null,null);
    }

    public static AlertDialog alert(final Context context, final Intent intent, String title, String info, final String buttonPositiveText, final String buttonNegativeText)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(info);
        // A positive button is added when there is an Intent to start or a label to show; with
        // neither, and no negative label, the dialog has no buttons and, being non-cancelable,
        // cannot be closed by the user.
        if (intent != null || !TextUtils.isEmpty(buttonPositiveText))
        {
            dialog.setPositiveButton(TextUtils.isEmpty(buttonPositiveText) ? "确定" : buttonPositiveText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Dismisses first, then starts the Intent if one was given.
                    dialog.dismiss();
                    if (intent != null)
                        context.startActivity(intent);
                }
            });
        }
        // With no negative label, back press and outside touch cannot close the dialog, so only
        // the positive button can.
        if (TextUtils.isEmpty(buttonNegativeText))
            dialog.setCancelable(false);
        else
        {
            // The negative click casts context to Activity and finishes it, so a context that is
            // not an Activity throws ClassCastException at that point.
            dialog.setNegativeButton(buttonNegativeText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    ((Activity)context).finish();
                }
            });
        }
        AlertDialog dialog2 = dialog.create();
        dialog2.show();
        return dialog2;
    }
    public static AlertDialog alert(final Context context, String title, String info, DialogInterface.OnClickListener NegativeListener, DialogInterface.OnClickListener PositiveListener)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(info);
        // Each button appears only when its listener is given: NegativeListener is bound to the
        // negative button and PositiveListener to the positive one, each with the fixed label set
        // here. The dialog is shown before it is returned.
        if (NegativeListener != null)
            dialog.setNegativeButton("是", NegativeListener);
        if(PositiveListener != null)
            dialog.setPositiveButton("否", PositiveListener);
        AlertDialog dialog2 = dialog.create();
        dialog2.show();
        return dialog2;
    }

    public static InetAddress intToInetAddress(int hostAddress) {
        // The lowest byte becomes the first octet: 0x0101A8C0 gives bytes C0 A8 01 01, which
        // prints as 192.168.1.1.
        byte[] addressBytes = { (byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24)) };

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws UnknownHostException only for an illegal address length, and
            // four bytes is always legal, so this branch is not reached.
            throw new AssertionError();
        }
    }
    public static String intToInetString(int hostAddress){
        return intToInetAddress(hostAddress).getHostAddress();
    }

    public static String trimColon(String mac) {
        StringBuilder builder = new StringBuilder();
        // Drops every colon and keeps all other characters, so "aa:bb:cc" gives "aabbcc"; a null
        // mac throws NullPointerException.
        for (int i=0; i<mac.length(); i++){
            if (mac.charAt(i) == ':')
                continue;
            builder.append(mac.charAt(i));
        }

        return builder.toString();
    }
}

package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import brireNor.activity.signActivity;

/**
 * Dialog builders shared by the screens. The dialogs are built but not shown; callers show them.
 * A title id of -1 means no title, and a null listener just closes the dialog.
 */
public class CommGuiUtils {

    public static AlertDialog createOneButtonDialog(Context context, int titleResId, int msgResId,
                                                    int btnResId, DialogInterface.OnClickListener listener) {
        // The id is resolved here, so an id that does not exist throws Resources.NotFoundException
        // before any dialog is built.
        return createOneButtonDialog(context, titleResId, context.getString(msgResId), btnResId, listener);
    }

    public static AlertDialog createOneButtonDialog(Context context, int titleResId, String msg,
                                                    int btnResId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = newBuilder(context, titleResId, msg);
        builder.setPositiveButton(btnResId, listener);
        return builder.create();
    }

    public static AlertDialog createTwoButtonsDialog(Context context, int titleResId, int msgResId,
                                                     int positiveResId, int negativeResId,
                                                     DialogInterface.OnClickListener positiveListener) {
        // This overload takes no negative listener, so its negative button can only close the
        // dialog.
        return createTwoButtonsDialog(context, titleResId, context.getString(msgResId), positiveResId,
                negativeResId, positiveListener, null);
    }

    public static AlertDialog createTwoButtonsDialog(Context context, int titleResId, String msg,
                                                     int positiveResId, int negativeResId,
                                                     DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = newBuilder(context, titleResId, msg);
        builder.setPositiveButton(positiveResId, positiveListener);
        builder.setNegativeButton(negativeResId, negativeListener);
        return builder.create();
    }

    /**
     * The first button is the negative one, the second the neutral one and the third the positive
     * one, each with the listener in the same place.
     */
    public static AlertDialog createThreeButtonsDialog(Context context, int titleResId, int msgResId,
                                                       int firstResId, int secondResId, int thirdResId,
                                                       DialogInterface.OnClickListener firstListener,
                                                       DialogInterface.OnClickListener secondListener,
                                                       DialogInterface.OnClickListener thirdListener) {
        AlertDialog.Builder builder = newBuilder(context, titleResId, context.getString(msgResId));
        builder.setNegativeButton(firstResId, firstListener);
        builder.setNeutralButton(secondResId, secondListener);
        builder.setPositiveButton(thirdResId, thirdListener);
        return builder.create();
    }

    private static AlertDialog.Builder newBuilder(Context context, int titleResId, String msg) {
        // Every dialog here uses the device default light theme, whatever theme the activity has.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Only -1 skips the title; any other value goes to setTitle as a resource id.
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        }
        builder.setMessage(msg);
        return builder;
    }

    public static void showToast(Context context, String text, boolean longToast) {
        Util.showToast(context, text, longToast);
    }

    /**
     * Opens the sign-in screen over the pages above it and, when finishCurrent is set, finishes
     * the caller. Every caller passes false for the last two flags; the code gives them no
     * meaning, so they are not used.
     */
    public static void backToLoginPage(Activity activity, boolean finishCurrent, boolean reserved1, boolean reserved2) {
        Intent intent = new Intent(activity, signActivity.class);
        // If a sign-in screen is already in the task, CLEAR_TOP finishes every activity above it;
        // without FLAG_ACTIVITY_SINGLE_TOP that instance is itself finished and created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // With finishCurrent false the caller stays in the back stack unless CLEAR_TOP has already
        // removed it.
        if (finishCurrent) {
            activity.finish();
        }
    }
}

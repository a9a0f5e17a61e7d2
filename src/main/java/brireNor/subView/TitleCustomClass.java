package brireNor.subView;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavia.control.R;

/**
 * Title bar set as the custom view of the activity's action bar: a back button on the left, the
 * title in the middle and an optional confirm button on the right. The buttons keep the ids
 * button_leftnavi and button_rightnavi, so one listener can tell them apart by id.
 */
public class TitleCustomClass {

    private TextView mTitleText;
    private Button mLeftButton;
    private Button mRightButton;

    public TitleCustomClass(Activity activity) {
        // Inflated without a parent, so the root's layout_ attributes are dropped; the params
        // passed to setCustomView below size the view instead.
        View titleView = LayoutInflater.from(activity).inflate(R.layout.title_custom_bar, null);
        mTitleText = (TextView) titleView.findViewById(R.id.title_custom_text);
        mLeftButton = (Button) titleView.findViewById(R.id.button_leftnavi);
        mRightButton = (Button) titleView.findViewById(R.id.button_rightnavi);

        // A host whose theme has no action bar gets no title bar.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // Setting only DISPLAY_SHOW_CUSTOM turns the other options off, so the default title
            // and home icon are not drawn beside this view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(titleView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Without an action bar these setters still work, on a view that is never shown.
     */
    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Puts the image before the button text; visible false hides the button.
     */
    public void showLeftNaviImage(Drawable drawable, boolean visible) {
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mLeftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The right button is hidden until this shows it.
     */
    public void showRightNaviImage(Drawable drawable, boolean visible) {
        // A null drawable removes the image and leaves only the text.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mRightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}

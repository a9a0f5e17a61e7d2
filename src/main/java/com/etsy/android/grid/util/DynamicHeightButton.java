package com.etsy.android.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Grid cell button whose height the adapter sets per cell with setHeight. Not part of the etsy
 * library (it has DynamicHeightImageView and DynamicHeightTextView only); kept in its package.
 */
public class DynamicHeightButton extends Button {

    public DynamicHeightButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; without it the button could not be declared in XML.
     */
    public DynamicHeightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

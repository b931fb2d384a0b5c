/*
 * A PagerGridView subclass whose only constructor passes the context and XML attributes straight
 * to the superclass.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import uilib.pages.viewpager.PagerGridView;

/**
 * 单张图集
 */

public class ResourcePageGridView extends PagerGridView {
    public ResourcePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

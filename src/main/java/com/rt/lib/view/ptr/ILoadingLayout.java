package com.rt.lib.view.ptr;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon setters for a pull-to-refresh loading layout. The pull, release and refreshing
 * states each have their own label.
 */
public interface ILoadingLayout {

    /**
     * Set the label that is shown when the user needs to 'Pull' in order to
     * refresh
     *
     * @param pullLabel - Label to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label that is shown during the refreshing state
     *
     * @param refreshingLabel - Label to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label that is shown when the user has pulled and they need to
     * release in order to refresh
     *
     * @param releaseLabel - Label to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the Drawable which is shown to the user when Pull-To-Refresh is
     * activated.
     *
     * @param drawable A Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);


    /**
     * 上次刷新时间
     *
     * @param updatedCharSequence
     */
    void setLastUpdatedLabel(CharSequence updatedCharSequence);

    /**
     * Typeface for this layout's text.
     */
    void setTextTypeface(Typeface tf);

}

/*
 * Abstract base for row objects; each subclass reports an integer view type.
 */
package com.rt.lib.view.row;

public abstract class ExRowBaseView{

    public abstract int getViewType();
}

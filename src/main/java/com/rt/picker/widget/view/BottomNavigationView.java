/*
 * Draws a bottom tab bar whose tabs are built from BottomNavigationItem entries. Callers first add
 * items with addNavigationItem and may call setCurrentIndex, then call initView once: it inflates
 * the container layout and adds one equal-width column per item, holding an icon and a one-line
 * title styled as active or inactive. imageList and textList are filled in item order, so index i
 * in all three lists refers to the same tab. A tap on a column restyles every tab using the
 * column's tag and forwards the tap to the listener set through setOnClickListener.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.picker.R;
import com.rt.picker.widget.model.BottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends FrameLayout implements View.OnClickListener{

    private LinearLayout layout_container;

    /**
     * This index is 1-based: initView draws the tab at list index currentIndex-1 as active, so the
     * default of 1 selects the first item.
     */
    private int currentIndex = 1;

    private List<BottomNavigationItem> items = new ArrayList<>();

    private List<ImageView> imageList = new ArrayList<ImageView>();

    private List<TextView> textList = new ArrayList<TextView> ();


    public BottomNavigationView(Context context) {
        super(context);
    }


    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private OnClickListener onClickListener = null;

    /**
     * This overloads rather than replaces View.setOnClickListener, because OnClickListener here is
     * the nested interface; the listener receives only tab taps.
     */
    public  void setOnClickListener(OnClickListener listener){
        this.onClickListener=listener;
    }

    public BottomNavigationItem addNavigationItem(BottomNavigationItem item){
        items.add(item);
         return  item;
    }
    public void  initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_navigation, this);
        layout_container =(LinearLayout)findViewById(R.id.layout_container);
        // If no item has been added, the loop does nothing and the bar stays empty.
        for(int i=0;i<items.size();i++){
            BottomNavigationItem item =items.get(i);
            LinearLayout layout = new LinearLayout(context);
            // Width 0 with weight 1 splits the row evenly, e.g. four items each get a quarter of
            // the width.
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(params);
            ImageView iv_img = new ImageView(context);
            // The icon has a fixed 22dp height, and setAdjustViewBounds lets its width follow the
            // icon's aspect ratio.
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(22));
            ivParams.setMargins(0,DensityUtil.dip2px(3),0,0);
            iv_img.setLayoutParams(ivParams);
            if(i==currentIndex-1){
                iv_img.setImageResource(item.getActiveIcon());
            }else{
                iv_img.setImageResource(item.getIcon());
            }
            iv_img.setAdjustViewBounds(true);
            layout.addView(iv_img);
            TextView tv_title = new TextView(context);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(0, DensityUtil.dip2px(6), 0, 0);
            tv_title.setLayoutParams(tvParams);
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setLines(1);
            tv_title.setText(item.getTitle());
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            if(i==currentIndex-1) {
                // Whether custom colours are used, for the active style as well as the inactive
                // one, is decided by getColor() alone; otherwise black marks the active tab and
                // light gray the others.
                if(item.getColor()==null) {
                    tv_title.setTextColor(Color.BLACK);
                }else{
                    tv_title.setTextColor(Color.parseColor(item.getActiveColor()));
                }

            }else{
                if(item.getColor()==null) {
                    tv_title.setTextColor(Color.LTGRAY);
                }else{
                    tv_title.setTextColor(Color.parseColor(item.getColor()));
                }
            }
            layout.addView(tv_title);
            // The tag is the 0-based index that onClick reads back to learn which tab was tapped.
            layout.setTag(i);
            layout.setOnClickListener(this);
            layout_container.addView(layout);
            this.imageList.add(iv_img);
            this.textList.add(tv_title);
        }
    }

    /**
     * This only stores the value; tabs already built by initView are not restyled, so call it
     * before initView.
     */
    public  int setCurrentIndex(int index){
        currentIndex = index;
        return  currentIndex;
    }


    @Override
    public void onClick(View v) {
        // Unlike currentIndex, selectIndex is 0-based and is not stored, so currentIndex keeps its
        // earlier value after taps.
        int selectIndex =(Integer) v.getTag();
        for(int i=0;i<items.size();i++){
            ImageView iv_img = imageList.get(i);
            TextView tv_title = textList.get(i);
            BottomNavigationItem item =items.get(i);
            if(i==selectIndex){
                iv_img.setImageResource(item.getActiveIcon());
                if(item.getColor()==null) {
                    tv_title.setTextColor(Color.BLACK);
                }else{
                    tv_title.setTextColor(Color.parseColor(item.getActiveColor()));
                }
            }else{
                iv_img.setImageResource(item.getIcon());
                if(item.getColor()==null) {
                    tv_title.setTextColor(Color.LTGRAY);
                }else{
                    tv_title.setTextColor(Color.parseColor(item.getColor()));
                }
            }
        }
        // The listener receives the tapped view, the 0-based index and its item, after all tabs
        // have been restyled.
        if(onClickListener!=null)onClickListener.onMenuClick(v,selectIndex,items.get(selectIndex));
    }

    public interface OnClickListener{
         void  onMenuClick(View v , int index ,BottomNavigationItem item);
    }


}

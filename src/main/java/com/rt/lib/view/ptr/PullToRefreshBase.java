/*
 * Tracks a pull gesture across three children: the header, the content and the footer. Both touch
 * methods record downY on press. checkPull picks the header or the footer as the pulling layout
 * once the drag passes the touch slop and the subclass reports the content at that edge. While the
 * pull lasts, that layout's height follows the damped drag and its label switches at the release
 * distance. Lifting past that distance calls startRefresh, and the refreshing flag then blocks new
 * pulls until onRefreshComplete hides both layouts.
 */
package com.rt.lib.view.ptr;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.picker.R;

/**
 * A vertical layout of loading header, refreshable view and loading footer. Dragging down at the
 * start or up at the end past the release distance asks the listener to refresh, as the mode
 * allows. The loading layout stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED ignores pulls, PULL_FROM_START allows only the header, and BOTH also allows the
     * footer through canPullFromEnd.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    /**
     * Pull-down requests come from the header and pull-up requests from the footer; each must be
     * answered with onRefreshComplete, or pulls stay blocked.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The drag distance is divided by this, so the layout moves half as far as the finger.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    /**
     * Minimum drag in pixels before a pull starts, so taps and small jitters still reach the
     * content view.
     */
    private final int touchSlop;
    /**
     * Damped distance a pull must reach to show the release label and refresh on lift; 50 dp is
     * 100 px at density 2, which takes 200 px of finger travel.
     */
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /**
     * The header or footer that follows the finger, or null when no pull is active; while it is
     * set, onInterceptTouchEvent takes the gesture from the child.
     */
    private LoadingLayout pulling;
    /**
     * True from startRefresh until onRefreshComplete; while it is set, neither edge can start a
     * pull.
     */
    private boolean refreshing;
    /**
     * Y of the last press, shared by both touch methods as the origin of the drag distance.
     */
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = dip(50);
        header = new LoadingLayout(context, R.string.pull_top_pull_label, R.string.pull_top_release_label,
                R.string.pull_top_refreshing_label);
        footer = new LoadingLayout(context, R.string.pull_bottom_pull_label, R.string.pull_bottom_release_label,
                R.string.pull_bottom_refreshing_label);
        // This is called from the constructor, so a subclass's own fields are not yet initialized
        // when it runs.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the space that the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The raw type accepts a listener for any view type and stores it unchecked as a listener for
     * T.
     */
    @SuppressWarnings("unchecked")
    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Passing false for a side leaves that layout out, so the label setters reach only the chosen
     * ends.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart ? header : null, includeEnd ? footer : null);
    }

    /**
     * Clears the lock and any pull, then hides both layouts; startRefresh also calls it when no
     * listener is set.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        header.hide();
        footer.hide();
    }

    /**
     * Shows the refreshing label of the start or end layout and asks the listener to refresh.
     */
    protected void startRefresh(boolean fromStart) {
        // With no listener nothing would end the refresh, so the layouts are reset at once.
        if (listener == null) {
            onRefreshComplete();
            return;
        }
        refreshing = true;
        // Cleared so the gesture is no longer intercepted; the layout then shows its refreshing
        // label at its natural height instead of the drag height.
        pulling = null;
        (fromStart ? header : footer).show(LoadingLayout.REFRESHING, LayoutParams.WRAP_CONTENT);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    /**
     * A pull from the end needs mode BOTH and no refresh running; PULL_FROM_START never allows it.
     */
    protected boolean canPullFromEnd() {
        return !refreshing && mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The press is seen here before any child handles it, so later moves have a valid downY.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPull(event);
        }
        // Once a pull has started, the rest of the gesture goes to this layout's onTouchEvent
        // instead of the child.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a refresh, or when pulls are disabled, touches get the default LinearLayout
        // handling.
        if (refreshing || mode == Mode.DISABLED) {
            return super.onTouchEvent(event);
        }
        // Damped distance from the press: a 240 px drag gives 120.
        int distance = (int) (Math.abs(event.getY() - downY) / FRICTION);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(event);
                if (pulling != null) {
                    // The layout's height follows the damped distance; with releaseDistance 100, a
                    // distance of 80 shows the pull label and 120 shows the release label.
                    pulling.show(distance >= releaseDistance ? LoadingLayout.RELEASE : LoadingLayout.PULL, distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    // Only a lift at or past the release distance refreshes; a cancel or a short
                    // lift hides the layout.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= releaseDistance) {
                        // A header pull asks for pull-down refresh, and a footer pull asks for
                        // pull-up.
                        startRefresh(pulling == header);
                    } else {
                        pulling.hide();
                        pulling = null;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Starts a pull once the drag passes the touch slop toward an edge the view has reached.
     */
    private void checkPull(MotionEvent event) {
        // The first choice holds for the rest of the gesture, and no pull starts while refreshing
        // or disabled.
        if (pulling != null || refreshing || mode == Mode.DISABLED) {
            return;
        }
        float dy = event.getY() - downY;
        // Moving down past the slop with the content at its start pulls the header in both
        // PULL_FROM_START and BOTH.
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = header;
        } else if (dy < -touchSlop && canPullFromEnd() && isReadyForPullEnd()) {
            // Moving up needs mode BOTH and no running refresh, as well as the content at its end.
            pulling = footer;
        }
    }

    private int dip(float dp) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A TextView used as the header or footer: it shows the label for its state, with a
     * last-updated line below when one is set.
     */
    private class LoadingLayout extends TextView implements ILoadingLayout {
        /**
         * These constants are both the states and the indexes into labels.
         */
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final CharSequence[] labels = new CharSequence[3];
        /**
         * Added on its own line below every label when it is not empty.
         */
        private CharSequence lastUpdated;
        private int state;

        LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
            super(context);
            labels[PULL] = context.getString(pullLabel);
            labels[RELEASE] = context.getString(releaseLabel);
            labels[REFRESHING] = context.getString(refreshingLabel);
            setGravity(Gravity.CENTER);
            setPadding(0, dip(8), 0, dip(8));
            // Starts hidden and appears only when a pull or a refresh calls show.
            setVisibility(GONE);
        }

        /**
         * Must run after the layout has been added, because it changes the existing layout params;
         * requestLayout applies the new height.
         */
        void show(int state, int height) {
            this.state = state;
            render();
            getLayoutParams().height = height;
            setVisibility(VISIBLE);
            requestLayout();
        }

        void hide() {
            setVisibility(GONE);
        }

        private void render() {
            // A null or empty last-updated text shows the label alone.
            setText(TextUtils.isEmpty(lastUpdated) ? labels[state] : labels[state] + "\n" + lastUpdated);
        }

        /**
         * Re-renders, so a change to the label of the current state shows at once.
         */
        private void setLabel(int state, CharSequence label) {
            labels[state] = label;
            render();
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            setLabel(PULL, pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            setLabel(REFRESHING, refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            setLabel(RELEASE, releaseLabel);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            // Draws the drawable to the left of the text.
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence updatedCharSequence) {
            lastUpdated = updatedCharSequence;
            render();
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            setTypeface(tf);
        }
    }

    /**
     * Forwards each setter to the start and end layouts, skipping whichever one is null.
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        private final ILoadingLayout start;
        private final ILoadingLayout end;

        LoadingLayoutProxy(ILoadingLayout start, ILoadingLayout end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            if (start != null) start.setPullLabel(pullLabel);
            if (end != null) end.setPullLabel(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            if (start != null) start.setRefreshingLabel(refreshingLabel);
            if (end != null) end.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            if (start != null) start.setReleaseLabel(releaseLabel);
            if (end != null) end.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            if (start != null) start.setLoadingDrawable(drawable);
            if (end != null) end.setLoadingDrawable(drawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence updatedCharSequence) {
            if (start != null) start.setLastUpdatedLabel(updatedCharSequence);
            if (end != null) end.setLastUpdatedLabel(updatedCharSequence);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            if (start != null) start.setTextTypeface(tf);
            if (end != null) end.setTextTypeface(tf);
        }
    }
}

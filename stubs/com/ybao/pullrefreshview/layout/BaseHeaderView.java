// Stand-in for the pull-to-refresh library the app names (com.ybao.pullrefreshview.layout):
// the pull-down header. Written from the app's calls: setOnRefreshListener, stopRefresh,
// startRefresh, getType, the states, onStateChange and getSpanHeight.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public abstract class BaseHeaderView extends RelativeLayout {

    public static final int NONE = 0;
    public static final int PULLING = 1;
    public static final int LOOSENT_O_REFRESH = 2;
    public static final int REFRESHING = 3;
    public static final int REFRESH_CLONE = 4;

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }

    private int type = NONE;
    private OnRefreshListener onRefreshListener;

    public BaseHeaderView(Context context) {
        super(context);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called each time the state changes (NONE, PULLING, LOOSENT_O_REFRESH, REFRESHING, REFRESH_CLONE). */
    protected abstract void onStateChange(int state);

    /** How far (px) the header must be pulled before a release starts the refresh; also its rest offset while refreshing. */
    public abstract float getSpanHeight();

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public int getType() {
        return type;
    }

    /** Shows the header in its refreshing place and calls the listener, as a released pull does. */
    public void startRefresh() {
        if (type == REFRESHING) {
            return;
        }
        PullRefreshLayout layout = getLayout();
        if (layout != null) {
            layout.settle((int) getSpanHeight(), null);
        }
        beginRefresh();
    }

    /** Ends a refresh: the header goes back out of sight and returns to NONE. */
    public void stopRefresh() {
        if (type != REFRESHING) {
            return;
        }
        setType(REFRESH_CLONE);
        Runnable atRest = new Runnable() {
            @Override
            public void run() {
                if (type == REFRESH_CLONE) {
                    setType(NONE);
                }
            }
        };
        PullRefreshLayout layout = getLayout();
        if (layout != null) {
            layout.settle(0, atRest);
        } else {
            atRest.run();
        }
    }

    void beginRefresh() {
        setType(REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    void setType(int newType) {
        if (newType != type) {
            type = newType;
            onStateChange(newType);
        }
    }

    private PullRefreshLayout getLayout() {
        ViewParent parent = getParent();
        return parent instanceof PullRefreshLayout ? (PullRefreshLayout) parent : null;
    }
}

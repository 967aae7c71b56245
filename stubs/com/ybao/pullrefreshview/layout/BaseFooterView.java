// Stand-in for the pull-to-refresh library the app names (com.ybao.pullrefreshview.layout):
// the pull-up footer (load more). Written from the app's calls: setOnLoadListener, stopLoad,
// startLoad, getType, the states, onStateChange and getSpanHeight.
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public abstract class BaseFooterView extends RelativeLayout {

    public static final int NONE = 0;
    public static final int PULLING = 1;
    public static final int LOOSENT_O_LOAD = 2;
    public static final int LOADING = 3;
    public static final int LOAD_CLONE = 4;

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }

    private int type = NONE;
    private OnLoadListener onLoadListener;

    public BaseFooterView(Context context) {
        super(context);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called each time the state changes (NONE, PULLING, LOOSENT_O_LOAD, LOADING, LOAD_CLONE). */
    protected abstract void onStateChange(int state);

    /** How far (px) the footer must be pulled before a release starts loading; also its rest offset while loading. */
    public abstract float getSpanHeight();

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public int getType() {
        return type;
    }

    /** Shows the footer in its loading place and calls the listener, as a released pull does. */
    public void startLoad() {
        if (type == LOADING) {
            return;
        }
        PullRefreshLayout layout = getLayout();
        if (layout != null) {
            layout.settle(-(int) getSpanHeight(), null);
        }
        beginLoad();
    }

    /** Ends a load: the footer goes back out of sight and returns to NONE. */
    public void stopLoad() {
        if (type != LOADING) {
            return;
        }
        setType(LOAD_CLONE);
        Runnable atRest = new Runnable() {
            @Override
            public void run() {
                if (type == LOAD_CLONE) {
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

    void beginLoad() {
        setType(LOADING);
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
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

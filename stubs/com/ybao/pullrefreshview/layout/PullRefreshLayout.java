// Stand-in for the pull-to-refresh library the app names (com.ybao.pullrefreshview.layout):
// the container. In XML it holds a BaseHeaderView, the content and a BaseFooterView. Dragging
// down while the content cannot scroll up pulls the header into sight; released past the
// header's span height it starts the refresh. Dragging up while the content cannot scroll down
// does the same with the footer (load more).
package com.ybao.pullrefreshview.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    /** The content follows the finger at this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final int SETTLE_MS = 200;

    private final int touchSlop;
    private float downX;
    private float downY;
    /** 1 while the header is being pulled, -1 while the footer is, 0 otherwise. */
    private int dragging;
    /** How far the content is moved down (header shown, > 0) or up (footer shown, < 0). */
    private int offset;
    private ValueAnimator settleAnimator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header waits just above the top edge, the footer just below the bottom edge.
        BaseHeaderView header = getHeader();
        if (header != null) {
            header.layout(header.getLeft(), -header.getMeasuredHeight(), header.getRight(), 0);
        }
        BaseFooterView footer = getFooter();
        if (footer != null) {
            int height = bottom - top;
            footer.layout(footer.getLeft(), height, footer.getRight(), height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && canPullHeader()) {
                        dragging = 1;
                    } else if (dy < 0 && canPullFooter()) {
                        dragging = -1;
                    }
                    if (dragging != 0) {
                        cancelSettle();
                        // The children lose this gesture: no click or scroll of theirs follows.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging != 0) {
                    drag(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release();
                    dragging = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void drag(float dy) {
        if (dragging > 0) {
            BaseHeaderView header = getHeader();
            int moved = Math.max(0, (int) (dy * DRAG_RATE));
            setOffset(moved);
            header.setType(moved == 0 ? BaseHeaderView.NONE
                    : moved >= header.getSpanHeight() ? BaseHeaderView.LOOSENT_O_REFRESH : BaseHeaderView.PULLING);
        } else {
            BaseFooterView footer = getFooter();
            int moved = Math.max(0, (int) (-dy * DRAG_RATE));
            setOffset(-moved);
            footer.setType(moved == 0 ? BaseFooterView.NONE
                    : moved >= footer.getSpanHeight() ? BaseFooterView.LOOSENT_O_LOAD : BaseFooterView.PULLING);
        }
    }

    private void release() {
        if (dragging > 0) {
            BaseHeaderView header = getHeader();
            if (header.getType() == BaseHeaderView.LOOSENT_O_REFRESH) {
                settle((int) header.getSpanHeight(), null);
                header.beginRefresh();
            } else {
                header.setType(BaseHeaderView.NONE);
                settle(0, null);
            }
        } else {
            BaseFooterView footer = getFooter();
            if (footer.getType() == BaseFooterView.LOOSENT_O_LOAD) {
                settle(-(int) footer.getSpanHeight(), null);
                footer.beginLoad();
            } else {
                footer.setType(BaseFooterView.NONE);
                settle(0, null);
            }
        }
    }

    private boolean canPullHeader() {
        BaseHeaderView header = getHeader();
        BaseFooterView footer = getFooter();
        return header != null && header.getVisibility() != GONE
                && header.getType() != BaseHeaderView.REFRESHING
                && (footer == null || footer.getType() != BaseFooterView.LOADING)
                && !contentCanScroll(-1);
    }

    private boolean canPullFooter() {
        BaseHeaderView header = getHeader();
        BaseFooterView footer = getFooter();
        return footer != null && footer.getVisibility() != GONE
                && footer.getType() != BaseFooterView.LOADING
                && (header == null || header.getType() != BaseHeaderView.REFRESHING)
                && !contentCanScroll(1);
    }

    /** True when the content (or a scrolling view inside it) can still scroll in this direction (-1 up, 1 down). */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof BaseHeaderView) && !(child instanceof BaseFooterView) && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Moves the content to the given offset, animated when on screen; then runs atEnd (may be null). */
    void settle(int target, final Runnable atEnd) {
        cancelSettle();
        if (getWindowToken() == null || offset == target) {
            setOffset(target);
            if (atEnd != null) {
                atEnd.run();
            }
            return;
        }
        settleAnimator = ValueAnimator.ofInt(offset, target);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Also runs when cancelled by a new pull or settle, so a finished state never sticks.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (atEnd != null) {
                    atEnd.run();
                }
            }
        });
        settleAnimator.start();
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        scrollTo(0, -newOffset);
    }

    private BaseHeaderView getHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseHeaderView) {
                return (BaseHeaderView) getChildAt(i);
            }
        }
        return null;
    }

    private BaseFooterView getFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseFooterView) {
                return (BaseFooterView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelSettle();
        super.onDetachedFromWindow();
    }
}

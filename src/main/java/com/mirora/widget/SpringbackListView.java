/*
 * Extends ListView with load-more triggers at both ends. An internal scroll listener waits for the
 * list to come to rest after a user scroll, then checks whether the last or first row is on screen
 * and asks the SpringbackListener. Each end's springback flag and state decide whether an ask goes
 * out and whether its view shows. The view never sets an end to loading itself: the caller does so
 * with setFooterState and clears it with onRefreshComplete, and until it does, repeated asks from
 * that end still go out.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose ends can ask for more items ("spring back"). While the footer's springback is on
 * (the default), scrolling to the end of the list or clicking the footer view tells the
 * SpringbackListener (isHeader false); while the header's is on, scrolling back to the top does
 * (isHeader true).
 * Each of the two has a state: 1 normal, 2 loading (no further asks until onRefreshComplete),
 * 3 closed (its view hidden). A footer added with addFooterView shows only while it loads or
 * its springback is on: with it off there is nothing more to load.
 */
public class SpringbackListView extends ListView {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_CLOSED = 3;

    private View headerView = null;
    private View footerView = null;
    /** Whether footerView was given through setFooterView. */
    private boolean footerSlot = false;
    private boolean headerSpringback = true;
    private boolean footerSpringback = true;
    private int headerState = STATE_NORMAL;
    private int footerState = STATE_NORMAL;
    private SpringbackListener springbackListener = null;
    private OnScrollListener userScrollListener = null;
    /** Set once the user scrolls, so a list laid out at its top does not ask by itself. */
    private boolean userScrolled = false;

    public SpringbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Set on the superclass directly because the overriding setOnScrollListener only stores
        // the caller's listener, which this one forwards both callbacks to; detection therefore
        // keeps working when a caller sets its own listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // Never cleared, so after the first drag or fling every rest position is
                    // checked.
                    userScrolled = true;
                } else if (userScrolled) {
                    checkSpringback();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setSpringbackListener(SpringbackListener listener) {
        springbackListener = listener;
    }

    /**
     * Adds {@code view} as the springback header, its springback on or off.
     */
    public void addHeader(View view, boolean springback) {
        addHeaderView(view);
        headerView = view;
        headerSpringback = springback;
        applyState(headerView, headerState);
    }

    /**
     * Adds {@code view} as the springback footer (the list's footer slot), its springback on or
     * off. Footers added afterwards with addFooterView are plain ones.
     */
    public void setFooterView(View view, boolean springback) {
        // Bypasses the overriding addFooterView, which would clear footerSlot.
        super.addFooterView(view);
        footerSlot = true;
        footerSpringback = springback;
        useAsFooter(view);
    }

    /**
     * Adds a footer; while no footer holds the slot (see setFooterView) it becomes the
     * springback footer.
     */
    @Override
    public void addFooterView(View view) {
        super.addFooterView(view);
        // A footer from setFooterView keeps the role; otherwise each added footer takes it over,
        // and the earlier one stays in the list with its click handler still set.
        if (footerView == null || !footerSlot) {
            footerSlot = false;
            useAsFooter(view);
        }
    }

    /** Clicking the springback footer asks for more. */
    private void useAsFooter(View view) {
        footerView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                springback(false);
            }
        });
        applyFooterState();
    }

    @Override
    public boolean removeFooterView(View view) {
        // Afterwards no footer is tracked, so the next addFooterView takes the role.
        if (view == footerView) {
            footerView = null;
            footerSlot = false;
        }
        return super.removeFooterView(view);
    }

    public View getFooterView() {
        return footerView;
    }

    public boolean isFooterSpringback() {
        return footerSpringback;
    }

    public void setFooterSpringback(boolean springback) {
        footerSpringback = springback;
        applyFooterState();
    }

    public void setHeaderSpringback(boolean springback) {
        headerSpringback = springback;
    }

    /**
     * Sets the header's (isHeader) or the footer's state; a closed one hides its view.
     */
    public void setFooterState(boolean isHeader, int state) {
        if (isHeader) {
            headerState = state;
            applyState(headerView, state);
        } else {
            footerState = state;
            applyFooterState();
        }
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * A load the header (isHeader) or footer asked for has ended: it goes back from loading to
     * normal.
     */
    public void onRefreshComplete(boolean isHeader) {
        if (isHeader) {
            // Only a loading end returns to normal, so a completion on a closed end leaves it
            // closed.
            if (headerState == STATE_LOADING) {
                setFooterState(true, STATE_NORMAL);
            }
        } else if (footerState == STATE_LOADING) {
            setFooterState(false, STATE_NORMAL);
        }
    }

    private static void applyState(View view, int state) {
        if (view != null) {
            view.setVisibility(state == STATE_CLOSED ? View.GONE : View.VISIBLE);
        }
    }

    private void applyFooterState() {
        if (footerView != null) {
            // Loading always shows and closed always hides; normal shows if the footer holds the
            // slot or can still spring back. For example, an addFooterView footer with springback
            // off is hidden in the normal state.
            boolean shown = footerState == STATE_LOADING
                    || footerState == STATE_NORMAL && (footerSlot || footerSpringback);
            footerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks for more at the end the list shows: the footer when the last row is visible, the
     * header when the first is.
     */
    private void checkSpringback() {
        // getCount includes header and footer rows, so with a footer added, count - 1 is the
        // footer's position.
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The footer is tested first, so a list showing both ends asks only at the footer; for
        // example, with 5 rows and last visible position 4, it asks there.
        if (getLastVisiblePosition() >= count - 1) {
            springback(false);
        } else if (getFirstVisiblePosition() == 0) {
            springback(true);
        }
    }

    private void springback(boolean isHeader) {
        // With no listener, or with that end's springback off or already loading, the ask is
        // dropped; footer clicks pass through the same test.
        if (springbackListener == null) {
            return;
        }
        if (isHeader) {
            if (headerSpringback && headerState != STATE_LOADING) {
                springbackListener.onSpringback(true);
            }
        } else if (footerSpringback && footerState != STATE_LOADING) {
            springbackListener.onSpringback(false);
        }
    }
}

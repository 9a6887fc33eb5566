/*
 * Callback pair for page selection and page release in a paging list.
 */
package net.syladex.yolocall.shortvideo.widget;

/**
 * Told by {@link PagerLayoutManager} when a page settles and when one leaves the screen.
 */
public interface PageChangeListener {

    void onPageSelected(int position, boolean isLast);

    void onPageRelease(boolean isNext, int position);
}

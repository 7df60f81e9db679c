/*
 * Reuses the history list unchanged except for its source file, so bookmarks are read, reversed
 * and opened exactly as history entries are.
 */
package video.browser.app.bookmarks;

import video.browser.app.history.HistoryFragment;
import video.browser.app.web.BookmarkManagerFragment;

/**
 * The pages the user has bookmarked in the browser, newest first. Tapping one opens it.
 */
public class BookmarkListFragment extends HistoryFragment {
    @Override
    public String fileName() {
        return BookmarkManagerFragment.BOOKMARKS;
    }
}

/*
 * Shows the lines of one app-storage file as a tappable ListView, last written first. Subclasses
 * change only fileName() to show another file. The file is read once per onCreateView, so lines
 * appended while the list is open appear only when the view is created again.
 */
package video.browser.app.history;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import freevideo.allvideodownloader.downloadmanager.HomeActivity;

import java.util.Collections;
import java.util.List;

import video.browser.app.web.BookmarkManagerFragment;

/**
 * The pages the browser has finished loading, newest first, over R.id.main. Tapping one opens it
 * in the browser.
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public List<String> urls;

    /**
     * The file of the app's storage whose lines this list shows.
     */
    public String fileName() {
        return BookmarkManagerFragment.HISTORY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        urls = BookmarkManagerFragment.readLines(getActivity(), fileName());
        // Reversed in place because appendLine adds at the end. Lines a, b, c on disk show as c,
        // b, a.
        Collections.reverse(urls);
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        // The adapter shows urls itself, so a position in onItemClick indexes the same reversed
        // list.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, urls));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeActivity home = (HomeActivity) getActivity();
        // Clearing first closes this list, so the page opens with no fragment left over it.
        home.clearFragments();
        home.getBookmarksFragment().loadUrl(urls.get(position));
    }
}

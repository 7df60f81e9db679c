/*
 * Lists the download service's folder in a RecyclerView built in code, with one text row per file
 * name. The files array is the adapter's only data. showFiles refills it, sorts it and notifies
 * the adapter, both on creation and after every rename. Tapping a row opens a rename dialog seeded
 * with the current name, and a non-empty answer renames the file within the same folder.
 */
package video.browser.app.downloads.list;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helper.ItemSpacingDecoration;
import app.ui.helper.RenameDialog;

import freevideo.allvideodownloader.downloadmanager.freevideo_download_feature.DownloadManager;

import java.io.File;
import java.util.Arrays;

/**
 * The files of the downloads folder, over R.id.main. Tapping one asks for a new name; an empty
 * name leaves the file as it is.
 */
public class DownloadsFragment extends Fragment {
    public RecyclerView list;
    public File[] files;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new ItemSpacingDecoration(getActivity(), DividerItemDecoration.VERTICAL, getActivity()));
        // The adapter must be set before showFiles, because showFiles notifies list.getAdapter().
        list.setAdapter(new FileAdapter());
        showFiles();
        return list;
    }

    public void showFiles() {
        File[] found = DownloadManager.folder(getActivity()).listFiles();
        // listFiles returns null when the folder is missing or unreadable. An empty array then
        // keeps getItemCount at zero.
        files = found == null ? new File[0] : found;
        // File compares by path, so within one folder the rows come out in name order: a.mp4
        // before b.mp4.
        Arrays.sort(files);
        // The whole list is redrawn, since a rename can move a file to any position in the sorted
        // order.
        list.getAdapter().notifyDataSetChanged();
    }

    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView that is also the holder's itemView; onBindViewHolder
            // casts it back.
            TextView row = new TextView(getActivity());
            row.setPadding(24, 24, 24, 24);
            row.setTextColor(Color.BLACK);
            // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured as final so the click listener acts on the file bound at this position now.
            final File file = files[position];
            ((TextView) holder.itemView).setText(file.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onTextEntered receives the name typed into the dialog, which starts from the
                    // current file name.
                    new RenameDialog(getActivity(), file.getName()) {
                        @Override
                        public void onTextEntered(String text) {
                            // An empty name is ignored: the file keeps its name and the list is
                            // not reloaded.
                            if (!text.isEmpty()) {
                                // The new name stays in the same parent folder. showFiles then
                                // reloads from disk, so the list shows whatever name the file ends
                                // up with.
                                file.renameTo(new File(file.getParentFile(), text));
                                showFiles();
                            }
                        }
                    };
                }
            });
        }

        @Override
        public int getItemCount() {
            // files is filled by showFiles inside onCreateView, before the list is first laid out.
            return files.length;
        }
    }
}

/*
 * Hosts a list view bound to the adapter returned by createAdapter, which subclasses override to
 * show filtered or favorite images. When restoreScroll is set, the saved first visible position is
 * restored on creation and written back on pause, under one shared storage key. A scroll listener
 * reports each new furthest first visible row to analytics. Subclasses can show or hide an
 * empty-state text view.
 */
package app.fragment;

import app.adapter.ThumbnailAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.R;
import com.lanvator.Sarcasm.services.AnalyticsService;
import com.lanvator.Sarcasm.services.StorageService;

// base fragment class that shows the image grid
// tracks scroll position, fires analytics, and supports empty view messages
public class GridFragment extends Fragment {
    private ListView gridView;
    private TextView emptyView;
    private int lastScrollPosition;
    /**
     * Subclasses clear this in their constructor, before onCreateView and onPause read it, to skip
     * both restoring and saving.
     */
    protected boolean restoreScroll = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_grid_view, container, false);
        final Context context = getContext();
        if (StorageService.getBoolean(context, "FullscreenMode", false)) {
            ((MainActivity) getActivity()).enableFullscreen();
        }

        // Looked up before createAdapter runs, because a subclass factory may call showEmptyView,
        // which needs this field set.
        emptyView = view.findViewById(R.id.empty_view);
        hideEmptyView();

        gridView = view.findViewById(R.id.favoriteGridView);
        ThumbnailAdapter adapter = createAdapter();
        gridView.setAdapter(adapter);

        // restore last scroll position if this fragment supports it
        if (restoreScroll) {
            // Defaults to 0, the top of the grid, when nothing has been saved yet.
            int lastVisibleItem = StorageService.getInt(getActivity(), "LastVisibleItem", 0);
            gridView.setSelection(lastVisibleItem);
        }

        // track how far the user scrolls down the grid for analytics
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisible, final int visibleCount,
                    final int totalCount) {
                // lastScrollPosition only grows, so each row index is logged at most once per
                // fragment instance. Scrolling to 5 logs 5, going back to 2 logs nothing, and
                // going on to 7 logs 7. Index 0 is never logged because the field starts at 0.
                if (lastScrollPosition < firstVisible) {
                    lastScrollPosition = firstVisible;
                    AnalyticsService.logPostView(lastScrollPosition);
                }
            }
        });

        return view;
    }

    // save scroll position so we can come back to the same spot
    @Override
    public void onPause() {
        super.onPause();
        if (restoreScroll) {
            // Saved in onPause so the position outlives the view; the next onCreateView with
            // restoreScroll set reads it back.
            int position = gridView.getFirstVisiblePosition();
            StorageService.putInt(getContext(), "LastVisibleItem", position);
        }
    }

    protected ThumbnailAdapter createAdapter() {
        return new ThumbnailAdapter(getActivity(), true);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmptyView(int messageId) {
        emptyView.setText(messageId);
        emptyView.setVisibility(View.VISIBLE);
    }
}

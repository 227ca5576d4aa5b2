package app.fragment;

import app.adapter.ImageGridAdapter;
import app.adapter.ThumbnailAdapter;

import com.lanvator.Sarcasm.R;

// grid fragment showing the favorite images
public class PhotoGridFragment extends GridFragment {
    /**
     * Favorites change order and length, so a saved scroll position would not match.
     */
    public PhotoGridFragment() {
        // no need to remember scroll position here
        restoreScroll = false;
    }

    @Override
    protected ThumbnailAdapter createAdapter() {
        final ImageGridAdapter adapter = new ImageGridAdapter(getActivity());
        // The empty view is shown here, before onCreateView has attached the adapter.
        if (adapter.getCount() == 0) {
            showEmptyView(R.string.no_images);
        }
        return adapter;
    }
}

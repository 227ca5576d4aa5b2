package app.adapter;

import android.app.Activity;

import com.lanvator.Sarcasm.services.PostLoader;

import java.util.ArrayList;
import java.util.List;

// Image grid adapter with search filtering.
public class FilterableImageAdapter extends ThumbnailAdapter {
    /**
     * Taken once in the constructor; images added later are not seen by filter or showAll.
     */
    private final int totalCount;
    /**
     * Holds the image indices for the current filter, in ascending order; mapPosition reads from
     * it.
     */
    private List filteredIds;
    private final PostLoader imageCatalog;

    public FilterableImageAdapter(final Activity activity) {
        super(activity, false);

        // number of images that can be filtered
        imageCatalog = new PostLoader(activity);
        totalCount = imageCatalog.getPostCount();

        // show all images to start with
        showAll();
    }

    // case-insensitive check if string contains the query
    private static boolean containsIgnoreCase(final String str, final String query) {
        if (str == null || query == null) {
            return false;
        } else {
            int queryLen = query.length();
            // An empty query matches every name.
            if (queryLen == 0) {
                return true;
            }

            // Scans from the last possible start backward; when the query is longer than the
            // string the loop never runs and it returns false.
            for (int i = str.length() - queryLen; i >= 0; i--) {
                if (str.regionMatches(true, i, query, 0, queryLen)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    protected int mapPosition(final int positionIn) {
        return (Integer) filteredIds.get(positionIn);
    }

    @Override
    public int getCount() {
        return filteredIds.size();
    }

    // filters images by name and returns the number of matches
    public final int filter(final String query) {
        // A new list is built each time, so no earlier filter result remains.
        filteredIds = new ArrayList();

        for (int i = 0; i < totalCount; i++) {
            // Loads each name in turn, so the cost grows with totalCount on every call.
            final String imageName = imageCatalog.loadPost(i);
            if (containsIgnoreCase(imageName, query)) {
                filteredIds.add(i);
            }
        }

        notifyDataSetChanged();
        return filteredIds.size();
    }

    // shows everything in the grid, used when search is cleared
    public void showAll() {
        filteredIds = new ArrayList();

        for (int i = 0; i < totalCount; i++) {
            filteredIds.add(i);
        }

        notifyDataSetChanged();
    }
}

package app.adapter;

import android.app.Activity;

import com.lanvator.Sarcasm.services.FavoritesManager;

// Displays favorited images.
// When a favorite is toggled off, the adapter updates immediately
public class ImageGridAdapter extends ThumbnailAdapter {
    public ImageGridAdapter(final Activity activity) {
        super(activity, false);
    }

    // maps position to the index of the favorite image
    @Override
    protected int mapPosition(final int position) {
        // The position is passed to FavoritesManager, which returns the image index stored at that
        // favorite slot.
        return FavoritesManager.getFavoriteAt(activity, position);
    }

    @Override
    public int getCount() {
        return FavoritesManager.getFavoriteCount(activity);
    }

    /**
     * Removing a favorite changes getCount, so the grid must refresh to drop the item.
     */
    @Override
    protected void onSelectionChanged(final int index) {
        // reload the grid so removed items vanish immediately
        notifyDataSetChanged();
    }
}

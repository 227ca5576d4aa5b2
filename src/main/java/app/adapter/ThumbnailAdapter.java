/*
 * Binds grid rows that each show one image thumbnail with a favorite button and a share button,
 * either for a fixed-size image list or for a subset picked by a subclass. getView turns a grid
 * position into an image index through mapPosition, loads the thumbnail with Picasso and wires
 * click listeners for that index. Subclasses override mapPosition, getCount and onSelectionChanged
 * to show filtered or favorite lists. Favorite state lives in FavoritesManager and is read on
 * every bind, so the icon follows toggles made elsewhere. Both favorite paths, tapping the image
 * and tapping the button, go through toggleFavorite.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.ActivityTheme;
import E1.AnimationInterpolator;
import E1.ClickListener;
import com.lanvator.Sarcasm.R;
import com.lanvator.Sarcasm.services.FavoritesManager;
import com.lanvator.Sarcasm.services.ImageUrls;
import com.lanvator.Sarcasm.services.PostLoader;
import com.lanvator.Sarcasm.services.ShareHelper;
import com.lanvator.Sarcasm.services.SoundPlayer;
import com.squareup.picasso.Picasso;

// base adapter for image grid views
// handles loading images, favorites, and the share button
public class ThumbnailAdapter extends ArrayAdapter {
    /**
     * Caches the four child views of one inflated row so that recycled rows skip findViewById; one
     * holder is stored as each row's tag.
     */
    protected class ViewHolder {
        public final ImageButton favoriteButton;
        public final ImageButton shareButton;
        public final ImageView thumbnail;
        public final TextView label;

        public ViewHolder(final View view) {
            label = view.findViewById(R.id.image_name);
            thumbnail = view.findViewById(R.id.image_thumbnail);
            favoriteButton = view.findViewById(R.id.favorite_button);
            shareButton = view.findViewById(R.id.share_button);
        }
    }

    /**
     * Kept as an Activity because FavoritesManager, string lookup, sharing and theming take it;
     * subclasses read it too.
     */
    protected final Activity activity;
    private final PostLoader imageSource;
    private final int count;
    /**
     * When true, the row at the final position is a placeholder and not a catalog image.
     */
    private final boolean showComingSoon;

    public ThumbnailAdapter(final Activity activity, final boolean lastIsComingSoon) {
        super(activity, R.layout.image_item);
        this.activity = activity;
        this.imageSource = new PostLoader(activity);
        this.showComingSoon = lastIsComingSoon;
        // One extra slot is added for the placeholder. With lastIsComingSoon true the count is
        // 2333 and position 2332 is the placeholder. Otherwise positions 0 to 2331 are all images.
        count = lastIsComingSoon ? 2332 + 1 : 2332;
    }

    // maps a grid position to the actual image list index
    protected int mapPosition(final int position) {
        // Identity mapping in the base class. Subclasses return an index from a filtered or
        // favorites list, and every lookup in getView uses the result.
        return position;
    }

    @Override
    public int getCount() {
        // Subclasses replace this, but getView's placeholder check compares against the count
        // field and not getCount().
        return count;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        // Mapped once up front so the URLs, the favorite lookup and the click listeners all act on
        // the same image index.
        final int index = mapPosition(position);
        ViewHolder holder;

        if (null == rowView) {
            // Create new view
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false so the list attaches the row itself.
            rowView = inflater.inflate(R.layout.image_item, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            // Recycle existing view
            holder = (ViewHolder) rowView.getTag();
        }

        // hide the label by default
        holder.label.setVisibility(View.GONE);

        // last item shows a "coming soon" placeholder instead of a real image
        if (showComingSoon && position == count - 1) {
            // This branch returns early, skipping the favorite icon, the listener setup and the
            // theme call below.
            final String caption = activity.getString(R.string.coming_soon);
            final String imageUrl = ImageUrls.urlForName("coming");
            holder.label.setText(caption);
            holder.label.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl)
                .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder))
                .error(getContext().getResources().getDrawable(R.drawable.error))
                .into(holder.thumbnail);
            return rowView;
        }

        // the following images are requested first; the current image is loaded last
        Picasso.get().load(ImageUrls.urlForIndex(index + 2))
            .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder))
            .error(getContext().getResources().getDrawable(R.drawable.error))
            .into(holder.thumbnail);

        Picasso.get().load(ImageUrls.urlForIndex(index + 3))
            .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder))
            .error(getContext().getResources().getDrawable(R.drawable.error))
            .into(holder.thumbnail);

        // Image URLs are offset by one from the index, so index 0 requests urlForIndex(1).
        final String currentImageUrl = ImageUrls.urlForIndex(index + 1);
        Picasso.get().load(currentImageUrl)
            .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder))
            .error(getContext().getResources().getDrawable(R.drawable.error))
            .into(holder.thumbnail);

        int nextPosition = position + 1;
        int lastPosition = Math.min(nextPosition, getCount());

        for (int prefetchPosition = nextPosition; prefetchPosition < lastPosition; prefetchPosition++) {
            final String prefetchUrl = ImageUrls.urlForIndex(prefetchPosition);
            Picasso.get().load(prefetchUrl);
        }

        // Attach a click listener to the image view
        // Listeners are set on every bind so a recycled row acts on its new index, not the old
        // one.
        holder.thumbnail.setOnClickListener(new ClickListener() {
            @Override
            public void onPrimaryClick(final View view) {
                // Tapping the image toggles the favorite exactly as the favorite button does, and
                // updates that button's icon.
                toggleFavorite(holder.favoriteButton, index);
            }

            @Override
            public void onSecondaryClick(final View view) {
            }
        });

        // Make the favorite button work
        holder.favoriteButton.setOnClickListener(clicked -> onFavoriteClick(holder, index, clicked));

        // Set the share button work
        holder.shareButton.setOnClickListener(clicked -> onShareClick(holder, clicked));

        // Show the favorite state on the icon
        setFavoriteIcon(holder.favoriteButton, FavoritesManager.isFavorite(activity, index));

        ActivityTheme.apply(activity);

        return rowView;
    }

    // called whenever a favorite is added or removed
    protected void onSelectionChanged(final int index) {
    }

    // sets the icon matching the favorite state
    private void setFavoriteIcon(final ImageButton button, final boolean isFav) {
        if (isFav) {
            button.setImageResource(R.drawable.favorite_on);
        } else {
            button.setImageResource(R.drawable.favorite_off);
        }
    }

    private void toggleFavorite(final ImageButton button, final int index) {
        // The returned flag is the new state, true when the image is now a favorite, so the icon
        // shows what the store holds after the toggle.
        final boolean added = FavoritesManager.toggleFavorite(activity, index);
        setFavoriteIcon(button, added);
        // The hook runs after the store has changed, so a subclass that reloads, such as the
        // favorites grid calling notifyDataSetChanged, sees the new count and drops the row.
        onSelectionChanged(index);
        animateButton(button);
    }

    private void onFavoriteClick(final ViewHolder holder, final int index, final View view)
    {
        toggleFavorite(holder.favoriteButton, index);
    }

    private void onShareClick(final ViewHolder holder, final View view) {
        // Shares the bitmap the thumbnail displays at tap time instead of loading the image again
        // by URL; the caption passed is empty.
        BitmapDrawable drawable = (BitmapDrawable) holder.thumbnail.getDrawable();
        Bitmap imageBitmap = drawable.getBitmap();
        ShareHelper.shareImage(activity, "", imageBitmap);
        animateButton(holder.shareButton);
    }

    private void animateButton(final ImageButton button) {
        final Context context = getContext();
        SoundPlayer.playRandomSound(context);
        // Grows the button to 1.2 times its size over 600 ms with the custom interpolator, while a
        // random sound plays.
        button.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(600)
            .setInterpolator(new AnimationInterpolator())
            .start();
    }
}

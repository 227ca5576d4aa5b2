/*
 * Checks two rules through public calls. FavoritesManager keeps post numbers sorted, removes a
 * post on a second toggle and returns 0 past the end; the search adapter ignores case and never
 * matches a query longer than the post.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import com.lanvator.Sarcasm.Host;
import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.services.FavoritesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void favoritesStaySortedRemoveByValueAndAnswerZeroOutOfRange() throws Exception {
        MainActivity activity = Host.launch().get();
        for (int post : new int[] {40, 2, 17}) {
            FavoritesManager.toggleFavorite(activity, post);
        }
        // The second toggle of post 2 removes it, leaving 17 and 40 in ascending order, although
        // 40 was added first.
        FavoritesManager.toggleFavorite(activity, 2);
        assertEquals(2, FavoritesManager.getFavoriteCount(activity));
        assertEquals(17, FavoritesManager.getFavoriteAt(activity, 0));
        assertEquals(40, FavoritesManager.getFavoriteAt(activity, 1));
        // Index 2 lies past the two entries, so the call returns 0 instead of throwing.
        assertEquals(0, FavoritesManager.getFavoriteAt(activity, 2));
    }

    @Test
    public void searchMatchesAnyCaseAndNeverAQueryLongerThanThePost() throws Exception {
        FilterableImageAdapter adapter = new FilterableImageAdapter(Host.launch().get());
        // An empty query keeps all 8 searchable posts.
        assertEquals(8, adapter.filter(""));
        assertEquals(1, adapter.filter("tRaFfIc JAM"));
        // This is the matching post's text with " Again." added; being longer than the post, it
        // matches nothing.
        assertEquals(0, adapter.filter("Traffic jam again. What a pleasant surprise. Again."));
        assertEquals(1, adapter.filter("Traffic jam again. What a pleasant surprise."));
    }
}

package app.fragment;

import app.adapter.FilterableImageAdapter;
import app.adapter.ThumbnailAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.lanvator.Sarcasm.R;

// grid fragment with search bar in the toolbar
// typing in the search field filters the image grid in real-time
public class SearchableGridFragment extends GridFragment {
    /**
     * Created in onCreateView before super runs, because the super call asks createAdapter for it.
     */
    private FilterableImageAdapter searchAdapter;

    public SearchableGridFragment() {
        // no need to remember scroll position here
        restoreScroll = false;
    }

    private void updateEmptyView(int count) {
        if (count == 0) {
            showEmptyView(R.string.no_matching_images);
        } else {
            hideEmptyView();
        }
    }

    // inflates the search icon in the toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.action_search_hint));
        // handle text changes in the search field
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // only search if user typed 3 or more characters
                if (newText.length() >= 3) {
                    int count = searchAdapter.filter(newText);
                    updateEmptyView(count);
                } else if (newText.length() == 0) {
                    searchAdapter.showAll();
                    hideEmptyView();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // on submit the search runs whatever the length
                updateEmptyView(searchAdapter.filter(query));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        searchAdapter = new FilterableImageAdapter(getActivity());
        // Enables the options menu so onCreateOptionsMenu is called.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ThumbnailAdapter createAdapter() {
        // Returns the instance built in onCreateView, so the same adapter is both filtered and
        // displayed.
        return searchAdapter;
    }
}

package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a RecyclerView with a LinearLayoutManager: once the last item comes into
 * view after the list has grown, onLoadMore is called with the next page number (1, 2, ...).
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 0;

    public LoadMoreListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleCount = recyclerView.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // A request is pending until the item count grows.
        if (loading && totalCount > previousTotal) {
            loading = false;
            previousTotal = totalCount;
        }
        if (!loading && totalCount - visibleCount <= firstVisible) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}

package account.login;

/**
 * The load-more footer of a CommonRecyclerView: told when the list end is reached and when the
 * load is over.
 */
public interface OnLoadMoreListener {
    void onLoadMore();

    void onLoadComplete();
}

// Stand-in for SwipeRefreshLayout.OnRefreshListener.
package callbacks;

public interface ResultSink {
    void onRefresh();
}

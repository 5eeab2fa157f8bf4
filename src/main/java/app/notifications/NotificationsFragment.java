/*
 * Shows the user's notifications in a RecyclerView, loads them once when the view is created, and
 * reveals them in growing pages as the user scrolls. onCreateView creates the layout manager and
 * an empty list, binds the views, then adds the scroll listener and swipe setup before the request
 * starts. Both of those use recyclerView, so bindViews has to run first. The fetch result replaces
 * notifications, and showNotifications hands it to a NotificationsAdapter whose visibleCount
 * limits how many rows appear. pageSize is shared by the first display and by the scroll listener,
 * which raises it.
 */
package app.notifications;

import android.support.v4.content.ContextCompat;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.data.NotificationItem;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import app.core.ui.adapters.NotificationsAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ResultStatus;

public class NotificationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private TextView emptyView;

    private RelativeLayout progressContainer;

    private ProgressBar progressBar;

    private NotificationsAdapter adapter;

    /**
     * Replaced whole by each fetch result. It starts as an empty list so that size checks in the
     * scroll listener work before the first result.
     */
    private ItemList<NotificationItem> notifications;

    /**
     * Values written by the listeners on each event: totalItemCount and lastVisiblePosition by the
     * scroll listener, and firstVisiblePosition by the touch listener.
     */
    private int totalItemCount;

    private int firstVisiblePosition;

    /**
     * Number of rows the adapter is told to show: 10 at first, raised by 5 each time the scroll
     * listener fires near the end, and capped at the list size.
     */
    private int pageSize = 10;

    private int lastVisiblePosition;

    private LinearLayoutManager layoutManager;

    private void loadNotifications() {
        progressContainer.setVisibility(View.VISIBLE);
        ApiService service = new ApiService(getActivity());
        service.getMessages(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // Any header other than SUCCESS hides the list and shows the empty view, with no
                // message.
                notifications = (ItemList<NotificationItem>) result;

                progressContainer.setVisibility(View.GONE);
                if (notifications.header == ResultStatus.SUCCESS) {
                    showNotifications();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Get a new instance of NotificationsFragment
     *
     * @return NotificationsFragment Instance
     */
    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        // An empty Bundle is attached so that getArguments returns a Bundle rather than null.
        fragment.setArguments(args);
        return fragment;
    }

    private void hideLoading() {
        // Only stops the swipe indicator. The progress container is shown and hidden separately by
        // loadNotifications.
        stopRefreshing();
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Default constructor
     */
    public NotificationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Created before the scroll and swipe setup, which both install this manager or cast it.
        layoutManager = new LinearLayoutManager(getActivity());

        notifications = new ItemList<>();
        bindViews(view);
        setHasOptionsMenu(false);
        initPaging();
        setupSwipeRefresh(view);

        loadNotifications();

        return view;
    }

    private void initPaging() {
        addScrollListener();
    }

    /**
     * Show notification items in list
     */
    public void showNotifications() {


        // The first result for each list view creates the adapter, and later results reuse it and
        // only reset the visible count. For example, 25 items with pageSize 10 show 10, while 6
        // items show 6.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NotificationsAdapter(getActivity(), getActivity(), notifications, notifications.size() <= pageSize ? notifications.size() : pageSize);
            recyclerView.setAdapter(adapter);

        } else {
            // This uses the current pageSize, which earlier scrolling may have raised, so a later
            // result can start with more than 10 rows visible.
            adapter.visibleCount = notifications.size() <= pageSize ? notifications.size() : pageSize;
            adapter.notifyDataSetChanged();
        }

        // An empty success result shows the empty view, the same as a failed request.
        if (notifications.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * add scroll listener to recyclerview for detecting the last item
     */
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager;

                linearLayoutManager = (LinearLayoutManager) NotificationsFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                totalItemCount = NotificationsFragment.this.recyclerView.getLayoutManager().getItemCount();

                // When the last visible row is within two of the end, five more rows are revealed.
                // For example, with 25 items, reaching row 8 of 10 raises pageSize to 15, then to
                // 20, then to 25, where the cap holds it.
                if (lastVisiblePosition >= (totalItemCount - 2)) {
                    pageSize = pageSize + 5;
                    // The cap keeps visibleCount from exceeding the items held. With 12 items, 10
                    // plus 5 is cut back to 12.
                    if (pageSize > notifications.size()) {
                        pageSize = notifications.size();
                    }
                    adapter.visibleCount = pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Bind or Setup SwipeRefreshLayout
     *
     * @param v View
     */
    private void setupSwipeRefresh(View v) {

        //Setup RecyclerView
        if (recyclerView.getLayoutManager() == null) {
            // The touch listener below casts the layout manager to LinearLayoutManager, so one is
            // set here if none is set yet.
            recyclerView.setLayoutManager(layoutManager);
        }
        // On each move event, refresh is enabled only when the first child's top is 0 and the
        // first visible position, read then, is 0. Returning false leaves the touch to the
        // RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //         Check if the first item is already reached to top.
                View firstView = recyclerView.getChildAt(0);
                // With no children, as when the list is empty or hidden, the event is ignored and
                // the refresh enabled state stays as it was.
                if (null != firstView) {
                    int top = firstView.getTop();
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            if (top == 0 && firstVisiblePosition == 0) {
                                swipeRefresh.setEnabled(true);
                            } else {
                                swipeRefresh.setEnabled(false);
                            }
                            break;

                    }
                }
                return false;
            }
        });

        // swipeRefresh is assigned after the touch listener is installed. This works because the
        // listener reads the field only when a touch event arrives.
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.lySwipeRefresh_noti_list);
        swipeRefresh.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colors.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setEnabled(true);
    }

    /**
     * Called on swipe to refresh
     */
    @Override
    public void onRefresh() {

        // The refresh indicator is stopped at once, online or not; the list is not reloaded.
        if (NetworkUtils.isOnline(getActivity())) {
            hideLoading();
        } else {
            stopRefreshing();
        }

    }

    /**
     * Bind or Setup View
     *
     * @param v View
     */
    private void bindViews(View v) {
        progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_noti_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_noti_list);
        // Tints the progress spinner with the primary color by multiplying its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_noti_refreshing_list);
        emptyView = (TextView) v.findViewById(R.id.fragment_noti_list_empty_view);
    }
}

/*
 * Home screen fragment that shows a banner carousel above four tabbed deal lists. Loading runs as
 * a chain of parse callbacks: banners first, then special, top gratis and double cashback deals,
 * and day cashback last. The last callback sets dataLoaded and fills the view for whichever tab is
 * selected. Tabs 0 to 2 share one RecyclerView and swap its adapter, while tab 3 shows a separate
 * ViewPager with its own indicator. A Handler reposts a Runnable every 7500 ms to advance the
 * banner pager; dragging the banner pauses it, releasing restarts it, and onDestroy stops it.
 */
package com.velderen.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ui.adapters.DayCashbackAdapter;
import app.core.ui.adapters.DoubleCashbackAdapter;
import app.core.ui.adapters.SpecialAdapter;
import app.core.ui.adapters.TopGratisAdapter;
import app.database.model.DayCashbackItem;
import app.database.model.ProductItem;
import app.data.model.BannerItem;
import app.database.model.Deal;
import app.deal.model.DealInfo;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.ApiService;
import app.api.DealRepository;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ScrollVisibilityListener;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.GeneralUtils;
import com.velderen.imageSlider.BannerPagerAdapter;
import com.velderen.imageSlider.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Acts as its own tab, page-change and touch listener, all registered in setupListeners; only
 * onTabSelected and onTouch do any work, and the other callbacks are empty.
 */
public class WelcomeFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {

    private TabLayout tabLayout;
    private ViewPager bannerPager;
    private ViewPager doubleCashbackPager;
    private RecyclerView recyclerView;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private RelativeLayout topContainer;
    ImageView tabIconCashBack;
    ImageView tabIconDoubleCashback;
    ImageView tabIconTopGratis;
    ImageView tabIconTopDeals;

    private ItemList<ProductItem> topGratisList;
    private ItemList<BannerItem> bannerList;
    private ItemList<Deal> specialList;
    private BannerPagerAdapter bannerAdapter;
    private CirclePageIndicator bannerIndicator;
    private CirclePageIndicator doubleCashbackIndicator;
    /**
     * Each setupAutoScroll call replaces this handler, so removeCallbacks in onResume, onDestroy
     * and onTouch only reaches runs posted on the current instance.
     */
    private Handler handler;
    private Runnable autoScrollRunnable;
    /**
     * Shared by onTouch, the auto-scroll runnable and onDestroy; while true, a run that fires
     * neither moves the pager nor reposts itself.
     */
    private boolean paused = false;

    private ItemList<DayCashbackItem> dayCashbackList;
    DoubleCashbackAdapter doubleCashbackAdapter;
    private TextView emptyText;
    /**
     * Set from getActivity() in onCreateView; the load callbacks check it before building adapters
     * or showing the error dialog.
     */
    private Context context;
    private ItemList<DealInfo> doubleCashbackList = new ItemList<>();
    /**
     * Stays 0 until the day cashback callback sets it to 1 at the end of the load chain; until
     * then onTabSelected ignores tabs 0 to 2.
     */
    private int dataLoaded = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sends a local broadcast so other screens learn the home screen was attached; onDetach
        // sends the matching destroyed event.
        broadcastPictureChange(AnalyticsEvents.eventHomeCreated);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for an id the menu lacks, so the menu built by the host must
        // contain both items or this throws.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_welcome_screen, container, false);
        // bindViews has to run before everything else here because the later steps use its views.
        // setupListeners comes before setupTabs so the tab selections made there reach
        // onTabSelected.
        context = getActivity();

        // Initializing Views
        bindViews(view);

        // Initializing lists
        initLists();

        // Loading banners
        loadBanners();

        // Setting up listeners for each view
        setupListeners();

        // Setting up Tabs for each list view
        setupTabs(inflater);

        // Creating handler for auto scroll banners
        startAutoScroll();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        broadcastPictureChange(AnalyticsEvents.eventHomeDestroyed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the banner auto-scroll with the screen; a run still queued on an older handler
        // sees paused and neither steps nor reposts.
        paused = true;
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onResume() {
        NetworkUtils.isOnline(getActivity());
        // Drops a pending auto-scroll run when the screen resumes; scrolling starts again only
        // after a touch release or a load callback posts the runnable.
        handler.removeCallbacks(autoScrollRunnable);
        super.onResume();
    }

    /////////////////// Override Listeners ///////////////////

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every time a tab changes the animation below will play
        animateTopContainer();

        // Inflating a list according to tab position
        if (tab.getPosition() == 0) {
            // Tabs 0 to 2 only switch views once the whole load chain has finished, so the lists
            // they show are not left at their initial empty state.
            if (dataLoaded != 0) {
                doubleCashbackPager.setVisibility(View.GONE);
                doubleCashbackIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                animateTopGratisIcon(tabIconTopGratis);
            }
        } else if (tab.getPosition() == 1) {
            if (dataLoaded != 0) {
                doubleCashbackPager.setVisibility(View.GONE);
                doubleCashbackIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                animateSpecialIcon(tabIconTopDeals);
            }
        } else if (tab.getPosition() == 2) {
            if (dataLoaded != 0) {
                doubleCashbackPager.setVisibility(View.GONE);
                doubleCashbackIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                animateDayCashbackIcon(tabIconCashBack);
            }
        } else {
            // Tab 3 is not gated by dataLoaded; an empty or not yet loaded double cashback list
            // just shows the empty text.
            recyclerView.setVisibility(View.GONE);
            doubleCashbackPager.setVisibility(View.VISIBLE);
            doubleCashbackIndicator.setVisibility(View.VISIBLE);
            animateDoubleCashbackIcon(tabIconDoubleCashback);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps parent views from taking over the gesture so horizontal swipes stay with the
        // banner pager.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            // On release, builds a fresh runnable for the current banner count and schedules the
            // next step 7500 ms out, but only if there are banners to cycle.
            case MotionEvent.ACTION_UP:
                if (bannerList != null && bannerList.size() != 0) {
                    paused = false;
                    setupAutoScroll(bannerList.size());
                    handler.postDelayed(autoScrollRunnable, 7500);
                }
                break;
            // The first move of a drag pauses auto-scroll and cancels the pending run; later moves
            // skip this because paused is already true.
            case MotionEvent.ACTION_MOVE:
                if (handler != null && !paused) {
                    paused = true;
                    handler.removeCallbacks(autoScrollRunnable);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles the swipe
        // itself.
        return false;
    }

    private void initScrollListener() {
        // The banner pager height is passed as the distance the top container can slide away while
        // the list scrolls.
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(getActivity(), bannerPager.getHeight()) {
            @Override
            public void onShow() {
                onScrollIdle();
            }

            @Override
            public void onOffsetChanged(int translationY) {
                // Moves the banner and tab area up by the scrolled offset; animateTopContainer
                // later moves it back to 0.
                topContainer.setTranslationY(-translationY);
            }

            @Override
            public void onHide() {
                // nothing to do on hiding
            }
        });
    }

    /**
     * Loads double cashback data from api and initializes its adapter on data load success.
     */
    private void loadDoubleCashback() {
        // The list is hidden while double cashback loads; the day cashback callback shows it again
        // for tabs 0 to 2.
        recyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        new ApiService(getActivity()).getByIdentifierName(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                progressContainer.setVisibility(View.GONE);
                try {
                    doubleCashbackList = (ItemList<DealInfo>) result;
                    // The adapter is built inside the loop, so with an empty result no adapter is
                    // set and the pager keeps whatever it had.
                    for (int i = 0; i < doubleCashbackList.size(); i++) {

                        if (context != null) {
                            doubleCashbackAdapter = new DoubleCashbackAdapter(
                                    getChildFragmentManager(), doubleCashbackList, getActivity());
                            doubleCashbackPager.setAdapter(doubleCashbackAdapter);
                            doubleCashbackIndicator.setViewPager(doubleCashbackPager);
                        }
                    }

                    // Starts the last load in the chain whether or not double cashback came back
                    // empty.
                    loadDayCashback();

                    if (doubleCashbackList.size() != 0) {
                        // Restarts banner auto-scroll with the banner count, through a new handler
                        // and runnable from setupAutoScroll.
                        setupAutoScroll(bannerList.size());
                        handler.postDelayed(autoScrollRunnable, 7500);
                    } else {
                        doubleCashbackPager.setVisibility(View.GONE);
                        doubleCashbackIndicator.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (context != null) {
                        GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,
                                R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        }, "doublecashback");
    }

    /**
     * Sets up handler to run autoScroll when delay times out
     */
    private void startAutoScroll() {
        // Creates the handler before any data arrives, so onResume and onDestroy have an instance
        // to call removeCallbacks on; setupAutoScroll later replaces it.
        handler = new Handler();
        handler.postDelayed(autoScrollRunnable, 7500);
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Initializes top gratis, special and day cashback lists.
     */
    private void initLists() {
        topGratisList = new ItemList<>();
        specialList = new ItemList<>();
        dayCashbackList = new ItemList<>();
        ArrayList<String> homeElements = new ArrayList<>();
        // Requires the fragment to be created with an arguments Bundle; without one,
        // getArguments() returns null and this line throws.
        homeElements = getArguments().getStringArrayList("home_elements");
        // Resets the gate so the tabs stay inert until this load chain finishes again.
        dataLoaded = 0;
    }

    /**
     * Sets DayCashbackAdapter to app's global recyclerview of day cashback deals
     */
    private void showDayCashback() {
        // A null list still gets an adapter, built over a new empty list, so the RecyclerView
        // never keeps the previous tab's adapter.
        if (dayCashbackList != null) {
            DayCashbackAdapter adapter = new DayCashbackAdapter(dayCashbackList, getActivity());
            recyclerView.setAdapter(adapter);
            if (dayCashbackList.size() != 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            ItemList<DayCashbackItem> itemList = new ItemList<>();
            DayCashbackAdapter adapter = new DayCashbackAdapter(itemList, getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Sets DoubleCashbackAdapter to the double cashback pager
     */
    private void showDoubleCashback() {
        if (doubleCashbackList != null) {
            DoubleCashbackAdapter adapter = new DoubleCashbackAdapter(getChildFragmentManager(),
                    doubleCashbackList, getActivity());
            doubleCashbackPager.setAdapter(adapter);
            if (doubleCashbackList.size() != 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            ItemList<DealInfo> itemList = new ItemList<>();
            DoubleCashbackAdapter adapter = new DoubleCashbackAdapter(getChildFragmentManager(),
                    itemList, getActivity());
            doubleCashbackPager.setAdapter(adapter);
        }
    }

    /**
     * Sets TopGratisAdapter to app's global recyclerview of top gratis items
     */
    private void showTopGratis() {
        if (topGratisList != null) {
            TopGratisAdapter adapter = new TopGratisAdapter(getActivity(), topGratisList, getActivity());
            recyclerView.setAdapter(adapter);
            if (topGratisList.size() != 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            ItemList<ProductItem> items = new ItemList<>();
            TopGratisAdapter adapter = new TopGratisAdapter(getActivity(), items, getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Sets SpecialAdapter to app's global recyclerview of specials
     */
    private void showSpecial() {
        if (specialList != null) {
            SpecialAdapter adapter = new SpecialAdapter(specialList, getActivity());
            recyclerView.setAdapter(adapter);
            if (specialList.size() != 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            ItemList<Deal> items = new ItemList<>();
            SpecialAdapter adapter = new SpecialAdapter(items, getActivity());
            recyclerView.setAdapter(adapter);
        }
        // The scroll listener that slides the top container is only added when there is a banner
        // whose height it can hide.
        if (bannerList.size() != 0)
            initScrollListener();
    }


    private void onScrollIdle() {
    }

    /////////////////// Setup Functions ///////////////////

    private void setupListeners() {
        // Page changes from both indicators and the banner pager come back to this fragment, which
        // ignores them.
        tabLayout.addOnTabSelectedListener(this);
        bannerIndicator.setOnPageChangeListener(this);
        doubleCashbackIndicator.setOnPageChangeListener(this);

        bannerPager.addOnPageChangeListener(this);
        bannerPager.setOnTouchListener(this);
    }

    private void animateTopContainer() {
        // Slides the top container back to its resting place on each tab change, undoing any
        // offset the scroll listener applied.
        topContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    public void loadBanners() {
        DealRepository repository = new DealRepository(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        repository.getBanners(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                try {
                    bannerList = (ItemList<BannerItem>) result;
                    // Removing at i and stepping i back means the element that shifts into index i
                    // is checked next. For example, with [A, popup, popup, B], removing index 1
                    // sets i to 0, and the loop then rechecks index 1, which now holds the second
                    // popup.
                    for (int i = 0; i < bannerList.size(); i++) {
                        if (bannerList.get(i).type.equalsIgnoreCase("AppPopupbanner"))
                            bannerList.remove(i--);
                    }
                    // The pager gets an adapter only while the context is set; the chain below
                    // still continues either way.
                    if (context != null) {
                        bannerAdapter = new BannerPagerAdapter(context, bannerList);
                        bannerPager.setAdapter(bannerAdapter);
                        bannerIndicator.setViewPager(bannerPager);
                    }
                    // Starts the next load before the auto-scroll is set up below, so the chain
                    // does not depend on there being any banners.
                    loadSpecial();
                    if (bannerList.size() != 0) {
                        setupAutoScroll(bannerList.size());
                        handler.postDelayed(autoScrollRunnable, 7500);
                    } else {
                        bannerPager.setVisibility(View.GONE);
                        // Without banners, the pager is hidden and the list is padded by the tab
                        // bar height.
                        recyclerView.setPadding(0, tabLayout.getHeight(), 0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (context != null) {
                        GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,
                                R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        }, 0, 5);
    }

    /**
     * Sets up handler to run autoScroll when delay times out
     */
    public void setupAutoScroll(int length) {
        // Each call builds a new handler and runnable and sets both fields, so it has to come
        // before any postDelayed that should use them.
        handler = new Handler();
        final int itemCount = length;
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    // Wraps to the first page after the last one. With itemCount 3 the pages go 0,
                    // 1, 2, 0; a count of 0 never matches, so the pager only tries to step
                    // forward.
                    if (bannerPager.getCurrentItem() == itemCount - 1) {
                        bannerPager.setCurrentItem(0);
                    } else {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                    }
                    // Removing before reposting keeps at most one copy of this runnable queued on
                    // this handler.
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, 7500);
                }
            }
        };
    }

    /**
     * Loads day cashback deals list from api
     */
    public void loadDayCashback() {
        // Keeps the progress indicator shown across the chained loads; the callback below hides
        // it.
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        DealRepository repository = new DealRepository(getActivity());
        repository.getDealsByType(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                dayCashbackList = (ItemList<DayCashbackItem>) result;
                // Marks the whole chain as done. The tabs and views used here are fixed in
                // setupTabs, so the selected position decides which list is filled.
                dataLoaded = 1;
                if (tabLayout.getSelectedTabPosition() == 0) {
                    showTopGratis();
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    showSpecial();
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showDayCashback();
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    // For tab 3, only the adapter is reset; the pager and indicator were already
                    // made visible by onTabSelected.
                    showDoubleCashback();
                }
                // Hidden once the last load has delivered, whatever tab is shown.
                progressContainer.setVisibility(View.GONE);
            }
        }, "daycashback");
    }

    public void loadSpecial() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        DealRepository repository = new DealRepository(getActivity());
        repository.getDealsByType(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                specialList = (ItemList<Deal>) result;
                // Special deals are stored but not shown here; the lists are only shown when the
                // day cashback callback runs.
                loadTopGratis();
            }
        }, "special");
    }

    public void loadTopGratis() {
        DealRepository repository = new DealRepository(getActivity());
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        repository.getDealsByType(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                topGratisList = (ItemList<ProductItem>) result;
                // Chains to double cashback; the top gratis list is shown later by loadDayCashback
                // or by a tab selection.
                loadDoubleCashback();
            }
        }, "topgratis");
    }

    private void animateDoubleCashbackIcon(ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_clockwise);
        imageView.startAnimation(animation);
        // The progress indicator is shown and hidden within this one call, around the adapter swap
        // done by showDoubleCashback.
        progressContainer.setVisibility(View.VISIBLE);
        if (doubleCashbackList.size() != 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        showDoubleCashback();
        progressContainer.setVisibility(View.GONE);
    }

    private void animateSpecialIcon(ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anti);
        imageView.startAnimation(animation);
        progressContainer.setVisibility(View.VISIBLE);
        if (specialList.size() != 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        showSpecial();
        progressContainer.setVisibility(View.GONE);
    }

    private void animateTopGratisIcon(ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        imageView.startAnimation(animation);
        progressContainer.setVisibility(View.VISIBLE);
        if (topGratisList.size() != 0) {
            emptyText.setVisibility(View.GONE);
        } else if (progressContainer.getVisibility() != View.VISIBLE) {
            emptyText.setVisibility(View.VISIBLE);
        }
        showTopGratis();
        progressContainer.setVisibility(View.GONE);
    }

    private void animateDayCashbackIcon(ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        imageView.startAnimation(animation);
        progressContainer.setVisibility(View.VISIBLE);
        if (dayCashbackList.size() != 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        showDayCashback();
        progressContainer.setVisibility(View.GONE);
    }

    private void broadcastPictureChange(String eventName) {
        // Sent as a local broadcast with the action "profile_picture_changed" and the event name
        // in the "message" extra, so only receivers in this app get it.
        Intent intent = new Intent("profile_picture_changed");
        intent.putExtra("message", eventName);
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public int getDrawableId(String name) {
        // A null name falls back to the "star_half" drawable.
        if (name == null) {
            name = "star_half";
        }
        Resources res = getActivity().getResources();
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then leaves the tab icon with no background.
        return res.getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_welcome_screen);
        bannerPager = (ViewPager) view.findViewById(R.id.fragment_welcome_screen_view_pager);
        doubleCashbackPager = (ViewPager) view.findViewById(R.id.vp_double_cashback);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_welcome_screen_list);
        // A RecyclerView shows nothing without a layout manager; this gives the shared list a
        // vertical LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_welcome_screen_progress_container);
        topContainer = (RelativeLayout) view.findViewById(R.id.rl_fragment_welcome_screen_top_container);
        bannerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator_fragment_welcome_screen);
        doubleCashbackIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator_doublecashback);
        emptyText = (TextView) view.findViewById(R.id.txt_fragment_welcome_screen_emptytext);
        // set gone initially
        emptyText.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_welcome_screen_progress_bar);
        // MULTIPLY tints the spinner with the primary color instead of replacing its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(),
                R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void setupTabs(LayoutInflater inflater) {
        // Tabs are added in a fixed order, and onTabSelected and loadDayCashback rely on these positions, so
        // reordering here means updating both.
        View tabViewTopGratis = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconTopGratis = (ImageView) tabViewTopGratis.findViewById(R.id.iv_custom_tablayout);
        tabIconTopGratis.setBackgroundResource(getDrawableId("topgratish1"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(0).setCustomView(tabViewTopGratis);

        View tabViewTopDeals = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconTopDeals = (ImageView) tabViewTopDeals.findViewById(R.id.iv_custom_tablayout);
        tabIconTopDeals.setBackgroundResource(getDrawableId("topdealsh2"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(1).setCustomView(tabViewTopDeals);

        View tabViewDayCashback = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconCashBack = (ImageView) tabViewDayCashback.findViewById(R.id.iv_custom_tablayout);
        tabIconCashBack.setBackgroundResource(getDrawableId("cashback_day"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(2).setCustomView(tabViewDayCashback);

        View tabViewDoubleCashback = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconDoubleCashback = (ImageView) tabViewDoubleCashback.findViewById(R.id.iv_custom_tablayout);
        tabIconDoubleCashback.setBackgroundResource(getDrawableId("double_cashback"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(3).setCustomView(tabViewDoubleCashback);

        // Opens on tab 1. Adding the first tab already selected tab 0; both selections reach
        // onTabSelected while dataLoaded is still 0, so only the top container animation runs.
        tabLayout.getTabAt(1).select();
    }
}

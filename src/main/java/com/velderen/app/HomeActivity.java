package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.api.ApiService;
import app.core.ui.FragmentListener;
import app.data.TextPair;
import app.database.DatabaseManager;
import app.legal.LegalTextFragment;
import app.notifications.NotificationsFragment;
import app.rewards.fragments.CompetitionFragment;
import app.rewards.fragments.ReferralFragment;
import app.rewards.fragments.TestimonialFragment;
import app.whatsapp.WhatsAppFragment;
import app.faq.top.FaqFragment;
import app.faq.top.HelpFragment;
import app.endpoints.ParseCallback;
import app.login.FacebookLoginManager;
import app.login.GoogleSignInHelper;
import app.notification.DeepLinkLauncher;
import app.search.SearchFragment;
import app.shop.ui.ShopTabsFragment;
import app.solvevel.TopStoreFragment;
import app.welrimex.DailyDealsFragment;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.RewardPopupDialog;
import com.velderen.left_menu.account.fragments.BalanceFragment;
import com.velderen.left_menu.account.fragments.CashoutOptionsFragment;
import com.velderen.left_menu.account.fragments.PayoutStatusFragment;
import com.velderen.right_menu.jackpot.JacpotWinnerActivity;
import com.velderen.right_menu.jackpot.JackpotWinnersStore;
import com.velderen.right_menu.lottery.LotteryListFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import deals.list.ui.DealsMainFragment;
import com.velderen.left_menu.details.ExtraInformationFragment;
import com.velderen.left_menu.details.InformedByEmailFragment;
import com.velderen.left_menu.details.UpdateBankDetailFragment;
import com.velderen.left_menu.details.UpdateEmailPasswordFragment;
import com.velderen.left_menu.details.UpdateUserProfileFragment;

import java.util.ArrayList;

/**
 * The main screen: a toolbar, the left drawer (account, help, legal pages, log out), the right
 * drawer (the app's feature screens) and one content container where the chosen screen is put.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        FragmentListener {

    private static HomeActivity instance;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private MaterialSearchView searchView;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getIntent().getBooleanExtra("logout", false)) {
            logOut();
            return;
        }
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        searchView = (MaterialSearchView) findViewById(R.id.search_view);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.OPEN_DRAWER_STRING, R.string.CLOSE_DRAWER_STRING);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_left)).setNavigationItemSelectedListener(this);
        ((NavigationView) findViewById(R.id.nav_right)).setNavigationItemSelectedListener(this);
        if (savedInstanceState == null) {
            show(homeScreen());
            offerAppReward();
            openNotificationTarget();
        }
    }

    /** Opens the screen a tapped notification points at (its "typeOf", "typeID", "launchURl"). */
    private void openNotificationTarget() {
        Intent intent = getIntent();
        try {
            new DeepLinkLauncher(this, intent.getStringExtra("typeOf"), intent.getStringExtra("typeID"),
                    intent.getStringExtra("launchURl")).open();
        } catch (NumberFormatException e) {
            GeneralUtils.logException(e);
        }
    }

    private Fragment homeScreen() {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("home_elements", new ArrayList<String>());
        WelcomeFragment home = new WelcomeFragment();
        home.setArguments(arguments);
        return home;
    }

    /**
     * Asks the server whether the app-download reward is open to the user; if so (a message came
     * back) the reward popup offers to activate it, its description taken from that message.
     */
    private void offerAppReward() {
        new ApiService(this).checkRewardPopup(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                if (!isFinishing() && !"".equals(result)) {
                    TextPair reward = new TextPair();
                    reward.key = (String) result;
                    reward.value = getString(R.string.REWARD_POPUP_TITLE);
                    new RewardPopupDialog(HomeActivity.this, reward);
                }
            }
        }, "check");
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_right_menu) {
            drawer.openDrawer(GravityCompat.END);
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            SearchFragment search = SearchFragment.newInstance();
            searchView.setOnQueryTextListener(search);
            show(search);
            searchView.showSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawers();
        searchView.closeSearch();
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            logOut();
        } else if (id == R.id.nav_terms) {
            show(LegalTextFragment.newInstance(GeneralUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE)));
        } else if (id == R.id.nav_privacy) {
            show(LegalTextFragment.newInstance(GeneralUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE)));
        } else if (id == R.id.nav_disclaimer) {
            show(LegalTextFragment.newInstance(GeneralUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE)));
        } else if (id == R.id.nav_help) {
            show(new HelpFragment());
        } else if (id == R.id.nav_faq) {
            Bundle args = new Bundle();
            args.putString("title", item.getTitle().toString());
            Fragment faq = new FaqFragment();
            faq.setArguments(args);
            show(faq);
        } else if (id == R.id.nav_shops) {
            show(new ShopTabsFragment());
        } else if (id == R.id.nav_deals) {
            show(new DealsMainFragment());
        } else if (id == R.id.nav_review_shops) {
            show(new TopStoreFragment());
        } else if (id == R.id.nav_home) {
            show(homeScreen());
        } else if (id == R.id.nav_balance) {
            show(new BalanceFragment());
        } else if (id == R.id.nav_cashout) {
            show(new CashoutOptionsFragment());
        } else if (id == R.id.nav_payout_status) {
            show(new PayoutStatusFragment());
        } else if (id == R.id.nav_daily_deals) {
            show(DailyDealsFragment.newInstance());
        } else if (id == R.id.nav_lottery) {
            show(new LotteryListFragment());
        } else if (id == R.id.nav_jackpot_winners) {
            showJackpotWinners();
        } else if (id == R.id.nav_competition) {
            show(new CompetitionFragment());
        } else if (id == R.id.nav_testimonials) {
            show(new TestimonialFragment());
        } else if (id == R.id.nav_referral) {
            show(new ReferralFragment());
        } else if (id == R.id.nav_whatsapp) {
            Bundle args = new Bundle();
            args.putString("title", item.getTitle().toString());
            Fragment whatsApp = new WhatsAppFragment();
            whatsApp.setArguments(args);
            show(whatsApp);
        } else if (id == R.id.nav_notifications) {
            show(NotificationsFragment.newInstance());
        } else if (id == R.id.nav_gratis) {
            show(new app.gratis.fragment.GratisMainFragment());
        } else if (id == R.id.nav_cashmail) {
            show(new app.ui.shop.CashmailListFragment());
        } else if (id == R.id.nav_banners) {
            show(new app.ui.shop.BannerFragment());
        } else if (id == R.id.nav_delen) {
            show(new app.ui.shop.DelenListFragment());
        } else if (id == R.id.nav_campaigns) {
            show(new app.solvevel.SolveVelFragment());
        } else if (id == R.id.nav_offers) {
            show(new app.ads.AdsListFragment());
        } else if (id == R.id.nav_personal_data) {
            show(new UpdateUserProfileFragment());
        } else if (id == R.id.nav_bank_details) {
            show(new UpdateBankDetailFragment());
        } else if (id == R.id.nav_email_password) {
            show(new UpdateEmailPasswordFragment());
        } else if (id == R.id.nav_mail_preferences) {
            show(new InformedByEmailFragment());
        } else if (id == R.id.nav_extra_information) {
            show(new ExtraInformationFragment());
        }
        return true;
    }

    /** Loads the jackpot winners into JackpotWinnersStore (none when they cannot be had) and shows them. */
    private void showJackpotWinners() {
        new ApiService(this).getJackpotWinners(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                JackpotWinnersStore.winners = (ItemList<JackpotWinnersStore.Winner>) result;
                startActivity(new Intent(HomeActivity.this, JacpotWinnerActivity.class));
            }
        });
    }

    /**
     * The personal data screen brings its own header: the toolbar steps aside and the screen's
     * left and right drawer icons open the two drawers.
     */
    @Override
    public void onFragmentShown() {
        toolbar.setVisibility(View.GONE);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.home_content);
        if (shown instanceof UpdateUserProfileFragment) {
            ImageView[] icons = ((UpdateUserProfileFragment) shown).getDrawerIcons();
            for (int i = 0; i < icons.length; i++) {
                final int side = i % 2 == 0 ? GravityCompat.START : GravityCompat.END;
                icons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.openDrawer(side);
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentDetached() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /** Puts a screen into the content container, in place of the one shown. */
    public void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, screen).commit();
    }

    /**
     * Clears the stored session (signed-in flag, social sign-in marks, the session in AppState)
     * and opens Login as a fresh task.
     */
    private void logOut() {
        DatabaseManager database = DatabaseManager.getInstance(getApplicationContext());
        database.resetSignedIn();
        database.setSignViaFacebook(false);
        database.setSignViaGoogle(false);
        FacebookLoginManager.getInstance(this).logout();
        GoogleSignInHelper.getInstance(this).signOut();
        AppState.userId = 0;
        AppState.authHeader = "";
        AppState.session = null;
        Intent login = new Intent(this, Login.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }
}

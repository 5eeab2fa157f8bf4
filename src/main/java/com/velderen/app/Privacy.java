/*
 * Screen that shows one legal text, such as terms, privacy or disclaimer, inside a
 * LegalTextFragment under a toolbar with an up arrow. The text to show is named by a "Class" value
 * taken from an intent extra or, if that is missing, from the query of the intent's data URI.
 * setupToolbar stores that value in screenClass while it computes the title, so it must run before
 * onCreate builds the fragment arguments.
 */
package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.legal.LegalTextFragment;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

import java.util.ArrayList;

public class Privacy extends AppCompatActivity {
    private Toolbar toolbar;
    public Privacy() {
        new ArrayList();
    }




    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        FrameLayout frameLayout = findViewById(R.id.flayout_activity_privacy);
    }

    /**
     * Matching against the three localized titles ignores case and returns the resource string, so
     * a lowercase value taken from a link becomes the properly cased title. An unknown value shows
     * an error toast but is still returned and used as the title. When getIntent() is null, the
     * terms title is returned and screenClass stays null.
     */
    private String getScreenTitle() {
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            screenClass = dataIntent.getStringExtra("Class");
            if (screenClass == null) {
                screenClass = getIntent().getData().getQueryParameter("Class");
            }
            getIntent().getData();
            if (screenClass.equalsIgnoreCase(GeneralUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE))) {
                return GeneralUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);

            } else if (screenClass.equalsIgnoreCase(GeneralUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE))) {
                return GeneralUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE);

            } else if (screenClass.equalsIgnoreCase(GeneralUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE))) {
                return GeneralUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE);

            } else {
                Toast.makeText(this, GeneralUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_SHORT).show();
                return screenClass;

            }
        }

        return GeneralUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }


    /**
     * Set only by getScreenTitle, and onCreate then passes it to the fragment.
     */
    private String screenClass;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        // Runs after finish so that the reverse slide animation plays as the screen is left.
        ActivityTransitions.slideInFromLeft(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        bindViews();
        setupToolbar();

        Bundle bundle = new Bundle();

        bundle.putString("Class", screenClass);
        // The fragment is always told the source is registration, whichever screen opened this
        // one.
        bundle.putString("source", "register");

        Fragment legalTextFragment = new LegalTextFragment();
        legalTextFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        transaction.add(R.id.flayout_activity_privacy, legalTextFragment);

        transaction.commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back, including the slide animation.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

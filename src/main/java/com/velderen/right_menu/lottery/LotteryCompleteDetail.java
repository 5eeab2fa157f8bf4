/*
 * Shows the winners of a completed lottery, using the "DrawDate" and "WinnerDetail" extras set by
 * the lottery list, in a list backed by LotteryWinnerAdapter. The toolbar title comes from the
 * lottery string resource rather than from an extra.
 */
package com.velderen.right_menu.lottery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import app.ui.adapters.LotteryWinnerAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

import java.util.ArrayList;

public class LotteryCompleteDetail extends AppCompatActivity
{
	Toolbar toolbar;

	private void setupToolbar()
	{
		// The toolbar field must already be bound, which onCreate does just before calling this.
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(GeneralUtils.fillUserPlaceholders(GeneralUtils.getStringWithAppName(this, R.string.lottery)));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Applies the slide-from-left transition as the screen closes.
		ActivityTransitions.slideInFromLeft(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lottery_complete_detail);

		// Extras are required here; the serialized winner detail is cast back to a raw ArrayList
		// for the adapter.
		Bundle bundle = getIntent().getExtras();
		String drawDate = bundle.getString("DrawDate");
		String titleString = bundle.getString("TitleString");
		ArrayList winnerDetail = (ArrayList) bundle.getSerializable("WinnerDetail");

		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		setupToolbar();

		ListView listView = (ListView) findViewById(R.id.lottery_winner_list);
		// The adapter receives the draw date alongside the winners.
		LotteryWinnerAdapter adapter = new LotteryWinnerAdapter(this, winnerDetail, drawDate);
		listView.setAdapter(adapter);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// The Up arrow reuses onBackPressed so the closing transition matches the back button.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
}

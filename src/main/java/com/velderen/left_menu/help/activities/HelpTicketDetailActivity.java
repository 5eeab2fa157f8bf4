/*
 * Fills a detail screen from a Ticket passed as a Serializable extra. Subject and message are
 * shown as they are, while status, creation date and last update each go through a one-argument
 * format string resource.
 */
package com.velderen.left_menu.help.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.database.model.Ticket;

import com.velderen.LadyCash.NL.R;

/**
 * One support ticket (extra "KEY"): subject, status, dates and message.
 */
public class HelpTicketDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ticket_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The extra is read once with no fallback, so whoever starts this screen must put a Ticket
        // under "KEY". The fields below are shown as stored, with no parsing of the dates.
        Ticket ticket = (Ticket) getIntent().getSerializableExtra("KEY");
        ((TextView) findViewById(R.id.tv_help_ticket_detail_subject)).setText(ticket.subject);
        ((TextView) findViewById(R.id.tv_help_ticket_detail_status)).setText(getString(R.string.HELP_TICKET_STATUS_FORMAT, ticket.status));
        ((TextView) findViewById(R.id.tv_help_ticket_detail_date)).setText(getString(R.string.HELP_TICKET_DATE_FORMAT, ticket.date));
        ((TextView) findViewById(R.id.tv_help_ticket_detail_last_update)).setText(getString(R.string.HELP_TICKET_UPDATE_FORMAT, ticket.lastUpdate));
        ((TextView) findViewById(R.id.tv_help_ticket_detail_message)).setText(ticket.message);
    }
}

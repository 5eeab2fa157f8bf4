/*
 * Shows one FAQ answer from three intent extras: the toolbar title, the question as plain text and
 * the answer parsed as HTML. The support action bar's own title is blanked, so only the custom
 * toolbar_title view shows text.
 */
package com.velderen.left_menu.help.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;

/**
 * One FAQ question with its answer (HTML); the toolbar shows the "title" extra.
 */
public class FAQAnswerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_answer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_faq_answer_question)).setText(getIntent().getStringExtra("q"));
        // A missing "a" extra is parsed as an empty string, so Html.fromHtml always gets text.
        String answer = getIntent().getStringExtra("a");
        ((TextView) findViewById(R.id.tv_faq_answer_answer)).setText(Html.fromHtml(answer == null ? "" : answer));
    }
}

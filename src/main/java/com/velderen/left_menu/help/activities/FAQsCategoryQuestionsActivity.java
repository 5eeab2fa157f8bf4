/*
 * Fetches the FAQs of one category through ApiService and lists them; tapping a row starts
 * FAQAnswerActivity with that row's question, answer and this screen's title. The callback
 * replaces the questions field with the loaded list and builds the adapter on that same list, so a
 * row position indexes questions directly. The list's header decides what shows: the rows (plus an
 * empty notice when there are none), the server's subtitle in a dialog, or a generic error dialog.
 */
package com.velderen.left_menu.help.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiService;
import app.core.adapters.list.CategoryAdapter;
import app.core.database.models.FaqCategory;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

/**
 * The questions of one FAQ category ("categoryId"); a tapped question opens its answer.
 */
public class FAQsCategoryQuestionsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Starts empty and is replaced whole by the loaded list; no row can be tapped before then,
     * because the adapter is only set on success.
     */
    ItemList<FaqCategory> questions = new ItemList<>();
    /**
     * Kept so the answer screen shows the same toolbar title.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_category_questions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        listView = (ListView) findViewById(R.id.lv_faq_category_questions);
        listView.setOnItemClickListener(this);
        // A missing extra loads category 0.
        loadQuestions(getIntent().getIntExtra("categoryId", 0));
    }

    private void loadQuestions(int categoryId) {
        new ApiService(this).getCategoryFaqs(new ParseCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onParsed(Object result) {
                questions = (ItemList<FaqCategory>) result;
                if (questions.header == ResultStatus.SUCCESS) {
                    listView.setAdapter(new CategoryAdapter(FAQsCategoryQuestionsActivity.this, questions, "top"));
                    if (questions.isEmpty()) {
                        findViewById(R.id.tv_faq_category_questions_empty).setVisibility(View.VISIBLE);
                    }
                } else if (questions.header == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(FAQsCategoryQuestionsActivity.this, questions.subtitle);
                } else {
                    GeneralUtils.showSingletonDialog(FAQsCategoryQuestionsActivity.this,
                            GeneralUtils.getStringWithAppName(FAQsCategoryQuestionsActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, categoryId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is the same list the adapter was built from, so position maps one-to-one.
        FaqCategory faq = questions.get(position);
        Intent intent = new Intent(this, FAQAnswerActivity.class);
        intent.putExtra("q", faq.question);
        intent.putExtra("a", faq.answer);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}

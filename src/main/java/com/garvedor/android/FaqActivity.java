/*
 * Shows the FAQ as a list of questions split into category sections. The question list is cached
 * as a string in Preferences under "questions". onCreate first renders whatever is cached, then
 * fetches getFaq, overwrites the cache and renders again. loadQuestions is the only path from the
 * cache to the two adapters, with ContactSections wrapping QuestionAdapter to add the headers.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.adapters.QuestionAdapter;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.Question;
import com.garvedor.android.rest.APIError;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqActivity extends BaseThemedActivity {

    protected Toolbar toolbar;
    
    protected RecyclerView recyclerView;
    
    Gson gson;
    private QuestionAdapter questionAdapter;
    private ContactSections categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        gson = new com.google.gson.GsonBuilder().create();

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.faq);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        questionAdapter = new QuestionAdapter(this);
        // categoryAdapter wraps questionAdapter and is the one set on the RecyclerView, so the
        // headers are drawn around the question rows.
        categoryAdapter = new ContactSections(this, questionAdapter);
        recyclerView.setAdapter(categoryAdapter);

        // Renders the cached copy at once, so the list is filled while the request runs. On a
        // first launch nothing is cached and nothing is shown.
        loadQuestions();

        RestClient.getApi(this).getFaq().enqueue(new Callback<ArrayList<Question>>() {
            @Override
            public void onResponse(Call<ArrayList<Question>> call, Response<ArrayList<Question>> response) {

                // On an error response the cache is left as it is. A toast appears only when
                // ErrorHandler returns an error.
                if (!response.isSuccessful()) {
                    APIError error = ErrorHandler.handleError(getApplicationContext(), response);
                    if (error != null) {
                        Toast.makeText(FaqActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    }

                    return;
                }

                // gson.toJson turns the fresh list into a string, which replaces the cache before
                // loadQuestions reads it back.
                String inner = FaqActivity.this.gson.toJson(response.body());
                Preferences.putString("questions", inner);

                loadQuestions();
            }

            @Override
            public void onFailure(Call<ArrayList<Question>> call, Throwable t) {
                ErrorHandler.handleFailure(getApplicationContext(), t);
            }
        });
    }

    final void loadQuestions() {

        // A Handler created here posts the work to a later pass of this thread's message loop, so
        // it runs after the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // With nothing cached there is nothing to show, so the adapters are left
                // untouched.
                if (Preferences.getString("questions", null) == null) {
                    return;
                }

                Type type = new com.google.gson.reflect.TypeToken<ArrayList<Question>>() {
                }.getType();
                final ArrayList<Question> items = FaqActivity.this.gson.fromJson(Preferences.getString("questions", ""), type);
                // An empty list also leaves the adapters holding whatever they had before.
                if (items.size() > 0) {

                    // A header is added at the start of each run of equal categories and stores
                    // the index of that run's first question. Categories A, A, B, A give headers
                    // (0, A), (2, B), (3, A), so the list must arrive grouped for each category to
                    // get a single header.
                    CopyOnWriteArrayList<ContactSections.SectionHeader> sections = new CopyOnWriteArrayList<>();
                    String lastHeader = "";
                    int i = 0;
                    for (Question q : items) {
                        if (!lastHeader.equals(q.category)) {
                            sections.add(new ContactSections.SectionHeader(i, q.category));
                            lastHeader = q.category;
                        }
                        i++;
                    }

                    // hand the list to the adapter and notify its observers
                    questionAdapter.questions = items;
                    questionAdapter.notifyDataSetChanged();
                    categoryAdapter.setSections(sections);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected final String getScreenName() {
        return "Frequently Asked Questions";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows only the home button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}

/*
 * Spam protection settings screen with links to the spammers list and filters screens, plus a
 * restore action for the local spam list. A restore runs a network check, then a yes/no dialog,
 * then an asynchronous REST fetch of spammers. A non-empty response is written on a background
 * thread: the local list and the spammers_deleted table are cleared, then the fetched numbers are
 * inserted, with the spam_list_updating preference set to true around the insert. Fetch failures
 * go to ErrorHandler.
 */
package com.garvedor.android.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.NetworkChecker;
import com.garvedor.android.R;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.SpammerStore;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ProtectSettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    protected LinearLayout spammersItem;

    protected LinearLayout filtersItem;

    protected PreferenceBase restoreSpamItem;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_protect);

        setSupportActionBar(toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.settings_spam_protect);
        }

        spammersItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtectSettingsActivity.this, SpammersActivity_.class));
            }
        });

        filtersItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtectSettingsActivity.this, FiltersActivity_.class));
            }
        });

        // Captured so the nested anonymous listeners and callbacks can pass the activity as a
        // Context without qualifying this.
        final ProtectSettingsActivity activity = this;
        restoreSpamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NetworkChecker networkChecker = new NetworkChecker(activity);

                // The connection is checked before the dialog is built, so an offline user sees
                // only a short toast and no request is made.
                if (!networkChecker.isConnected()) {
                    Toast.makeText(activity, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(getString(R.string.restore_spam_list_question));

                dialog.setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // enqueue is asynchronous; on Android, Retrofit delivers onResponse and
                        // onFailure on the main thread, which is why toasts are shown directly
                        // inside them.
                        RestClient.getApi(activity).getSpammers().enqueue(new Callback<List<BasicNumber>>() {
                            @Override
                            public void onResponse(Call<List<BasicNumber>> call, Response<List<BasicNumber>> response) {
                                // body() is null for a non-2xx response. A null or empty list
                                // leaves local data untouched and shows no message.
                                final List<BasicNumber> spammers = response.body();

                                if(spammers != null && spammers.size()>0){
                                    final SpamListStore spammerStore = SpamListStore.getInstance(activity);
                                    final SpammerStore deletedSpammerStore = SpammerStore.getInstance(activity);
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {

                                            // The current list and the spammers_deleted rows are
                                            // removed before inserting, so afterwards the local
                                            // list holds only the fetched numbers and the deleted
                                            // table is empty.
                                            spammerStore.clearSpammers();
                                            deletedSpammerStore.db.getWritableDatabase().delete("spammers_deleted", null, null);
                                            // Other code can read spam_list_updating to tell that
                                            // the insert is in progress; it is set to false only
                                            // after insertSpammers returns.
                                            Preferences.putBoolean("spam_list_updating",true);
                                            spammerStore.insertSpammers(spammers);
                                            Preferences.putBoolean("spam_list_updating",false);
                                        }
                                    };

                                    // Database work runs on a plain thread to keep the main thread
                                    // free. The toast below appears at once, before the insert has
                                    // finished.
                                    Thread bgThread = new Thread(r);
                                    bgThread.start();

                                    Toast.makeText(activity, getString(R.string.list_updating), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<BasicNumber>> call, Throwable t) {
                                // Covers network and conversion failures; the activity is passed
                                // so ErrorHandler can use it as a Context.
                                ErrorHandler.handleFailure(activity, t);
                            }
                        });
                    }
                });

                // The No button only dismisses the dialog; the empty listener exists to give the
                // button its label.
                dialog.setNegativeButton(getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings Protect";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

/*
 * Lists the locally blocked spam numbers and lets the user unblock them one at a time. At
 * creation, LoadSpammersTask reads every row of the spammers table on a background thread, sorted
 * by name. It stores the list in spamNumbers, passes it to the adapter and puts the count in the
 * title. remove reads a row position from the tapped view's tag and asks for confirmation. On yes,
 * it removes the number through SpamManager and from the adapter, then refreshes the title count.
 * The activity's spamNumbers and the adapter each hold their own list.
 */
package com.garvedor.android.settings;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.adapters.SpamAdapter;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.SpamNumber;

import java.util.ArrayList;

public class SpammersActivity extends BaseThemedActivity {

    protected Toolbar toolbar;
    protected RecyclerView recyclerView;

    private SpamAdapter adapter;
    private SpamListStore spamDatabase;
    /**
     * Assigned only by LoadSpammersTask, on its background thread. remove reads it at the tapped
     * position to find which number to unblock.
     */
    private ArrayList<SpamNumber> spamNumbers;
    /**
     * Kept as a field because the title is rewritten with the current count after loading and
     * after each removal.
     */
    private android.support.v7.app.ActionBar actionBar;

    @Override
    protected final String getScreenName() {
        return "Spammers";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spammers);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.spammer_numbers);
        }

        // Uses the application context, so the store does not hold on to this activity.
        spamDatabase = SpamListStore.getInstance(getApplicationContext());
        adapter = new SpamAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Started after the adapter is attached, so onPostExecute can hand the rows to an adapter
        // the list already shows.
        new LoadSpammersTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return false;
    }

    public void remove(View view) {
        // The tag must be an Integer holding the row position. The cast throws if the tag is
        // missing or of another type.
        final int position =  (int) view.getTag();
        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.unblock_question));
        alert.setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpamNumber numberToRemove = spamNumbers.get(position);
                // Unblocks by the number taken from the activity's list. The adapter row at the
                // same position is removed on the next line.
                new SpamManager(getApplicationContext()).removeSpammer(numberToRemove.number);
                adapter.removeItem(position);
                // The count comes from the adapter's list after removal, so 5 rows become a title
                // ending in "(4)".
                actionBar.setTitle(getString(R.string.spammer_numbers) + " (" + adapter.spamNumbers.size() + ")");
                Toast.makeText(SpammersActivity.this, getString(R.string.removed_number), Toast.LENGTH_SHORT).show();
            }
        });
        // The "no" button has an empty handler, so choosing it leaves the list unchanged.
        alert.setNegativeButton(getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    /**
     * A raw AsyncTask, so the result travels as Object and is cast back to ArrayList in
     * onPostExecute.
     */
    public final class LoadSpammersTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            ArrayList<SpamNumber> list = new ArrayList<>();
            // Every column of every row, ordered by name ascending. Only the name and number
            // columns are read below.
            Cursor cursor = spamDatabase.dbHelper.getReadableDatabase()
                    .rawQuery("SELECT * FROM spammers order by name asc", null);
            if (cursor != null) {
                // Checking getCount first makes moveToFirst point at a real row, and the do-while
                // reads that row before advancing.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        // The number is stored as a long and wrapped in PhoneNumber. Every row
                        // gets the same third argument, 1.
                        long number = cursor.getLong(cursor.getColumnIndex("number"));
                        list.add(new SpamNumber(name, new PhoneNumber(number), 1));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            spamNumbers = list;
            return spamNumbers;
        }

        @Override
        protected final void onPostExecute(Object result) {
            final ArrayList<SpamNumber> spamNumbers = (ArrayList<SpamNumber>) result;
            // doInBackground always returns a list, possibly empty. An empty table therefore still
            // updates the title, showing "(0)".
            if (null != spamNumbers) {
                actionBar.setTitle(getString(R.string.spammer_numbers) + " (" + spamNumbers.size() + ")");
                adapter.setSpamNumbers(spamNumbers);
            }
        }
    }
}

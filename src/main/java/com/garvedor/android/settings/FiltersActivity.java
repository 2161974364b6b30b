/*
 * Lists the numbers saved in the filters table and lets the user remove one. onCreate sets the
 * layout, and in FiltersActivity_ that call is what fills toolbar and recyclerView. It then
 * attaches an empty SpamAdapter and starts LoadFiltersTask. The task reads the table on a worker
 * thread, keeps the rows in spamNumbers, and on the main thread passes them to the adapter and
 * shows the count in the title. remove takes a view whose tag is a row position and, once the user
 * confirms, deletes that number through SpamManager and updates the adapter and the count.
 */
package com.garvedor.android.settings;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.content.DialogInterface;
import android.widget.Toast;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.adapters.SpamAdapter;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.models.SpamNumber;

import java.util.ArrayList;

public class FiltersActivity extends BaseThemedActivity
{
  protected Toolbar toolbar;
  protected RecyclerView recyclerView;
  private FilterDao dbHelper;
  private SpamAdapter spamAdapter;
  private ActionBar actionBar;
  private ArrayList<SpamNumber> spamNumbers;

  @Override
  protected final String getScreenName()
  {
    return "Filters";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_filters);
    setSupportActionBar(this.toolbar);

    this.actionBar = getSupportActionBar();

    if (this.actionBar != null) {
      this.actionBar.setDisplayHomeAsUpEnabled(true);
      this.actionBar.setTitle(R.string.filter_numbers);
    }

    // dbHelper must be set before the task starts, because doInBackground reads from it.
    this.dbHelper = FilterDao.getInstance(getApplicationContext());
    this.spamAdapter = new SpamAdapter(this);

    this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The adapter starts empty. Rows appear only when onPostExecute hands it the loaded list.
    this.recyclerView.setAdapter(this.spamAdapter);

    // The load starts last, once dbHelper and spamAdapter both exist for the task to use.
    new LoadFiltersTask().execute();
  }

  public void remove(final View view) {
    // The clicked view's tag must be an Integer row position. Any other tag type throws
    // ClassCastException, and a null tag throws on unboxing.
    final int position = ((Integer)view.getTag()).intValue();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.unblock_question));
    builder.setPositiveButton(getString(R.string.yes).toUpperCase(), 
      new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
        // position indexes spamNumbers, the list stored by LoadFiltersTask. This runs only when
        // the user taps Yes.
        SpamNumber spamNumber = FiltersActivity.this.spamNumbers.get(position);

        SpamManager spamManager = new SpamManager(FiltersActivity.this.getApplicationContext());
        spamManager.removeSpammer(spamNumber.number);

        // The count in the title is read from the adapter after the row is removed, so a list of 5
        // shows "(4)".
        FiltersActivity.this.spamAdapter.removeItem(position);
        FiltersActivity.this.actionBar.setTitle(FiltersActivity.this.getString(R.string.filter_numbers) + " (" + FiltersActivity.this.spamAdapter.spamNumbers.size() + ")");
        Toast.makeText(FiltersActivity.this, FiltersActivity.this.getString(R.string.removed_number), Toast.LENGTH_SHORT).show();
      }
    });
    builder.setNegativeButton(getString(R.string.no).toUpperCase(), 
      new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
      }
    });
    builder.show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without adding any items.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    // The toolbar's home button behaves like the back key.
    case android.R.id.home:
      super.onBackPressed();
      return true;
    }

    // Any other item is reported as not handled.
    return false;
  }

  /**
   * doInBackground runs on a worker thread and onPostExecute on the main thread, so the database
   * read stays off the UI thread and the adapter and title updates stay on it.
   */
  public final class LoadFiltersTask extends AsyncTask
  {
    @Override
    protected final void onPostExecute(Object result)
    {
      ArrayList<SpamNumber> numbers = (ArrayList<SpamNumber>)result;
      // doInBackground as shown always returns a list. An empty table gives an empty list, which
      // shows "(0)" in the title and leaves the adapter with no rows.
      if (numbers != null) {
        FiltersActivity.this.actionBar.setTitle(FiltersActivity.this.getString(R.string.filter_numbers) + " (" + numbers.size() + ")");

        FiltersActivity.this.spamAdapter.setSpamNumbers(numbers);
      }
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      // Read every saved filter number, oldest first
      ArrayList<SpamNumber> list = new ArrayList<>();
      Cursor cursor = FiltersActivity.this.dbHelper.helper.getReadableDatabase().rawQuery("SELECT * FROM filters order by id asc", null);
      if (cursor != null) {
        // The count check skips moveToFirst and the do-while on an empty result, where the loop
        // would otherwise read a row that does not exist.
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // The number column is read as a long and wrapped in a PhoneNumber. The name column is
            // read as a string.
            long number = cursor.getLong(cursor.getColumnIndex("number"));
            list.add(new SpamNumber(name, new PhoneNumber(number), 2));
          } while (cursor.moveToNext());
        }
        // The cursor is closed after every row has been read. A null cursor is simply skipped,
        // which leaves the list empty.
        cursor.close();
      }
      // The same list is kept on the activity so that remove can later find a number by row
      // position.
      FiltersActivity.this.spamNumbers = list;
      return FiltersActivity.this.spamNumbers;
    }
  }
}

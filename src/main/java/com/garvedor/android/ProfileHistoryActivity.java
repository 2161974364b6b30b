package com.garvedor.android;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvedor.android.adapters.ProfileHistoryAdapter;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.models.ProfileHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The call history with the numbers passed in extra "numbers" (JSON list of E.164 numbers).
 */
public class ProfileHistoryActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_history);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        List<String> numbers = new Gson().fromJson(getIntent().getStringExtra("numbers"),
                new TypeToken<ArrayList<String>>() {}.getType());
        List<ProfileHistoryData> records = loadHistory(numbers);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ProfileHistoryAdapter(records, this));
        findViewById(R.id.emptyView).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<ProfileHistoryData> loadHistory(List<String> numbers) {
        List<ProfileHistoryData> records = new ArrayList<>();
        if (numbers == null) {
            return records;
        }
        String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " desc");
        if (cursor == null) {
            return records;
        }
        while (cursor.moveToNext()) {
            PhoneNumber number = new PhoneNumber(cursor.getString(1));
            if (numbers.contains(number.getE164Number())) {
                records.add(new ProfileHistoryData(cursor.getInt(0), new Date(cursor.getLong(2)), number, cursor.getInt(3), cursor.getInt(4)));
            }
        }
        cursor.close();
        return records;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Profile History";
    }
}

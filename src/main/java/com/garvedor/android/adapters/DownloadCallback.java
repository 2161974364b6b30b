/*
 * Handles the end of a download started from a row's option button in RingtoneAdapter. On success
 * it switches the row to the "more" icon and opens the options sheet. In every case it then closes
 * the progress dialog.
 */
package com.garvedor.android.adapters;

import android.view.View;

import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.widgets.CountdownProgressDialog;

final class DownloadCallback implements RingtoneRepository.OnRingtoneReadyListener {

    final RingtoneAdapter.RingtoneViewHolder holder;
    final RingtoneAdapter adapter;
    final CountdownProgressDialog dialog;

    DownloadCallback(RingtoneAdapter adapter, RingtoneAdapter.RingtoneViewHolder holder, CountdownProgressDialog dialog) {
        this.adapter = adapter;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onDownloaded(Ringtone ringtone) {
        // A null ringtone means the download produced nothing, so the row keeps its download icon
        // for another try.
        if (ringtone != null) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.proIcon.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);

            adapter.stopPlayback();
            // Recording the row lets RingtoneAdapter.onChanged reset it if the repository later
            // reports a change.
            adapter.pendingHolder = holder;

            adapter.showOptions(ringtone);
        }

        dialog.dismiss();
    }
}

/*
 * Receives the outcome of a purchase request sent by RingtoneAdapter.purchaseRingtone. Success
 * triggers a download, and once that finishes the ringtone is marked purchased and its options
 * sheet opens. A conflict opens the premium dialog, and an error shows a toast. One progress
 * dialog covers both purchase and download, and it is dismissed when each outcome is known.
 */
package com.garvedor.android.adapters;

import android.view.View;
import android.widget.Toast;

import com.garvedor.android.R;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.widgets.CountdownProgressDialog;

final class PurchaseCallback implements RingtoneRepository.DownloadCallback {

    final RingtoneAdapter.RingtoneViewHolder holder;
    final RingtoneAdapter adapter;
    final Ringtone ringtone;
    final CountdownProgressDialog dialog;

    PurchaseCallback(RingtoneAdapter adapter, Ringtone ringtone, CountdownProgressDialog dialog, RingtoneAdapter.RingtoneViewHolder holder) {
        this.adapter = adapter;
        this.ringtone = ringtone;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // The dialog stays open through the download, so the user sees one continuous wait for
        // purchase plus download.
        adapter.repository.downloadRingtone(ringtone, new RingtoneRepository.OnRingtoneReadyListener() {
            @Override
            public void onDownloaded(Ringtone downloaded) {
                dialog.dismiss();
                // When the download yields null, only the dialog is closed and the row keeps its
                // previous icons.
                if (downloaded != null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.proIcon.setVisibility(View.GONE);
                    holder.moreIcon.setVisibility(View.VISIBLE);

                    // Marking the shared Ringtone as purchased means a later tap on its download
                    // icon takes the plain download path in RingtoneAdapter instead of buying
                    // again.
                    ringtone.purchased = true;
                    adapter.stopPlayback();
                    adapter.pendingHolder = holder;

                    adapter.showOptions(ringtone);
                }
            }
        });
    }

    @Override
    public void onConflict() {
        dialog.dismiss();
        DisplayUtils.showPremiumDialog(adapter.activity);
    }

    @Override
    public void onError() {
        // Errors leave the row unchanged, so the user can tap again to retry the purchase.
        dialog.dismiss();
        Toast.makeText(adapter.activity,adapter.activity.getString(R.string.purchase_failure), Toast.LENGTH_LONG).show();
    }
}

/*
 * Runs when the adapter's asynchronously prepared MediaPlayer is ready. If a stop was requested
 * during preparation, it abandons playback; otherwise it replaces the spinner with a stop icon,
 * starts the player and begins progress polling. Both paths clear the adapter's loading flag, so
 * playRingtone accepts taps again.
 */
package com.garvedor.android.adapters;

import android.media.MediaPlayer;
import android.view.View;

import com.garvedor.android.R;
import com.garvedor.android.classes.ThemeUtils;

final class RingtonePreparedListener implements MediaPlayer.OnPreparedListener {

    final RingtoneAdapter.RingtoneViewHolder holder;
    final RingtoneAdapter adapter;

    RingtonePreparedListener(RingtoneAdapter adapter, RingtoneAdapter.RingtoneViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        // stopPlayback set this flag while the player was preparing. The player is left prepared
        // but not started, and the flag is cleared.
        if (adapter.stopPending) {
            holder.playLoader.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            adapter.stopPending = false;
            adapter.loading = false;
            return;
        }
        holder.progress.setVisibility(View.VISIBLE);
        holder.progress.setProgress(0);
        holder.playLoader.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_stop_black : R.drawable.icon_ringtone_stop_white);
        adapter.loading = false;
        // The player starts before updateProgress so that its isPlaying check schedules the next
        // poll.
        adapter.player.start();
        adapter.updateProgress(holder);
    }
}

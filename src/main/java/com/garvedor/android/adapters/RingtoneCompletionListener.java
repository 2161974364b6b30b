/*
 * Restores a row's play icon and hides its progress bar when the preview ends on its own. The
 * adapter's flags are left unchanged, and updateProgress stops rescheduling once the player is no
 * longer playing.
 */
package com.garvedor.android.adapters;

import android.media.MediaPlayer;
import android.view.View;

import com.garvedor.android.R;
import com.garvedor.android.classes.ThemeUtils;

final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {

    final RingtoneAdapter.RingtoneViewHolder holder;
    final RingtoneAdapter adapter;

    RingtoneCompletionListener(RingtoneAdapter adapter, RingtoneAdapter.RingtoneViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        // The icon follows the current theme, matching the choice made during binding.
        holder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
        holder.progress.setVisibility(View.GONE);
    }
}

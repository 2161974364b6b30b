/*
 * Lists ringtones in a RecyclerView, with a trailing loader row when more can be fetched. It
 * previews them through one shared MediaPlayer and drives the download, purchase and options
 * actions for each row. A tap on a row or its play button calls playRingtone, which builds a new
 * player and prepares it asynchronously; RingtonePreparedListener then starts playback, and
 * updateProgress polls the position every 100 ms. The option button picks its action from
 * whichever icon binding left visible, and DownloadCallback and PurchaseCallback call back into
 * stopPlayback and showOptions. The flags loading and stopPending and the fields currentHolder and
 * pendingHolder are shared with those helper classes.
 */
package com.garvedor.android.adapters;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedor.android.NetworkChecker;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.BasicResponseCallback;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RemoteConfig;
import com.garvedor.android.classes.RingtoneBottomSheet;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;

import java.util.ArrayList;

public final class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RingtoneRepository.RingtoneChangeListener {
    /**
     * Context for dialogs, toasts and the fragment manager; PurchaseCallback reads it too.
     */
    FragmentActivity activity;
    /**
     * Id of the last ringtone passed to playRingtone. It is compared with a tapped ringtone's id
     * so that tapping the playing ringtone again stops it.
     */
    int playingRingtoneId = 0;
    /**
     * True from prepareAsync until RingtonePreparedListener clears it. While it is set,
     * playRingtone ignores new taps.
     */
    boolean loading = false;
    /**
     * Taken from the launching intent's contactID extra, and 0 when the extra is absent.
     */
    private Long contactId = 0L;
    /**
     * When true, downloaded rows replace their category text with the default-ringtone label or
     * the count of assigned contacts.
     */
    public boolean showAssignedCount = false;
    /**
     * Set by stopPlayback and cleared when playRingtone builds a new player. If it is still set
     * when preparation finishes, RingtonePreparedListener does not start playback, so a stop
     * requested during loading still takes effect.
     */
    boolean stopPending = false;
    /**
     * Bound to the looper of the thread that constructs the adapter; it schedules the progress
     * polling in updateProgress.
     */
    private final Handler handler = new Handler();
    /**
     * Adapter position of the row chosen for playback. Binding shows a progress bar only for this
     * row, so recycled views do not show another row's progress.
     */
    int selectedPosition;
    RingtoneRepository repository;
    /**
     * Local store that answers whether a ringtone is downloaded and returns its saved copy.
     */
    private RingtoneStore ownership;

    /**
     * Row last handed to playRingtone. stopPlayback and the next playRingtone reset its icon and
     * progress.
     */
    private RingtoneViewHolder currentHolder;
    /**
     * Row whose options sheet was last opened. onChanged flips it back to the download icon when
     * the repository reports a change.
     */
    RingtoneViewHolder pendingHolder;

    public RingtoneAdapter(FragmentActivity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra("contactID")) {
            contactId = intent.getLongExtra("contactID",0L);
        }
        this.activity = activity;
        this.repository = RingtoneRepository.getInstance();
        this.ownership = RingtoneStore.getInstance(activity);
    }
    /**
     * Replaced as a whole by setRingtones. When hasMore is true, one loader row follows these
     * entries.
     */
    public ArrayList<Ringtone> ringtones = new ArrayList<>();
    public boolean hasMore = false;

    /**
     * An idle player exists from the start so the isPlaying() checks in binding and click handlers
     * work before anything plays. playRingtone releases it and replaces it.
     */
    MediaPlayer player = new MediaPlayer();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        if (type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ringtone_item_row, viewGroup,false);
            return new RingtoneViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ringtone_loader_row, viewGroup,false);
            return new LoaderViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 ringtones and hasMore true there are 11 items, and position 10 gets type 2, the
        // loader row.
        return position < ringtones.size() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RingtoneViewHolder) {
            final RingtoneViewHolder viewHolder = (RingtoneViewHolder)holder;
            final Ringtone ringtone = ringtones.get(position);
            // Position is copied to a final local so the anonymous click listeners below can
            // capture it.
            final int index = position;

            viewHolder.title.setText(ringtone.title);
            viewHolder.category.setText(ringtone.category);

            viewHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
            // Views are recycled, so every bind resets the progress bar and icon. Only the
            // selected row shows the stop icon while playing, and it restarts progress polling.
            if (player.isPlaying() && index == selectedPosition) {
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_stop_black : R.drawable.icon_ringtone_stop_white);
                updateProgress(viewHolder);
            }
            else {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
            }

            // All three icons are hidden first, then the branches below show exactly one. The
            // option button later decides its action from which one is visible.
            viewHolder.proIcon.setVisibility(View.GONE);
            viewHolder.moreIcon.setVisibility(View.GONE);
            viewHolder.downloadIcon.setVisibility(View.GONE);

            // Downloaded rows show "more". Paid rows that are not downloaded show the pro icon
            // without premium and the download icon with premium. Free rows that are not
            // downloaded show the download icon.
            if (!ringtone.free || ownership.isDownloaded(ringtone)) {
                if (ownership.isDownloaded(ringtone)) {
                    if (showAssignedCount) {
                        if (repository.isDefaultRingtone(ringtone))
                            viewHolder.category.setText(activity.getString(R.string.default_ringtone_text));
                        else {
                            // Shown as a count, for example "3" assigned contacts; 0 uses the
                            // not-yet-assigned text instead.
                            int assigned = repository.countContacts(ringtone);
                            if (assigned == 0)
                                viewHolder.category.setText(R.string.not_yet_assigned);
                            else {
                                viewHolder.category.setText(activity.getString(R.string.count_assigned, String.valueOf(assigned)));
                            }
                        }
                    }

                    viewHolder.moreIcon.setVisibility(View.VISIBLE);
                }
                else if (!Preferences.getBoolean("premium", false))
                    viewHolder.proIcon.setVisibility(View.VISIBLE);
                else
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }

            viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible "more" icon means the ringtone is already local, so the options
                    // sheet opens without a network check.
                    if (viewHolder.moreIcon.getVisibility() == View.VISIBLE) {

                        AnalyticsHelper.trackButton("Ringtones", "Options");

                        stopPlayback();

                        pendingHolder = viewHolder;

                        showOptions(ringtone);
                        return;
                    }

                    // Download and purchase both need the network, so the remaining actions stop
                    // here when offline.
                    NetworkChecker connection = new NetworkChecker(activity.getApplicationContext());
                    if (!connection.isConnected()) {
                        Toast.makeText(activity,activity.getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (viewHolder.downloadIcon.getVisibility() == View.VISIBLE) {
                        // An already purchased ringtone is only downloaded; otherwise a purchase
                        // request is sent first.
                        if (ringtone.purchased) {

                            AnalyticsHelper.trackButton("Ringtones", "Download");

                            final CountdownProgressDialog dialog = new CountdownProgressDialog(activity);
                            dialog.setMessages(new String[]{activity.getString(R.string.please_wait), activity.getString(R.string.downloading_ringtone)}, 4);
                            dialog.show();

                            repository.downloadRingtone(ringtone, new DownloadCallback(RingtoneAdapter.this, viewHolder, dialog));
                        }
                        else {

                            AnalyticsHelper.trackButton("Ringtones", "Purchase");

                            purchaseRingtone(viewHolder, ringtone);
                        }
                    }

                    if (viewHolder.proIcon.getVisibility() == View.VISIBLE) {
                        // Premium is read again at click time. If the user became premium after
                        // this row was bound, the purchase goes ahead instead of showing the
                        // offer.
                        if (!Preferences.getBoolean("premium", false)) {

                            AnalyticsHelper.trackButton("Ringtones", "Show Premium");

                            DisplayUtils.showPremiumDialog(activity);
                        }
                        else {

                            AnalyticsHelper.trackButton("Ringtones", "Purchase2");

                            purchaseRingtone(viewHolder, ringtone);
                        }
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping while idle plays this row, and tapping the playing ringtone stops
                    // it. For example, with id 7 playing, a tap on id 7 stops playback, while a
                    // tap on id 9 selects that row and switches to it.
                    if (!player.isPlaying()) {
                        selectedPosition = index;
                    }
                    else {
                        if (playingRingtoneId == ringtone.id) {
                            stopPlayback();
                            return;
                        }
                        selectedPosition = index;
                    }

                    playRingtone(ringtone, viewHolder);
                }
            });

            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rules as the row tap above, so the play button and the row behave
                    // alike.
                    if (!player.isPlaying()) {
                        selectedPosition = index;
                    }
                    else {
                        if (playingRingtoneId == ringtone.id) {
                            stopPlayback();
                            return;
                        }
                        selectedPosition = index;
                    }

                    playRingtone(ringtone, viewHolder);
                }
            });
        }
    }

    /**
     * Marks stopPending so that a preparation still in progress will not start, resets the current
     * row's icon and progress, and stops the player only if it is playing. Called before the
     * options sheet opens and before the list is replaced.
     */
    public void stopPlayback() {
        if (player != null) {
            stopPending = true;
            if (currentHolder != null) {
                currentHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
                currentHolder.progress.setProgress(0);
                currentHolder.progress.setVisibility(View.GONE);
            }

            if (player.isPlaying()) {
                player.stop();
                if (currentHolder != null) {
                    currentHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
                    currentHolder.progress.setProgress(0);
                    currentHolder.progress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Computes progress as a percentage: at 1500 ms of a 30000 ms ringtone, 1500 / 30000 * 100 =
     * 5. It then reschedules itself every 100 ms until the player stops playing, which ends the
     * polling.
     */
    void updateProgress(final RingtoneViewHolder holder) {
        float pos = player.getCurrentPosition();
        float total = player.getDuration();
        float advance = ((pos / total) * 100.0F);
        holder.progress.setProgress((int)advance);

        if (player.isPlaying()) {
            Runnable nextUpdate = new Runnable() {
                @Override
                public void run() {updateProgress(holder);}
            };
            handler.postDelayed(nextUpdate,100);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 ringtones with hasMore true gives 21 items, the last being the loader
        // row.
        return hasMore ? this.ringtones.size() + 1 : this.ringtones.size();
    }

    /**
     * Playback is stopped because positions are about to change. The list is copied, so later
     * changes to the caller's list do not reach the adapter until it is set again.
     */
    public void setRingtones(ArrayList<Ringtone> ringtones) {
        stopPlayback();
        this.ringtones = new ArrayList<>(ringtones);
        this.notifyDataSetChanged();
    }

    /**
     * Repository callback, registered in showOptions. It is skipped when the activity is
     * finishing; otherwise it resets the last options row and then rebinds every row from the
     * store's current state.
     */
    @Override
    public void onChanged() {
        if (activity != null) {
            if (activity.isFinishing())
                return;

            if (pendingHolder != null) {
                pendingHolder.moreIcon.setVisibility(View.GONE);
                pendingHolder.proIcon.setVisibility(View.GONE);
                pendingHolder.downloadIcon.setVisibility(View.VISIBLE);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers this adapter as a change listener, with the contains check preventing duplicate
     * registration, and then shows the options sheet. Any exception while registering or showing
     * is ignored, so the sheet simply does not appear.
     */
    void showOptions(Ringtone ringtone) {
        if (activity != null && !activity.isFinishing()) {
            RingtoneBottomSheet sheet = RingtoneBottomSheet.newInstance(ringtone.id);
            try {
                if (!repository.changeListeners.contains(this))
                    repository.changeListeners.add(this);
                sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
            } catch (Exception ignored) {}
        }
    }

    /**
     * Shows the wait dialog and sends the purchase request asynchronously. The response goes to
     * BasicResponseCallback together with a PurchaseCallback that holds this row and dialog.
     */
    private void purchaseRingtone(RingtoneViewHolder viewHolder, Ringtone ringtone) {
        final CountdownProgressDialog dialog = new CountdownProgressDialog(activity);
        dialog.setMessages(new String[]{activity.getString(R.string.please_wait), activity.getString(R.string.downloading_ringtone)}, 4);
        dialog.show();

        PurchaseCallback callback = new PurchaseCallback(RingtoneAdapter.this, ringtone, dialog, viewHolder);
        RestClient.getApi(repository.context).purchaseRingtone(ringtone.id).enqueue(new BasicResponseCallback(repository, callback));
    }

    private void playRingtone(Ringtone ringtone, RingtoneViewHolder viewHolder) {
        NetworkChecker connection = new NetworkChecker(activity);
        if (!connection.isConnected()) {
            Toast.makeText(activity,activity.getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
            return;
        }

        // While a preparation is in flight, new play requests are dropped.
        if (!loading) {
            try {
                // Streams from the API unless a downloaded copy has a local file
                String path = RemoteConfig.getStringConfig("api_url") + "endpoints/ringtones/ringtone.php?id=" + ringtone.id;
                // For a downloaded ringtone, the store's copy replaces the argument. Its local
                // file is played only when that copy has a non-empty uri.
                if (ownership.isDownloaded(ringtone)) {
                    Ringtone downloaded = ownership.getRingtone(ringtone.id);
                    ringtone = downloaded;
                    if (downloaded.uri != null && !downloaded.uri.equals("")) {
                        path = repository.getFilePath(downloaded);
                    }
                }

                // The old player is released rather than reused. stopPending is cleared so that a
                // stop requested before this tap does not cancel the new preparation.
                player.release();
                player = null;
                stopPending = false;

                player = new MediaPlayer();
                player.setDataSource(activity, Uri.parse(path));
                // prepareAsync returns at once, and playback begins later in
                // RingtonePreparedListener.
                player.prepareAsync();

                loading = true;

                // The spinner appears only when the ringtone has no uri, which is the case where
                // it streams from the API URL.
                if (ringtone.uri == null || ringtone.uri.equals("")) {
                    viewHolder.playIcon.setVisibility(View.GONE);
                    viewHolder.playLoader.setVisibility(View.VISIBLE);
                }

                player.setOnPreparedListener(new RingtonePreparedListener(RingtoneAdapter.this, viewHolder));
                player.setOnCompletionListener(new RingtoneCompletionListener(RingtoneAdapter.this, viewHolder));
                AnalyticsHelper.trackScreen("Ringtone Play");

                // If another row was playing, its icon and progress are reset before this row
                // becomes current.
                if (currentHolder != null && currentHolder != viewHolder) {
                    currentHolder.playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
                    currentHolder.progress.setProgress(0);
                    currentHolder.progress.setVisibility(View.GONE);
                }

                currentHolder = viewHolder;

            }
            catch (Exception exception)  { exception.printStackTrace(); }

            // Set after the try block, so it is updated even when setup throws.
            playingRingtoneId = ringtone.id;
        }
    }

    /**
     * Row views for one ringtone. The visibility of moreIcon, downloadIcon and proIcon also serves
     * as the row's state, which the option button reads.
     */
    static final class RingtoneViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView category;
        LinearLayout playButton;
        ImageView playIcon;
        ProgressBar progress;
        ProgressBar playLoader;
        ImageView moreIcon;
        ImageView downloadIcon;
        LinearLayout proIcon;
        LinearLayout optionButton;

        RingtoneViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.title);
            category = (TextView)v.findViewById(R.id.category);
            playButton = (LinearLayout)v.findViewById(R.id.playButton);
            playIcon = (ImageView)v.findViewById(R.id.playIcon);
            progress = (ProgressBar)v.findViewById(R.id.progress);
            playLoader = (ProgressBar)v.findViewById(R.id.playLoader);
            moreIcon = (ImageView)v.findViewById(R.id.iconMore);
            downloadIcon = (ImageView)v.findViewById(R.id.iconDownload);
            proIcon = (LinearLayout)v.findViewById(R.id.iconPro);
            optionButton = (LinearLayout)v.findViewById(R.id.optionButton);
        }
    }

    /**
     * Trailing row shown while more ringtones can be loaded; it needs no binding.
     */
    static final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View v) {
            super(v);
        }
    }

}

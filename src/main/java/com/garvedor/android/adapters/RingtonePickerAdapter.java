/*
 * Lists ringtones for picking, where row 0 opens the main screen with a ringtones flag instead of
 * choosing a sound. Tapping any other row plays it through a single shared MediaPlayer, moves the
 * tick, and saves the choice. The choice goes to the contact's custom_ringtone column when
 * userData is given, or becomes the device default when settings may be written. During binding,
 * the first row matching the contact's ringtone, or the device default, records itself as the
 * initial selection. selectedPosition and selectedHolder are shared between binding and clicks.
 */
package com.garvedor.android.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedor.android.MainActivity_;
import com.garvedor.android.R;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.models.UserData;

import java.util.ArrayList;

public final class RingtonePickerAdapter extends RecyclerView.Adapter {
    /**
     * The holder currently showing the tick, kept so a new tap can hide it.
     */
    RingtoneViewHolder selectedHolder;
    Context context;
    /**
     * One player is kept. Each tap releases it and builds a new one, while stopPlayback only stops
     * it.
     */
    MediaPlayer player = new MediaPlayer();
    private ArrayList<Ringtone> ringtones = new ArrayList<>();
    RingtoneRepository ringtoneHelper;
    /**
     * Zero means nothing is selected yet, which works because row 0 is never a ringtone choice.
     * Once it is nonzero, bind stops searching for the initial match.
     */
    int selectedPosition = 0;
    UserData userData;

    /**
     * With no userData, picks set the device default ringtone.
     */
    public RingtonePickerAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
        ringtoneHelper = RingtoneRepository.getInstance();
    }

    /**
     * With userData, picks are written to that contact's record.
     */
    public RingtonePickerAdapter(Context context, ArrayList<Ringtone> ringtones, UserData userData) {
        this.context = context;
        this.ringtones = ringtones;
        this.userData = userData;
        ringtoneHelper = RingtoneRepository.getInstance();
    }

    @Override
    public final int getItemCount() {
        return ringtones.size();
    }

    /**
     * Stops only while playing and keeps the player, because the next tap releases and replaces
     * it.
     */
    public final void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ringtone_picker_item, viewGroup, false);
        return new RingtoneViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RingtoneViewHolder holder = (RingtoneViewHolder) viewHolder;
        final Ringtone ringtone = ringtones.get(position);
        // The first row opens the ringtones screen instead of selecting a ringtone
        if (position == 0) {
            holder.tickIcon.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(context, MainActivity_.class);
                    // Passes a boolean extra named "ringtones" to the started activity.
                    intent.putExtra("ringtones", true);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            // After a selection exists, only the row at selectedPosition shows the tick.
            if (selectedPosition != 0 && selectedPosition == position) {
                holder.tickIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickIcon.setVisibility(View.GONE);
            }
            // The search for the initial match compares URIs as strings. String.valueOf turns a
            // null default URI into "null" rather than throwing. A contact whose stored ringtone
            // is empty falls back to matching the device default.
            if (selectedPosition == 0) {
                if (userData == null) {
                    if (String.valueOf(ringtoneHelper.getDefaultRingtoneUri()).equals(ringtone.uri)) {
                        holder.tickIcon.setVisibility(View.VISIBLE);
                        selectedPosition = position;
                        selectedHolder = holder;
                    }
                } else if (userData.getRingtoneUri().equals("")) {
                    if (String.valueOf(ringtoneHelper.getDefaultRingtoneUri()).equals(ringtone.uri)) {
                        holder.tickIcon.setVisibility(View.VISIBLE);
                        selectedPosition = position;
                        selectedHolder = holder;
                    }
                } else if (ringtone.uri.equals(userData.getRingtoneUri())) {
                    holder.tickIcon.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                    selectedHolder = holder;
                } else {
                    holder.tickIcon.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The old tick is hidden first, so only the new row shows one.
                    if (selectedHolder != null) {
                        selectedHolder.tickIcon.setVisibility(View.GONE);
                    }
                    // The new sound is prepared synchronously on the calling thread. Any failure,
                    // such as a bad URI, is printed and the selection below still goes ahead.
                    try {
                        player.release();
                        player = null;
                        player = new MediaPlayer();
                        player.setDataSource(context, Uri.parse(ringtone.uri));
                        player.prepare();
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public final void onCompletion(MediaPlayer mediaPlayer) {
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // The new row's tick and position are recorded so later binds keep showing it.
                    holder.tickIcon.setVisibility(View.VISIBLE);
                    selectedHolder = holder;
                    selectedPosition = position;
                    if (userData != null) {
                        // The row at position 1 clears the contact's custom ringtone
                        if (position == 1) {
                            // putNull writes NULL into custom_ringtone for the contact matched by
                            // _id. notifyListeners then alerts the repository's listeners, and
                            // return skips the store below.
                            RingtoneRepository ringtoneRepository = ringtoneHelper;
                            Long contactId = userData.getContactId();
                            ContentValues contentValues = new ContentValues();
                            contentValues.putNull("custom_ringtone");
                            ringtoneRepository.context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id = ?", new String[]{String.valueOf(contactId)});
                            ringtoneRepository.notifyListeners();
                            return;
                        }
                        // Every other row stores its URI string as the contact's custom ringtone.
                        RingtoneRepository ringtoneRepository = ringtoneHelper;
                        Long contactId = userData.getContactId();
                        String uri = ringtone.uri;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("custom_ringtone", uri);
                        ringtoneRepository.context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id = ?", new String[]{String.valueOf(contactId)});
                        ringtoneRepository.notifyListeners();
                    } else if (ringtoneHelper.canWriteSettings(context)) {
                        // From the Sound settings: the picked ringtone becomes the phone's default
                        ringtoneHelper.setDefaultRingtone(Uri.parse(ringtone.uri));
                    }
                }
            });
        }
        // The title is set on every row, including the navigation row at 0.
        holder.nameText.setText(ringtone.title);
    }

    /**
     * Holds the row's name and its two mutually exclusive icons, the tick and the arrow.
     */
    final class RingtoneViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowIcon;
        TextView nameText;
        ImageView tickIcon;

        public RingtoneViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            tickIcon = (ImageView) view.findViewById(R.id.tick);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow);
        }
    }
}

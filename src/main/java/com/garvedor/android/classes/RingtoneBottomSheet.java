/*
 * Bottom sheet that shows one stored ringtone, loaded by the ID given to newInstance, and lets the
 * user preview it, make it the phone's default ringtone, assign it to contacts or delete it.
 * onCreate loads the ringtone and the repository, onCreateView builds and wires the controls, and
 * onActivityResult applies what the contact picker and the system ringtone picker launched from
 * those controls return. Playback uses one MediaPlayer that is replaced on each play and stopped
 * on pause and dismiss, while a Handler polls its position every 100 ms to drive the progress bar.
 */
package com.garvedor.android.classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedor.android.ContactPickerActivity_;
import com.garvedor.android.R;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;

import java.util.ArrayList;

public final class RingtoneBottomSheet extends android.support.design.widget.BottomSheetDialogFragment {

    /**
     * Null when the ID is not in the store; onCreateView then returns no view.
     */
    private Ringtone ringtone;
    private TextView contactsCountText;
    private RingtoneRepository repository;
    /**
     * Replaced on each play press, and the old instance is released first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Bound to the looper of the thread that constructs the fragment; the progress updates are
     * posted to it.
     */
    private Handler handler = new Handler();

    ImageView playIcon;
    ProgressBar progressBar;
    private LinearLayout playButton;

    /**
     * The ID travels in the arguments bundle under ringtoneID, so the fragment can be recreated by
     * the system with it.
     */
    public static RingtoneBottomSheet newInstance(int ringtoneId) {
        RingtoneBottomSheet bottomSheet = new RingtoneBottomSheet();

        Bundle args = new Bundle();
        args.putInt("ringtoneID", ringtoneId);
        bottomSheet.setArguments(args);

        return bottomSheet;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments set by newInstance.
        int ringtoneID = getArguments().getInt("ringtoneID");

        // get ringtone from database
        RingtoneStore ringtoneStore = RingtoneStore.getInstance(getContext());
        ringtone = ringtoneStore.getRingtone(ringtoneID);

        // close if ringtone does not exists
        if (ringtone == null) {
            // Dismissing does not end onCreate, so ringtone stays null and onCreateView has to
            // check for it.
            super.dismiss();
        }

        repository = RingtoneRepository.getInstance();
    }

    @Override
    public final void onPause() {
        super.onPause();

        stopPlayback();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // dismissed in onCreate: there is no ringtone to show
        if (ringtone == null) {
            return null;
        }
        View layoutView = inflater.inflate(R.layout.ringtone_bottom_sheet, container, false);

        TextView title = (TextView) layoutView.findViewById(R.id.title);
        TextView category = (TextView) layoutView.findViewById(R.id.category);

        contactsCountText = (TextView) layoutView.findViewById(R.id.setAsContactsText);

        // Controls
        RelativeLayout setAsContactsButton = (RelativeLayout) layoutView.findViewById(R.id.setAsContactsButton);
        final RelativeLayout mainRingtoneButton = (RelativeLayout) layoutView.findViewById(R.id.mainRingtoneButton);
        RelativeLayout removeButton = (RelativeLayout) layoutView.findViewById(R.id.removeButton);
        RelativeLayout cancelButton = (RelativeLayout) layoutView.findViewById(R.id.cancelButton);
        playButton = (LinearLayout) layoutView.findViewById(R.id.playButton);
        playIcon = (ImageView) layoutView.findViewById(R.id.playIcon);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.progress);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(getResources().getColor(ThemeUtils.getThemeColor(getContext())));
        // The play button is an oval filled with the current theme color.
        playButton.setBackgroundDrawable(shape);

        updateContactsCount();

        // The yellow theme uses black icons and other themes use white ones; the same choice
        // recurs at every play and stop icon swap.
        playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);

        final AppCompatCheckBox mainRingtoneCheckBox = (AppCompatCheckBox) layoutView.findViewById(R.id.mainRingtoneCheckBox);

        // Fill values
        repository.getContactIds(ringtone);

        // The box is checked before its listener is attached, so this initial state does not
        // trigger the settings logic below.
        if (repository.isDefaultRingtone(ringtone)) {
            mainRingtoneCheckBox.setChecked(true);
        }

        setAsContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1990 routes the picker's result back to onActivityResult; the
                // repository's contact IDs for this ringtone go along under the contacts extra.
                Intent i = new Intent(getContext(), ContactPickerActivity_.class);
                i.putExtra("contacts",repository.getContactIds(ringtone));
                startActivityForResult(i, 1990);
            }
        });
        mainRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row toggles the checkbox, which then runs the checked-change listener.
                mainRingtoneCheckBox.setChecked(!mainRingtoneCheckBox.isChecked());
            }
        });
        // Ringtone settings
        mainRingtoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Without permission to write system settings the toggle is undone; the listener
                // is removed around setChecked so the revert does not call this method again.
                if (!repository.canWriteSettings(getContext())) {
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!checked);
                    compoundButton.setOnCheckedChangeListener(this);
                    return;
                }
                if (checked) {
                    // Checking makes this ringtone the system default ringtone, then refreshes the
                    // repository.
                    RingtoneManager.setActualDefaultRingtoneUri(repository.context, RingtoneManager.TYPE_RINGTONE, Uri.parse(ringtone.uri));
                    repository.refresh();
                } else {

                    // Unchecking restores the saved default_ringtone_uri when one is stored and
                    // differs from the current default; otherwise the user picks a new default in
                    // the system picker, whose result arrives under request code 1991.
                    if (!Preferences.getString("default_ringtone_uri", "").equals("") && !Preferences.getString("default_ringtone_uri", "").equals(String.valueOf(repository.getDefaultRingtoneUri()))) {
                        repository.resetDefault();
                    } else {
                        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringtone));
                        i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                        i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                        startActivityForResult(i, 1991);
                    }
                }
            }
        });

        // remove
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repository.deleteRingtone(ringtone);

                Toast.makeText(getContext(), getString(R.string.removed_ringtone), Toast.LENGTH_SHORT).show();

                dismiss();
            }
        });

        // play
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while playing acts as stop; otherwise a fresh player is built for this
                // ringtone.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_stop_black : R.drawable.icon_ringtone_stop_white);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);

                    try {
                        // The previous player is released before it is replaced, because a
                        // released MediaPlayer cannot be used again.
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();

                        mediaPlayer.setDataSource(getContext(), Uri.parse(repository.getFilePath(ringtone)));
                        // prepare() is synchronous, so loading finishes on this thread before
                        // start.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The completion listener restores the play icon and hides the progress
                        // bar when the clip ends on its own.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);

                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        // Errors while loading or starting are only logged, and the sheet stays
                        // open.
                        e.printStackTrace();
                    }

                    // Starts the progress polling loop, which stops by itself once the player is
                    // no longer playing.
                    updateProgress();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Ringtone information
        title.setText(ringtone.title);
        category.setText(ringtone.category);

        return layoutView;
    }

    /**
     * Appends the assigned contact count in parentheses, so 3 contacts give the label followed by
     * (3); a count of zero shows the bare label.
     */
    private void updateContactsCount() {
        int count = repository.countContacts(ringtone);
        String contactsText = getString(R.string.ringtone_assign_to_contacts);

        if (count > 0) {
            contactsText += " (" + count + ")";
        }

        contactsCountText.setText(contactsText);
    }

    /**
     * Acts only while the player is playing, so after completion or with an idle player nothing
     * changes; otherwise it resets the icon and progress bar.
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

            playIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_ringtone_play_black : R.drawable.icon_ringtone_play_white);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateProgress() {
        // update progress
        int progress = (int) (((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * 100);
        progressBar.setProgress(progress);

        // Reschedules itself every 100 ms while playing; the chain ends on the first poll after
        // stop or completion.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateProgress();
                }
            };
            handler.postDelayed(notification, 100L);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Playback is stopped before the dialog goes away, so audio does not continue after the
        // sheet closes.
        stopPlayback();

        super.onDismiss(dialog);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1990 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> contacts = data.getStringArrayListExtra("contacts");

                // clear this ringtone from all contacts, then assign it to the picked ones
                ContentValues clearValues = new ContentValues();
                // Clearing by matching URI means contacts left unselected in the picker lose the
                // ringtone, and an empty selection leaves no contact with it.
                clearValues.putNull("custom_ringtone");
                repository.context.getContentResolver()
                        .update(ContactsContract.Contacts.CONTENT_URI, clearValues, "custom_ringtone = ?",
                                new String[]{ringtone.uri});

                if (contacts.size() > 0) {
                    for (String contactId : contacts) {
                        ContentValues values = new ContentValues();
                        values.put("custom_ringtone", ringtone.uri);
                        repository.context.getContentResolver()
                                .update(ContactsContract.Contacts.CONTENT_URI, values, "_id = ?", new String[]{contactId});
                    }
                }

                // The repository is refreshed before the label is recounted from it.
                repository.refresh();
                updateContactsCount();
            }
        } else if (requestCode == 1991 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Nothing changes when the picker returns no URI.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    repository.setDefaultRingtone(uri);

                    Toast.makeText(getContext(), getString(R.string.assigned_default_ringtone), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

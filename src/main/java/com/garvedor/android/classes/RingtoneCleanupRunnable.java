/*
 * Removes every ringtone in the repository's database through deleteRingtone, which also clears
 * contact assignments, media store rows and files. It then tries to delete the ringtone folder.
 * Nothing happens when the database holds no ringtones.
 */
package com.garvedor.android.classes;

import android.os.Environment;

import com.garvedor.android.models.Ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class RingtoneCleanupRunnable implements Runnable {
    final RingtoneRepository repository;

    RingtoneCleanupRunnable(RingtoneRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run() {
        ArrayList<Ringtone> ringtones = this.repository.database.getAllRingtones();
        if (ringtones.size() > 0) {
            Iterator<Ringtone> it = ringtones.iterator();
            while (it.hasNext()) {
                this.repository.deleteRingtone(it.next());
            }
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + this.repository.folderName);
                if (file.isDirectory()) {
                    // File.delete only removes an empty directory, so the folder stays if anything
                    // else is left in it; any exception is ignored.
                    file.delete();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

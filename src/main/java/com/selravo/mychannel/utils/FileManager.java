/*
 * Saves a VideosList to the app's private storage with Java serialization, and can read it back or
 * delete it, always keyed by file name.
 */
package com.selravo.mychannel.utils;

import android.content.Context;

import com.selravo.mychannel.model.VideosList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    public FileManager() {}

    /**
     * Overwrites any file with that name. Write errors are swallowed, so the caller cannot tell
     * whether the save happened.
     */
    public void save(final Context context, final VideosList videoList, String fileName) {
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(videoList);
        }
        catch (IOException ignored) {}
    }

    /**
     * Returns null when the file is missing or unreadable, or when it holds a class that cannot be
     * found.
     */
    public VideosList read(final Context context, String fileName) {
        VideosList videoList = null;
        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            videoList = (VideosList) is.readObject();
        }
        catch (IOException | ClassNotFoundException ignored) {}
        return videoList;
    }

    public void delete(final Context context, String fileName) {
        // Does nothing when the file is absent, and the result of delete is ignored.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        if (file.exists())
            file.delete();
    }

}

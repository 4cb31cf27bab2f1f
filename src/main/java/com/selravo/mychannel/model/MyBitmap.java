package com.selravo.mychannel.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A thumbnail that can be written with the VideosList that holds it. The bitmap is written as
 * PNG bytes and decoded again when the list is read back.
 */
public class MyBitmap implements Serializable {

    public transient Bitmap image;

    public MyBitmap(Bitmap image) {
        this.image = image;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        byte[] bytes = null;
        if (image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bytes = stream.toByteArray();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] bytes = (byte[]) in.readObject();
        if (bytes != null)
            image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

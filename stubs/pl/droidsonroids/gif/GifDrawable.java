package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (the served library's native decoder cannot load
 * on the JVM): decodes the picture's first frame with Android's own BitmapFactory and shows it
 * still. Data that is no picture throws IOException, as the real class does.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), check(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    public GifDrawable(File file) throws IOException {
        this(read(file));
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    private static Bitmap check(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        return bitmap;
    }
}

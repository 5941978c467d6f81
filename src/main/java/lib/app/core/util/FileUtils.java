/*
 * UTF-8 file and stream helpers plus a thumbnail encoder; readFile and HttpClient both decode text
 * through readStream. Errors in writing and reading are logged, not thrown. readFile returns an
 * empty string both for a missing file and for a failed read.
 */
package lib.app.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** A WeChat thumbnail, which must stay under 64 KB: at most 100 px a side, so at most 40 KB of pixels. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // The scale shrinks the longer side to 100 px and never enlarges: 400 x 200 gives 0.25 and
        // a 100 x 50 thumbnail, while 80 x 60 keeps scale 1.
        float scale = Math.min(1f, 100f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max keeps very thin images at least 1 px wide: 1000 x 3 scales the short side to
        // 0.3, which would otherwise round to 0.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static void writeFile(String content, String path, boolean append) {
        File file = new File(path);
        // Missing parent folders are created first, so opening the stream does not fail for lack
        // of them.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.log("writeFile error:" + e.getMessage());
        }
    }

    public static String readFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) return "";
        try (FileInputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            Logger.log("readFile error:" + e.getMessage());
            return "";
        }
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        // Decoding once at the end keeps a multi-byte character intact when it spans two 4096-byte
        // reads.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

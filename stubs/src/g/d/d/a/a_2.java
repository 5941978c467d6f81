// Stand-in for the reader of the channel info packed into the apk (a packer's SDK, not served):
// it reads the app's asset file "channel" ("" when there is none).
package g.d.d.a;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class a_2 {

    public static String e(Context context) {
        try (InputStream in = context.getAssets().open("channel")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}

// Stand-in for the init config (and its builder) of the obfuscated media SDK of media type 2 (not served): it keeps the values.
package g.i.a.a;

import android.content.Context;

public class e_2 {

    public String appId;
    public String appParams;
    public String channel;
    public boolean debug;

    public static class a_2 {

        private final e_2 config = new e_2();

        public static a_2 b(Context context) {
            return new a_2();
        }

        public a_2 d(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 e(String appParams) {
            config.appParams = appParams;
            return this;
        }

        public a_2 c(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 f(boolean debug) {
            config.debug = debug;
            return this;
        }

        public e_2 a() {
            return config;
        }
    }
}

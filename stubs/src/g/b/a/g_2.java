// Stand-in for the pay-and-login helper (an outside SDK, not served): one instance that keeps the listener.
package g.b.a;

public class g_2 {

    private static final g_2 INSTANCE = new g_2();

    public e_2 listener;

    public static g_2 d() {
        return INSTANCE;
    }

    public void a(e_2 listener) {
        this.listener = listener;
    }
}

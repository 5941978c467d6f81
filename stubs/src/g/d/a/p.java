// Stand-in for the init config of the obfuscated media SDK of media type 1 (not served): it keeps app id and channel;
// the SDK's switches have nothing to switch here.
package g.d.a;

public class p {

    public final String appId;
    public final String channel;

    public p(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void x0(int value) {
    }

    public void t0(boolean value) {
    }

    public void r0(boolean value) {
    }

    public void s0(boolean value) {
    }

    public void u0(boolean value) {
    }
}

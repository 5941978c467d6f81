// Stand-in for the QR scanner library's config (the camera scanner is a device, absent here): it keeps the beep flag only.
package g.m.a.b;

import java.io.Serializable;

public class a_2 implements Serializable {

    public boolean playBeep = true;

    public void k(boolean playBeep) {
        this.playBeep = playBeep;
    }
}

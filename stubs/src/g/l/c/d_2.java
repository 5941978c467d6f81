// Stand-in for the QQ sign-in SDK's error (not served): code, message, detail.
package g.l.c;

public class d_2 {

    public int a;
    public String b;
    public String c;

    public d_2(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}

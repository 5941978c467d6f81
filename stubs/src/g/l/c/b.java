// Stand-in for the QQ sign-in SDK's listener (not served): a(error), b(response), onCancel().
package g.l.c;

public interface b {

    void a(d_2 error);

    void b(Object response);

    void onCancel();
}

// Stand-in for the pay-and-login helper's listener (an outside SDK, not served).
package g.b.a;

public interface e_2 {

    void a(boolean success, c_2 loginResult);

    void b(c_2 loginResult);

    void c(c_2 loginResult);
}

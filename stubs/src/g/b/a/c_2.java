// Stand-in for the pay-and-login helper's login result (an outside SDK, not served).
package g.b.a;

public class c_2 {
}

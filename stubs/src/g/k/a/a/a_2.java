// Stand-in for the channel enum of the obfuscated media SDK of media type 4 (not served).
package g.k.a.a;

public enum a_2 {
    CHANNEL_TENCENT
}

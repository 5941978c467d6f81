// Stand-in for the JVerification SDK's login page config (one-key sign-in, not served): it keeps the page texts.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {

    public String navText;
    public String logBtnText;

    public static class Builder {

        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}

// Stand-in for AndroidEventBus's ThreadMode (not served): where a subscriber runs.
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST, ASYNC
}

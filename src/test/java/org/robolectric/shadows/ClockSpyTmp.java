package org.robolectric.shadows;
public class ClockSpyTmp {
    public static void install() {
        ShadowPausedSystemClock.addListener(new ShadowPausedSystemClock.Listener() {
            public void onClockAdvanced(java.time.Duration d) {
                if (d.toMillis() > 30) new Throwable("CLOCKJUMP " + d).printStackTrace(System.out);
            }
        });
    }
}

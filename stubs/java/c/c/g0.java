package c.c;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK's entry point, whose real package and dependencies can't
 * be had here. It keeps what the app sets on its init builder; no notification is ever received.
 */
public class g0 {
    public enum m { Notification }

    public static class f {
        public final Context context;
        public m i;
        public boolean f;
        public boolean started;

        f(Context context) {
            this.context = context;
        }

        public void a() {
            started = true;
        }
    }

    public static f builder;
    public static final g0 settings = new g0();
    public boolean h = true;

    public static f d(Context context) {
        return builder = new f(context);
    }

    public static g0 i() {
        return settings;
    }
}

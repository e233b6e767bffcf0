package so.ofo.bluetooth;

public final class R {
    public static final class string{
        public static final int app_name = 0x7f08003f;
    }
    public static final class color{
        public static final int colorAccent = 0x7f0c001a;
        public static final int colorPrimary = 0x7f0c001b;
        public static final int colorPrimaryDark = 0x7f0c001c;
    }
}

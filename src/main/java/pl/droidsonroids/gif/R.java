package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772400;
        public static final int gifSource = 2130772398;
        public static final int isOpaque = 2130772399;
        public static final int loopCount = 2130772401;
    }
    public static final class styleable {
        public static final int[] GifTextureView;
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        static {
            GifTextureView = new int[]{R.attr.gifSource, R.attr.isOpaque};
            GifView = new int[]{R.attr.freezesAnimation, R.attr.loopCount};
        }
    }
}

package video.yixia.tv.playcorelib;

public final class R {

}

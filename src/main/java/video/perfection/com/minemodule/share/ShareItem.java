package video.perfection.com.minemodule.share;

/**
 * One target of a share sheet: its label, icon and share way code.
 */
public class ShareItem {
    public String title;
    public int iconRes;
    public int shareWay;

    public ShareItem(String title, int iconRes, int shareWay) {
        this.title = title;
        this.iconRes = iconRes;
        this.shareWay = shareWay;
    }
}

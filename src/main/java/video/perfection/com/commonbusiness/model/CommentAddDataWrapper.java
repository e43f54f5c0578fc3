/*
 * Gson target for the reply to posting a comment: the comment under "info" and an int status under
 * "ret", which stays 0 when its key is absent; toString prints both.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentAddDataWrapper {
    @Expose
    @SerializedName("info")
    private CommentBean comment;
    @Expose
    @SerializedName("ret")
    private int ret;

    public int getRet() {
        return ret;
    }

    public CommentBean getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "CommentAddDataWrapper{" + "comment=" + this.comment + ", ret=" + this.ret + '}';
    }
}

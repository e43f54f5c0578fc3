package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Pairs the comment read from "info" with the int ret, which stays 0 if never filled.
 */
public class CommentAddDataWrapper {
    @a_2
    @c_2(a = "info")
    private CommentBean comment;
    @a_2
    @c_2(a = "ret")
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

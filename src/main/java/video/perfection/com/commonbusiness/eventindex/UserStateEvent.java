/*
 * Holds a user id with login and vip flags. There is no constructor with arguments, so the id
 * starts null and both flags start false until the setters run.
 */
package video.perfection.com.commonbusiness.eventindex;

public class UserStateEvent {
    private String userId;
    private boolean login;
    private boolean vip;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}

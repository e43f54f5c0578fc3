package video.perfection.com.commonbusiness.model.nba;

import java.io.Serializable;

public class NBAMatchDetailBean implements Serializable {

    public static class PayloadBean implements Serializable {

        public static class GameProfileBean implements Serializable {
        }
    }
}

package video.perfection.com.commonbusiness.model.nba;

import java.io.Serializable;

public class TeamInfoBean implements Serializable {
}

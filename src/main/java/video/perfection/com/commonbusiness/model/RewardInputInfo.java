package video.perfection.com.commonbusiness.model;

import java.io.Serializable;

public class RewardInputInfo implements Serializable {
}

package video.perfection.com.commonbusiness.model.charge;

import java.io.Serializable;

public class PayOrderBean implements Serializable {
}

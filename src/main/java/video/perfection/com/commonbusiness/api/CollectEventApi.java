package video.perfection.com.commonbusiness.api;

import e.c.c_2;
import e.c.e_2;
import e.c.o;

import io.reactivex.l_2;

import org.json.JSONObject;

public interface CollectEventApi {

    /**
     * The whole event travels as one JSONObject value named params.
     */
    @o(a = "collect/event")
    @e_2
    l_2<BaseResponse<SimpleResult>> collectEvent(@c_2(a = "params") JSONObject body);
}

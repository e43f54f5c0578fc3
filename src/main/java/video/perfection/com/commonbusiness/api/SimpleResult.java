package video.perfection.com.commonbusiness.api;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Payload for endpoints that answer with a status only. returnCode stays 0 if never set.
 */
public class SimpleResult {

    @c_2(a = "ret")
    @a_2
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}

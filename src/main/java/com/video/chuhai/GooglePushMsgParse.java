/*
 * Returns the same message, now filled in, when CustomPushMsgParse succeeds, and null for a null
 * message or a failed parse.
 */
package com.video.chuhai;

import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;

public class GooglePushMsgParse implements IMsgParser<IMessage<GoogleMessage>> {

    @Override
    public IMessage parse(IMessage<GoogleMessage> message) {

        if (null != message && CustomPushMsgParse.parse(message)) {
            return message;
        }else {
            return null;
        }
    }


}

package com.lanveto.push;

/** turns a channel's raw message into the app's message (null: not a message the app can show) */
public interface IMsgParser<T> {
    IMessage parse(T message);
}

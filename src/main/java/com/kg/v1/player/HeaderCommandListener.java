package com.kg.v1.player;

interface HeaderCommandListener {
    /**
     * Passed by the header when the user icon or name is clicked. The returned value is not used
     * there.
     */
    int COMMAND_HEADER_CLICK = 0x08;
    int COMMAND_1 = 0x01;
    int COMMAND_2 = 0x02;
    int COMMAND_3 = 0x03;
    int COMMAND_4 = 0x04;
    int COMMAND_5 = 0x05;
    int COMMAND_6 = 0x06;
    int COMMAND_7 = 0x07;
    int COMMAND_9 = 0x09;

    int simpleCommandFromHeaderView(int action);
}

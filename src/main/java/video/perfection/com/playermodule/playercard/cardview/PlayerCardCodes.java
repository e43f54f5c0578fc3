/*
 * Holds the shared int action codes that card views send. PlayerReplyCommentCardImpl passes
 * CODE_6, CODE_13, CODE_14 and CODE_16 to sendAction, and receivers compare them by value only.
 */
package video.perfection.com.playermodule.playercard.cardview;

public interface PlayerCardCodes {
    int CODE_RRIGHT_SLIDE_OUT = 99;

    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_10 = 10;
    int CODE_11 = 11;
    int CODE_12 = 12;
    // 删除评论项
    int CODE_13 = 13;
    // 举报某些评论项
    int CODE_14 = 14;
    int CODE_15 = 15;
    // 复制评论内容
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_17_ALT = 17;
    int CODE_18 = 18;

    int CODE_100 = 100;
    int CODE_101 = 101;


    int CODE_1000 = 1000;
}

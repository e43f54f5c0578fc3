/*
 * Reports a top scroll height and maps a state code through resolveState.
 */
package video.perfection.com.playermodule.player;

public interface PlayerViewState {

    int STATE_A = 0x1;
    int STATE_B = 0x2;
    int STATE_C = 0x3;

    int FLAG_D = 0x0901;
    int getTopScrollHeight();

    int resolveState(int state);
}

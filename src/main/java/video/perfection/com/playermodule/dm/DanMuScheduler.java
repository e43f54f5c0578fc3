/*
 * Holds every comment on screen and assigns each new one to one of four rows. `drawItems` runs
 * once per frame: it draws items, retires those that have left, and calls the RefillListener when
 * a row has room. The listener answers with `addItem`, after checking `canAddItem`, so new items
 * arrive at the pace old ones clear.
 */
package video.perfection.com.playermodule.dm;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.kg.v1.util2.ScreenUtils;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class DanMuScheduler {

    /**
     * Latest item placed on each of the four rows. Null means the row is free.
     */
    private DanMuItem[] tracks;

    private final List<DanMuItem> items;

    private RefillListener listener;

    private volatile boolean exitDraw = false;

    DanMuScheduler(RefillListener listenerIn) {
        listener = listenerIn;
        tracks = new DanMuItem[4];
        items = Collections.synchronizedList(new LinkedList<DanMuItem>());
    }

    /**
     * Picks the first empty row; if none is empty, the row whose latest item's right edge is
     * furthest left. Example: edges 900, 500, 700, 650 choose row 1.
     */
    private int findFreeTrack() {
        int min = 0;
        for (int i = 0; i < 4; i++) {
            if (tracks[i] == null) {
                return i;
            } else if (tracks[min].getRightEdge() > tracks[i].getRightEdge()) {
                min = i;
            }
        }
        return min;
    }

    public void setExitDraw(boolean exitDraw) {
        this.exitDraw = exitDraw;
    }

    public void clearItems() {
        Iterator<DanMuItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            iterator.next().reset();
            iterator.remove();
        }
        for (int i = 0; i < 4; i++) {
            tracks[i] = null;
        }
    }

    public void addItem(@NonNull DanMuItem item) {
        if (item == null) {
            return;
        }
        item.prepare();
        int track = findFreeTrack();
        item.setTrack(track);
        tracks[track] = item;
        items.add(item);
    }

    public boolean drawItems(Canvas canvas) {
        // Returning false tells the view to stop its frame loop until a new item restarts it.
        if (items.isEmpty()) {
            requestItem();
            if (Logger.isDebug()) {
                Logger.d(DanMuView.TAG, "no drawing task");
            }
            return false;
        }
        boolean fresh = false;
        Iterator<DanMuItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (exitDraw) {
                if (Logger.isDebug()) {
                    Logger.d(DanMuView.TAG, "exitDraw is true");
                }
                return false;
            }
            DanMuItem item = iterator.next();
            item.draw(canvas);
            if (item.isOffScreen()) {
                item.reset();
                iterator.remove();
            }
            if (exitDraw) {
                return false;
            }
        }
        // a new item is requested when a track is empty, was just freed, or its last item has moved far enough
        for (int i = 0; i < 4; i++) {
            // Released rows are set to null and count as open. `tryTriggerNext` is only polled
            // until the first open row is found, so each frame requests at most one item while
            // still clearing every released row.
            if (tracks[i] != null){
                if(tracks[i].isReleased()){
                    tracks[i] = null;
                }else if (fresh || !tracks[i].tryTriggerNext()) {
                    continue;
                }
            }
            fresh = true;
        }
        if (fresh) {
            requestItem();
        }
        return true;
    }

    public boolean canAddItem() {
        int track = findFreeTrack();
        // Room exists when the chosen row is empty or its latest item's right edge is left of
        // three quarters of the short side, e.g. below 810 on a 1080 px short side.
        return tracks[track] == null || tracks[track].getRightEdge() < ScreenUtils.getShortSide() * 3 / 4;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    private void requestItem() {
        if (listener != null) {
            listener.onItemNeeded();
        }
    }

    public interface RefillListener {
        void onItemNeeded();
    }
}

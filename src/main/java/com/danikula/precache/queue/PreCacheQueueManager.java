/*
 * Keeps waiting and running pre-cache requests under one monitor, so both lists and the statuses
 * change together. Callers queue with addTasks, call nextTask until it returns null to start work,
 * and call finishTask when one ends, which frees a running slot.
 */
package com.danikula.precache.queue;

import com.lanvevio.core.precache.PreCacheModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pre-cache requests waiting and running: priority ones first, at most MAX_RUNNING at a time, and
 * a url is queued once.
 */
public class PreCacheQueueManager {
    static final int MAX_RUNNING = 2;

    private final LinkedList<PreCacheModel> waiting = new LinkedList<>();
    private final List<PreCacheModel> running = new ArrayList<>();

    public synchronized void addTasks(List<PreCacheModel> tasks) {
        if (tasks == null) {
            return;
        }
        for (PreCacheModel task : tasks) {
            // contains uses the model's equals, so a model already waiting or running is skipped
            // instead of queued twice.
            if (task == null || waiting.contains(task) || running.contains(task)) {
                continue;
            }
            task.setStatus(PreCacheModel.STATUS_PENDING);
            if (task.getType() == PreCacheModel.TYPE_PRIORITY) {
                // Each priority task goes to the front, so later ones run first: adding A
                // priority, B normal, C priority queues C, A, B.
                waiting.addFirst(task);
            } else {
                waiting.addLast(task);
            }
        }
    }

    public synchronized boolean canSubmit() {
        return !waiting.isEmpty() && running.size() < MAX_RUNNING;
    }

    /**
     * The next request, now counted as running; null when none may start.
     */
    public synchronized PreCacheModel nextTask() {
        // Returns null when nothing waits or two tasks already run.
        if (!canSubmit()) {
            return null;
        }
        PreCacheModel task = waiting.removeFirst();
        task.setStatus(PreCacheModel.STATUS_RUNNING);
        running.add(task);
        return task;
    }

    public synchronized void finishTask(String uri, PreCacheModel task) {
        running.remove(task);
        waiting.remove(task);
    }

    public synchronized void release() {
        // Empties both lists without touching model statuses.
        waiting.clear();
        running.clear();
    }
}

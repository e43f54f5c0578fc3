package com.kg.v1.download.core;

import java.util.List;

/**
 * Decides whether an entry may start while the given entries are running.
 */
public interface TaskInterceptor<T> {
    boolean intercept(T task, List<T> running);
}

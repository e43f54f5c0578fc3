package com.kg.v1.download.core;

/**
 * Orders waiting queue entries; the third argument is the entry running now, if the caller has one.
 */
public interface TaskComparator<T> {
    int compare(T lhs, T rhs, T current);
}

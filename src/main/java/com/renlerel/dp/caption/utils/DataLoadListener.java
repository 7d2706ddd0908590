/*
 * Callback interface whose single method signals that the database is ready.
 */
package com.renlerel.dp.caption.utils;

public interface DataLoadListener {
    void onDatabaseReady();
}

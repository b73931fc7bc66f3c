/*
 * Holds the base file name of the database; AideMsgDatabase appends the user id to it.
 */
package com.welvetra.recall.android.aide.db;

public class AideDbConfig {
    public static final String DB_NAME = "aide";
}

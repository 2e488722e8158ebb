/*
 * Unchecked exception describing a database name that differs from the one a helper saw at
 * construction. BaseDbHelper builds it with a message and logs it.
 */
package com.smart.bra.business.db.core;

public class DatabaseChangedException extends RuntimeException{

    private static final long serialVersionUID = 1665252754209328144L;

    public DatabaseChangedException() {
        super("The database file path changed.");
    }

    public DatabaseChangedException(final String detailMessage) {
        super(detailMessage);
    }

    public DatabaseChangedException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DatabaseChangedException(final Throwable throwable) {
        super(throwable);
    }
}

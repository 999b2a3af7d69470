/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the checked exception of every database call.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}

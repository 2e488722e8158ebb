/*
 * Checked exception with the four usual constructors. BaseWorker catches it from a connector send
 * and maps it to the signed-out response code.
 */
package com.selvolor.common.cc.data.exception;

/**
 * 用户改变异常
 */
public class UserChangedException extends Exception {

    /**
     * Fixed serialization id, so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 3329303341219914694L;

    /**
     * UserChangedException
     */
    public UserChangedException() {
        super("A UserChangedException has occurred.");
    }

    /**
     * UserChangedException
     * 
     * @param detailMessage
     */
    public UserChangedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * UserChangedException
     * 
     * @param detailMessage
     * @param throwable
     */
    public UserChangedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * UserChangedException
     * 
     * @param throwable
     */
    public UserChangedException(Throwable throwable) {
        super(throwable);
    }

}

/*
 * Wraps a throwable as the cause of a new exception and prints its stack trace, giving callers one
 * place to report recoverable errors.
 */
package com.renterio.freego.scan.qrcode;

public class NonFatalException extends Exception {

    private NonFatalException(Throwable throwable) {
        initCause(throwable);
    }

    /**
     * 记录非致命异常
     *
     * @param cause 原始异常
     */
    public static void report(Throwable cause) {
        NonFatalException causedByException = new NonFatalException(cause);

        //这里可以调用上报的函数
        causedByException.printStackTrace();
    }
}

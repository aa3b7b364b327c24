/*
 * Checked exception that keeps its message in its own field and returns it from both getMessage
 * and toString.
 */
package com.calbelia.tankev.model.exceptions;

public class ExceptionGeneral extends Exception {

    String messageToRet = "";

    public ExceptionGeneral(String message) {
        this.messageToRet = message;
    }

    @Override
    public String getMessage() {
        return messageToRet;
    }

    @Override
    public String toString() {
        return messageToRet;
    }

}

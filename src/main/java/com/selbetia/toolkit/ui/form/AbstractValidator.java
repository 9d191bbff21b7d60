/*
 * Base validator that keeps the error message a form item shows when isValid returns false.
 */
package com.selbetia.toolkit.ui.form;

abstract class AbstractValidator implements iM3FormValidator {

    private String mMessage;

    public AbstractValidator(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

}

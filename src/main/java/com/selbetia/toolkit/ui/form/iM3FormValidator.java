/*
 * One rule a form item's value must pass, with the message shown when it does not.
 */
package com.selbetia.toolkit.ui.form;

public interface iM3FormValidator {

    boolean isValid(String value);

    String getMessage();
}

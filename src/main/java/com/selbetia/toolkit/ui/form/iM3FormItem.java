/*
 * A field of an iM3Form: holds a string value and the validators that check it.
 */
package com.selbetia.toolkit.ui.form;

import java.util.List;

public interface iM3FormItem {

    String getValue();

    void setValue(String value);

    void addValidator(iM3FormValidator validator);

    void removeValidator(iM3FormValidator validator);

    List<iM3FormValidator> getValidators();

    /**
     * @return true when every validator accepts the current value
     */
    boolean validate();
}

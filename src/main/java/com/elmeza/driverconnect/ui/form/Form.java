/*
 * Extends the toolkit form with two helpers. The first toggles a field's required state by adding
 * or removing NotEmptyValidator and setting or clearing the required hint. The second appends
 * items in bulk and creates the item list on first use.
 */
package com.elmeza.driverconnect.ui.form;

import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3FormItem;
import com.selbetia.toolkit.ui.form.iM3FormValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Form class
 * <p/>
 * Adds not empty validation when required
 */
public class Form extends iM3Form {
    public void setFieldRequired(iM3FormEditText field, boolean required) {
        if (required) {
            field.setHint(R.string.common_required_hint);
            field.addValidator(new NotEmptyValidator());
        } else {
            field.setHint(null);
            // Remove NotEmptyValidator
            for (iM3FormValidator validator : field.getValidators()) {
                // Matching is by exact class, so subclasses of NotEmptyValidator and all other
                // validators, such as email or phone, stay attached.
                Class<?> klass = validator.getClass();
                if (NotEmptyValidator.class == klass) {
                    field.removeValidator(validator);
                }
            }
        }
    }

    public iM3Form addItems(List<iM3FormItem> formItems) {
        if (getItems() == null) {
            setItems(new ArrayList<iM3FormItem>());
        }
        getItems().addAll(formItems);
        // Returns the form itself so calls can be chained.
        return this;
    }
}

/*
 * Groups form items in order and validates them together. validateAll calls each item's own
 * validate, so every failing item shows its own error. With getAll true it keeps going to mark
 * every failing field; with false it stops at the first failure. hasValuesForItems checks only the
 * items passed to it, not the form's list.
 */
package com.selbetia.toolkit.ui.form;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Notes</b>
 * <ul>
 * <li>A helper class for conveniently providing simple forms and easy to use validation for each of the items</li>
 * </ul>
 *
 */
public class iM3Form {
    /**
     * List of items to validate
     */
    private List<iM3FormItem> mItems = new ArrayList<>();

    public iM3Form() {
        super();
    }

    /**
     * Appends the specified item
     *
     * @param item The form item to append
     * @return Instance of the Form
     */
    public iM3Form addItem(iM3FormItem item) {
        // Duplicates are not checked, so an item added twice is validated twice.
        mItems.add(item);
        return this;
    }

    /**
     * Appends the specified item with validators
     *
     * @param item The form item to append
     * @return Instance of the Form
     */
    public iM3Form addItem(iM3FormItem item, iM3FormValidator...validators) {
        // Validators are attached to the item itself before it is added, so they also run when the
        // item's validate is called outside the form.
        for (iM3FormValidator validator : validators) {
            item.addValidator(validator);
        }
        mItems.add(item);
        return this;
    }

    /**
     * Removes an item from the form
     *
     * @param item The item to remove
     * @return Instance of the Form
     */
    public iM3Form removeItem(iM3FormItem item) {
        mItems.remove(item);
        return this;
    }

    /**
     * Gets the list of items that has been added to this form
     *
     * @return List of items in the form
     */
    public List<iM3FormItem> getItems() {
        // Returns the live list, so changes made to it affect later validateAll calls.
        return mItems;
    }

    /**
     * Sets the list of items for validation
     *
     * @param items Items to act on
     * @return Instance of the Form
     */
    public iM3Form setItems(List<iM3FormItem> items) {
        // Keeps the caller's list as given, so the caller's later edits to it change what is
        // validated.
        this.mItems = items;
        return this;
    }

    /**
     * Will run validate() on all of the items that have been added to the form. This will check every field to ensure that they each pass validation.
     *
     * @return True if all entries passed.
     */
    public boolean validateAll() {
        // By default, we are going to run this so that it fetches every field with errors
        return validateAll(true);
    }

    /**
     * Will run validate() on all of the items that have been added to the form. This will check every field to ensure that they each pass validation.
     *
     * @param getAll True to validate all of the form items, otherwise it returns false at the first item that fails.
     * @return True if all entries passed.
     */
    public boolean validateAll(boolean getAll) {
        boolean passedAll = true;
        for (iM3FormItem item : mItems) {
            if (item == null) {
                // indexOf(null) gives the position of the first null entry, which is the one the
                // loop has reached.
                throw new NullPointerException("Cannot validate null form item at index " + mItems.indexOf(null) + ".");
            } else if (!item.validate()) {
                // Example: with items A and B both failing, getAll true validates both and marks
                // both; false validates only A and returns.
                if (!getAll) {
                    return false;
                } else {
                    passedAll = false;
                }
            }
        }

        return passedAll;
    }

    /**
     * Verifies whether or not the form items have a value
     *
     * @param items Form items to verify has a value
     * @return True if all of the field have a value, otherwise false
     */
    public boolean hasValuesForItems(@NonNull iM3FormItem... items) {
        for (iM3FormItem item : items) {
            // A null item counts as having no value; with no items at all the method returns true.
            if (item == null || TextUtils.isEmpty(item.getValue())) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Sorts a list of ShowroomCar in place, using a comparator picked from the sort order and reversed
 * for the descending direction. A null list is left untouched.
 */
package com.elmeza.driverconnect.utils;

import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortHelper {

    private SortHelper() {
    }

    public static void sort(List<ShowroomCar> showroomCars, ShowroomCar.SortOrder sortOrder,
                                SortDirection sortDirection) {
        if (showroomCars == null) {
            return;
        }

        Comparator<ShowroomCar> comparator;

        switch(sortOrder) {
            case DISTANCE:
                comparator = new ShowroomCar.DistanceComparator();
                break;
            case ALPHABETICAL:
                comparator = new ShowroomCar.NameComparator();
                break;
            case PRICE:
            // PRICE and any order not listed above both sort by price.
            default:
                comparator = new ShowroomCar.PriceComparator();
                break;
        }

        // Any direction other than DESCENDING, null included, sorts ascending. Collections.sort is
        // stable, so cars that compare equal keep their order either way.
        if (sortDirection == SortDirection.DESCENDING) {
            Collections.sort(showroomCars, Collections.reverseOrder(comparator));
        } else {
            Collections.sort(showroomCars, comparator);
        }
    }

    public enum SortDirection {
        ASCENDING, DESCENDING
    }
}

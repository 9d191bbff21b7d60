/*
 * Checks that objects parsed from server JSON keep their values after a Parcel round trip. Each
 * test builds a fixed JSON answer with answer(), parses it through one of the app's response
 * classes, passes the object through roundTrip and compares the copy. The checks cover nested
 * objects and lists, and fields absent from the JSON that must still read as null after the round
 * trip.
 */
package com.elmeza.driverconnect.domainobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.domainobjects.legacy.CarCondition;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.network.InventoryItemResponse;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.StoreDetailsResponse;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.network.iM3HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Objects read from the server keep every field when passed between screens in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    /**
     * Wraps the body in a successful 200 response. getBytes uses the platform's default charset.
     */
    private static iM3HttpResponse answer(String body) {
        iM3HttpResponse response = new iM3HttpResponse();
        response.setStatusCode(200);
        response.setRawBody(body.getBytes());
        return response;
    }

    /** Written and read back the way a Bundle does it: by class name and CREATOR. */
    private static <T extends Parcelable> T roundTrip(T value) {
        // writeParcelable records the class name before the fields, and readParcelable uses that
        // name with the class loader to find CREATOR.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // After writing, the position is at the end of the data. Rewinding to 0 is needed, or the
        // read would find no data.
        parcel.setDataPosition(0);
        T copy = parcel.readParcelable(ParcelRoundTripTest.class.getClassLoader());
        // The copy is fully read before the parcel goes back to the pool.
        parcel.recycle();
        return copy;
    }

    @Test
    public void storeDetailsKeepLinksContactsGeofencesAndNulls() {
        // The JSON has no shuttle phone, retention program or corporate contact info. Those fields
        // must still be null after the copy, which checks that nulls are written and read in the
        // same order.
        StoreDetails store = StoreDetailsResponse.create(answer("{\"Id\":\"12\",\"Name\":\"Elm Motors\","
                + "\"Links\":[{\"Rel\":\"_self\",\"Href\":\"v3.1/Stores/12\"}],"
                + "\"ServiceDepartmentContactInformation\":{\"Name\":\"Service\",\"Phone\":\"5551234\"},"
                + "\"Geofences\":[{\"Id\":\"7\",\"Name\":\"Lot\",\"Latitude\":45.5,\"Longitude\":-122.6,\"Radius\":150}],"
                + "\"Urls\":{\"OtherUrls\":[{\"Description\":\"Body shop\",\"Url\":\"https://example.com/body\"}]},"
                + "\"IsTestDriveAvailable\":true,\"UseCorporateContactInfo\":true}")).getStoreDetails();

        StoreDetails copy = roundTrip(store);

        assertEquals("v3.1/Stores/12", copy.getSelfLink().getHref());
        assertEquals("5551234", copy.getAdvisorPhone());
        assertNull(copy.getShuttlePhone());
        // This compares with the lists' equals, so it depends on how the geofence class defines
        // equality.
        assertEquals(store.getGeofences(), copy.getGeofences());
        assertEquals(1, copy.getUrls().getOtherUrls().size());
        assertNull(copy.getRetentionProgramIntegration());
        assertNull(copy.getCorporateContactInfo());
        assertTrue(copy.isTestDriveAvailable());
        assertTrue(copy.useCorporateContactInfo());
    }

    @Test
    public void showroomCarKeepsConditionAndNestedPricing() {
        // The Sale Price item holds a nested MSRP item, so the copy must keep items inside items.
        ShowroomCar car = InventoryItemResponse.create(answer("{\"Stock\":\"A123\",\"NewUsed\":\"CERTIFIED_USED\","
                + "\"IsCpoBadgeUploaded\":true,\"pricing\":{\"Groups\":[{\"Name\":\"Price\",\"Items\":["
                + "{\"Name\":\"Sale Price\",\"Value\":23995,\"IsStyled\":true,\"Items\":[{\"Name\":\"MSRP\",\"Value\":25995}]},"
                + "{\"Name\":\"Dealer discount\",\"Value\":2000}]}]}}")).getVehicle();

        ShowroomCar copy = roundTrip(car);

        assertEquals(CarCondition.CERTIFIED_USED, copy.getCondition());
        assertTrue(copy.isCpoBadgeUploaded());
        assertEquals("A123", copy.getStockNumber());
        assertEquals("Sale Price", copy.getDisplayPriceHeader());
        assertTrue(copy.getDisplayPrice().isStyled());
        // A delta of 0 demands the exact value 25995.
        assertEquals(25995, copy.getDisplayPrice().getItems().get(0).getValue(), 0);
        // The footer is compared with the original's value rather than a fixed string.
        assertEquals(car.getDisplayPriceFooter(), copy.getDisplayPriceFooter());
        assertNull(copy.getPricingDisclaimer());
    }

    @Test
    public void vehicleServiceKeepsItsPaymentInfoLinks() {
        // The JSON array is parsed as a List<VehicleService> through the TypeToken, and its first
        // entry is kept.
        VehicleService service = new JsonListResponse<VehicleService>(answer("[{\"ServiceId\":\"31\","
                + "\"PaymentInfo\":{\"InvoiceId\":\"600123\",\"IsPaymentAllowed\":true,"
                + "\"Links\":[{\"Rel\":\"_self\",\"Href\":\"v3.1/Payments/600123\"}]}}]"),
                new TypeToken<List<VehicleService>>() {
                }.getType()).getList().get(0);

        // The whole service is copied, and PaymentInfo is read from the copy, so the nested
        // parcelable and its links are what get checked.
        PaymentInfo copy = roundTrip(service).getPaymentInfo();

        assertEquals("v3.1/Payments/600123", copy.getSelfLink().getHref());
        assertEquals("600123", copy.getInvoiceId());
        assertTrue(copy.isPaymentAllowed());
    }
}

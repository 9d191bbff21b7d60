/*
 * Parses an invoice reply whose whole JSON body is one Invoice. create registers a
 * CalendarDeserializer for the month/day/four-digit-year pattern on a fresh GsonBuilder, so
 * Calendar fields of Invoice are read with it. It stores the HTTP response first and then sets the
 * invoice; the setter is private, so the invoice cannot change after create.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.Invoice;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.Calendar;

public class InvoiceDetailsResponse extends BaseResponse {

    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private Invoice mInvoice;

    private InvoiceDetailsResponse(final iM3HttpResponse httpResponse) {
        setHttpResponse(httpResponse);
    }

    public static InvoiceDetailsResponse create(final iM3HttpResponse httpResponse) {
        // Gson deserializer builder
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Add a custom Calendar deserializer
        gsonBuilder.registerTypeAdapter(Calendar.class, new CalendarDeserializer(DATE_FORMAT));

        InvoiceDetailsResponse invoiceDetailsResponse = new InvoiceDetailsResponse(httpResponse);
        invoiceDetailsResponse.setInvoice(deserializeJsonBody(httpResponse, gsonBuilder, Invoice.class));
        return invoiceDetailsResponse;
    }

    public Invoice getInvoice() {
        return mInvoice;
    }

    private void setInvoice(Invoice invoice) {
        mInvoice = invoice;
    }

}

/*
 * Checks that WebServices calls reach the local DealerApiServer, which each test starts before it
 * runs and stops after it ends. Device registration comes first, and its id is stored on MainApp
 * before the module and store calls are made. Afterwards the test checks what the server recorded
 * and what the parsed responses hold.
 */
package com.elmeza.driverconnect.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elmeza.driverconnect.AppTestRunner;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.legacy.Module;

import dealerapi.DealerApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's own web calls reach the stand-in server through the setting that points the app at it.
 */
@RunWith(AppTestRunner.class)
public class WebServicesStandInTest {

    private DealerApiServer mServer;

    @Before
    public void startServer() {
        mServer = DealerApiServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void registersDeviceThenReadsModulesAndStores() {
        DeviceUpdateResponse registration = WebServices.deviceRegister();
        assertTrue(registration.isSuccessful());
        MainApp.getInstance().setDeviceId(registration.getDeviceId());
        // The server keeps registered devices by id, so the returned id must appear among them.
        assertTrue(mServer.getDevices().containsKey(registration.getDeviceId()));

        ModulesResponse modules = WebServices.getModules();
        assertTrue(modules.isSuccessful());
        Map<String, Module> byKey = modules.getAppModules().getModules();
        // Modules are keyed by name, and each lists its submodules.
        assertTrue(byKey.get("Main").containsSubModule("Showroom"));
        assertTrue(byKey.get("Tools").containsSubModule("Flashlight"));

        JsonListResponse<Store> stores = WebServices.getStores();
        assertTrue(stores.isSuccessful());
        List<String> names = new ArrayList<>();
        for (Store store : stores.getList()) {
            names.add(store.getName());
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("Lakeside Toyota"));
        assertNotNull(stores.getList().get(0).getId());
    }
}

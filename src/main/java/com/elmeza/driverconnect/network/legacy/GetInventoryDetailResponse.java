/*
 * Turns an inventory JSON string into a response holding a list of ShowroomCar items plus the
 * status fields handled by LegacyBaseResponse2. fromJson does not throw. Empty input or a JSON
 * error is logged and a response is still returned, with the inventory left null.
 */
package com.elmeza.driverconnect.network.legacy;

import android.text.TextUtils;

import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.selbetia.toolkit.utils.iM3Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInventoryDetailResponse extends LegacyBaseResponse2 {
    private List<ShowroomCar> mInventory;

    public List<ShowroomCar> getInventory() {
        return mInventory;
    }

    public void setInventory(List<ShowroomCar> inventory) {
        mInventory = inventory;
    }

    public static GetInventoryDetailResponse fromJson(String json) {
        GetInventoryDetailResponse response = new GetInventoryDetailResponse();

        // On empty input only a warning is logged, so the caller gets a response with no status
        // message, and its getStatus returns 1.
        if (TextUtils.isEmpty(json)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error (").append(response.getClass().getSimpleName()).append("): JSON String is null/empty.");

            iM3Logger.w(sb.toString());
        } else {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Status fields are read before the list, so they survive even if the list later
                // fails to parse.
                response.setStatusMessage(jsonObj);

                // inventory stays null when the key is absent. It becomes an empty list when the
                // key holds an empty array or a value that is not an array, since optJSONArray
                // then returns null.
                if (jsonObj.has("inventoryList")) {
                    List<ShowroomCar> inventory = new ArrayList<>();

                    JSONArray inventoryListJson = jsonObj.optJSONArray("inventoryList");

                    if (inventoryListJson != null) {
                        for (int i = 0; i < inventoryListJson.length(); i++) {
                            // getJSONObject throws on an entry that is not an object, which
                            // abandons the whole list, so setInventory is never reached.
                            JSONObject itemJson = inventoryListJson.getJSONObject(i);
                            ShowroomCar item = new ShowroomCar();

                            item.setExteriorColor(JsonHelper.getString(itemJson, "ExteriorColor"));
                            item.setMake(JsonHelper.getString(itemJson, "Make"));
                            item.setModel(JsonHelper.getString(itemJson, "Model"));
                            item.setYear(JsonHelper.getString(itemJson, "ModelYear"));
                            item.setVin(JsonHelper.getString(itemJson, "VIN"));
                            item.setImageUrl(JsonHelper.getString(itemJson, "VehicleImageUrl"));
                            // Missing numeric and boolean fields fall back to the opt defaults: 0
                            // for mileage, NaN for price and false for both flags.
                            item.setMileage(itemJson.optInt("Odometer"));
                            item.setPrice(itemJson.optDouble("Price"));
                            item.setIsCpoBadgeUploaded(itemJson.optBoolean("IsCpoBadgeUploaded"));
                            item.setDisplayPricingDisclaimerAsterisk(itemJson.optBoolean("DisplayPricingDisclaimerAsterisk"));

                            inventory.add(item);
                        }
                    }

                    response.setInventory(inventory);
                }
            } catch (JSONException e) {
                iM3Logger.w(e);
            }
        }

        return response;
    }
}

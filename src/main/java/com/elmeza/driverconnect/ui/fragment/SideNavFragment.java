package com.elmeza.driverconnect.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.AppointmentProvider;
import com.elmeza.driverconnect.domainobjects.MessageType;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.domainobjects.legacy.Module;
import com.elmeza.driverconnect.domainobjects.legacy.Recall;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.AccountCarsResponse;
import com.elmeza.driverconnect.network.AppointmentProviderResponse;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.RecallsResponse;
import com.elmeza.driverconnect.network.StoreMessagesResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.SideNavListAdapter;
import com.elmeza.driverconnect.ui.activity.AppointmentSelectCarActivity;
import com.elmeza.driverconnect.ui.activity.LoyaltyRewardsActivity;
import com.elmeza.driverconnect.ui.activity.SideNavActivity;
import com.elmeza.driverconnect.utils.ContantsHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The side menu: the main module's sub-modules in display order, with the unread counts of the
 * messages and the cars' recalls. Selecting one shows its page in the content frame.
 */
public class SideNavFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private View mFooter;
    private SideNavListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.side_nav_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mFooter = view.findViewById(R.id.footer_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadModules(false);
    }

    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Lists the main module's sub-modules; with forceRefresh the list is rebuilt even if it exists.
     */
    public void loadModules(boolean forceRefresh) {
        if (mAdapter != null && !forceRefresh) {
            return;
        }

        mAdapter = new SideNavListAdapter(getActivity(), ContantsHelper.MessagesValue, ContantsHelper.RecallValue);
        Module mainModule = APP.getMainModule();
        if (mainModule != null) {
            List<SubModule> subModules = new ArrayList<>(mainModule.getSubModules());
            Collections.sort(subModules);
            mAdapter.addAll(subModules);
        }

        mListView.setAdapter(mAdapter);
        mFooter.setVisibility(APP.showPoweredByFooter() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(mAdapter.getItem(position).getKey());
    }

    public void selectItem(@SubModule.Key String key) {
        selectItem(key, true);
    }

    /**
     * Shows the page of the module with the given key and closes the drawer.
     */
    public void selectItem(@SubModule.Key String key, boolean addToBackStack) {
        SideNavActivity activity = (SideNavActivity) getActivity();
        Fragment fragment = null;

        switch (key) {
            case SubModule.MY_CARS:
                fragment = MyCarsFragment.newInstance();
                break;
            case SubModule.PARTS_SERVICE:
                fragment = PartsServiceFragment.newInstance();
                break;
            case SubModule.SHOWROOM:
                fragment = ShowroomFragment.newInstance();
                break;
            case SubModule.LOYALTY_REWARDS:
                startActivity(new Intent(activity, LoyaltyRewardsActivity.class));
                break;
            case SubModule.TOOLS:
                fragment = ToolsFragment.newInstance();
                break;
            case SubModule.LOCATION:
                fragment = StoreLocationsMapFragment.newInstance();
                break;
            case SubModule.SPECIAL_OFFERS:
                fragment = SpecialOffersFragment.newInstance();
                break;
            case SubModule.MESSAGES:
                fragment = MessagesFragment.newInstance();
                break;
            case SubModule.MY_ACCOUNT:
                fragment = APP.isLoggedIn() ? MyAccountFragment.newInstance() : LoginFragment.newInstance();
                break;
            case SubModule.CONTACT:
                fragment = StoreContactFragment.newInstance();
                break;
            case SubModule.PRIVACY_POLICY:
                fragment = PrivacyPolicyFragment.newInstance();
                break;
            case SubModule.APPOINTMENT:
                startAppointment(activity);
                break;
            case SubModule.STOREFRONT:
                fragment = WebFragment.newInstance(APP.getPreferredStore().getAdditionalMenuOptionUrl());
                break;
            default:
                break;
        }

        if (fragment != null) {
            activity.setContentFragment(fragment, key, addToBackStack);
            activity.setActionBarTitle(SubModule.STOREFRONT.equals(key)
                    ? APP.getPreferredStore().getAdditionalMenuOptionTitle() : APP.getModuleTitle(key));
        }

        activity.closeDrawer();
    }

    /**
     * Loads the preferred store's appointment provider and the customer's cars; a store that books
     * elsewhere opens its booking site, otherwise the booking starts with the choice of a car.
     */
    private void startAppointment(final SideNavActivity activity) {
        final StoreDetails store = APP.getPreferredStore();
        new BaseAsyncTask<Void, Void, AppointmentProviderResponse>() {
            private ProgressDialog mProgressDialog;
            private AccountCarsResponse mCars;

            @Override
            protected void onPreExecute() {
                mProgressDialog = ProgressDialog.show(activity, null, getString(R.string.common_loading));
            }

            @Override
            protected AppointmentProviderResponse doInBackground(Void... params) {
                mCars = WebServices.getAccountCars();
                return WebServices.getAppointmentProvider(store.getId());
            }

            @Override
            protected void onPostExecute(AppointmentProviderResponse response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    showToast(response.getErrorMessage());
                    return;
                }

                AppointmentProvider provider = response.getAppointmentProvider();
                if (provider.isExternal()) {
                    IntentHelper.launchUrlIntent(activity, provider.getExternalProviderUrl());
                    return;
                }

                // A guest has no cars: the list is empty and the customer adds one.
                ArrayList<Car> cars = new ArrayList<>();
                if (mCars.getVehicleList() != null) {
                    cars.addAll(mCars.getVehicleList());
                }
                Intent intent = new Intent(activity, AppointmentSelectCarActivity.class);
                intent.putParcelableArrayListExtra("accountCars", cars);
                intent.putExtra("isTestDrive", false);
                intent.putExtra("appointment", new Appointment());
                intent.putExtra("appointmentProvider", provider);
                intent.putExtra("storeDetails", store);
                activity.startActivity(intent);
            }
        }.execute(true);
    }

    /**
     * Counts the loyalty and bonus rewards messages the user hasn't seen yet.
     */
    public void RewardMessages() {
        new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return countUnread(WebServices.getMessages(MessageType.LOYALTY), true)
                        + countUnread(WebServices.getMessages(MessageType.BONUS_REWARDS), true);
            }

            @Override
            protected void onPostExecute(Integer count) {
                ContantsHelper.RewardValue = count;
            }
        }.execute(true);
    }

    /**
     * Counts the recalls of the user's cars that the user hasn't viewed yet.
     */
    public void LoadMyCarsDetails() {
        new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int count = 0;
                JsonListResponse<UserVehicle> vehicles = WebServices.getUserVehicles();
                if (vehicles.isSuccessful() && vehicles.getList() != null) {
                    for (UserVehicle vehicle : vehicles.getList()) {
                        RecallsResponse recalls = WebServices.getRecalls(vehicle.getAccountVehicleId());
                        if (recalls.isSuccessful() && recalls.getRecallsList() != null) {
                            for (Recall recall : recalls.getRecallsList()) {
                                if (PrefHelper.getString_Recalls(readKey(recall.getId())) == null) {
                                    count++;
                                }
                            }
                        }
                    }
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer count) {
                ContantsHelper.RecallValue = count;
                refreshBadges();
            }
        }.execute(true);
    }

    /**
     * Counts the message center's messages the user hasn't read yet.
     */
    public void loadMessages() {
        new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return countUnread(WebServices.getMessages(MessageType.MESSAGE_CENTER), false);
            }

            @Override
            protected void onPostExecute(Integer count) {
                ContantsHelper.MessagesValue = count;
                refreshBadges();
            }
        }.execute(true);
    }

    private void refreshBadges() {
        if (getActivity() != null && mListView != null) {
            loadModules(true);
        }
    }

    private static int countUnread(StoreMessagesResponse response, boolean rewards) {
        int count = 0;
        if (response.isSuccessful() && response.getMessageGroups() != null) {
            for (MessageGroup group : response.getMessageGroups()) {
                for (JourneyMessage message : group.getMessages()) {
                    String key = readKey(message.getId());
                    if ((rewards ? PrefHelper.getString_Rewards(key) : PrefHelper.getString_Messages(key)) == null) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The key under which a read message or viewed recall of the signed-in user is remembered.
     */
    static String readKey(int id) {
        User user = APP.getUser_2();
        return user.getFirstName() + user.getLastName() + id;
    }
}

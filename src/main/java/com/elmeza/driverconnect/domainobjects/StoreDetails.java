/*
 * Extends Store with a store's departments, rewards, geofences, URLs, corporate contact and app
 * settings, which Gson fills from the annotated JSON keys and which pass between components as a
 * Parcelable. Parceling goes to Store first in both directions, then handles this class's fields
 * in one fixed order that reading and writing must share. Department lookups scan mDepartments for
 * an exact name match, and the sales and service helpers reuse that scan with the two fixed names.
 * The settings getters read through mApplicationSettings and fall back to null or false when it is
 * absent.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.utils.MiscUtils;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.List;

/**
 * {@link Store} with Department list
 */
public class StoreDetails extends Store implements Parcelable {

    /**
     * Compared with equals, so a department named "service dept." (different case) or with
     * different spacing is not found.
     */
    private static final String DEPARTMENT_NAME_SERVICE = "Service Dept.";

    private static final String DEPARTMENT_NAME_SALES = "Sales Dept.";

    @SerializedName("IsTestDriveAvailable")
    private boolean mIsTestDriveAvailable;

    @SerializedName("SalesReward")
    private double mSalesReward;

    @SerializedName("ServiceReward")
    private double mServiceReward;

    @SerializedName("IsPaymentAvailable")
    private String mIsPaymentAvailable;

    @SerializedName("RedemptionThreshold")
    private int mRedemptionThreshold;

    @SerializedName("BonusRewardsSectionName")
    private String mBonusRewardsSectionName;

    @SerializedName("LearnMoreAboutLoyaltyUrl")
    private String mLearnMoreAboutLoyaltyUrl;

    @SerializedName("RetentionProgramIntegration")
    private RetentionProgram mRetentionProgramIntegration;

    @SerializedName("Departments")
    private List<Department> mDepartments;

    @SerializedName("Geofences")
    private List<Geofence> mGeofences;

    @SerializedName("Urls")
    private StoreUrls mUrls;

    @SerializedName("CorporateContactInformation")
    private ContactInfo mCorporateContactInfo;

    /**
     * May be null when the JSON has no ApplicationSettings; the delegating getters below check for
     * that.
     */
    @SerializedName("ApplicationSettings")
    private StoreAppConfiguration mApplicationSettings;

    @SerializedName("UseCorporateContactInfo")
    private boolean mUseCorporateContactInfo;

    public StoreDetails() {
    }

    private StoreDetails(Parcel in) {
        // Store's fields come first in the Parcel, matching super.writeToParcel at the start of
        // writeToParcel; reading them later would shift every field below.
        super(in);
        mIsTestDriveAvailable = in.readByte() != 0;
        mSalesReward = in.readDouble();
        mServiceReward = in.readDouble();
        mIsPaymentAvailable = in.readString();
        mRedemptionThreshold = in.readInt();
        mBonusRewardsSectionName = in.readString();
        mLearnMoreAboutLoyaltyUrl = in.readString();
        // The enum is read through the same helper that writes it in writeToParcel, so both sides
        // must change together.
        mRetentionProgramIntegration = iM3ParcelHelper.readEnum(in, RetentionProgram.class);
        // Each list is rebuilt with its element type's CREATOR; a list written as null comes back
        // null rather than empty.
        mDepartments = in.createTypedArrayList(Department.CREATOR);
        mGeofences = in.createTypedArrayList(Geofence.CREATOR);
        // Each nested object is read with its own class loader so the platform can find its
        // CREATOR; a null written by writeParcelable reads back as null.
        mUrls = in.readParcelable(StoreUrls.class.getClassLoader());
        mCorporateContactInfo = in.readParcelable(ContactInfo.class.getClassLoader());
        mApplicationSettings = in.readParcelable(StoreAppConfiguration.class.getClassLoader());
        mUseCorporateContactInfo = in.readByte() != 0;
    }

    public static final Creator<StoreDetails> CREATOR = new Creator<StoreDetails>() {
        @Override
        public StoreDetails createFromParcel(Parcel in) {
            return new StoreDetails(in);
        }

        @Override
        public StoreDetails[] newArray(int size) {
            return new StoreDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the Store part before this class's fields. This is the order the Parcel
        // constructor reads back, so a field added to one must be added at the same place in the
        // other.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mIsTestDriveAvailable ? 1 : 0));
        // The two reward doubles sit next to each other. Swapping these writes without swapping
        // the reads would quietly exchange the sales and service rewards, with no error.
        dest.writeDouble(mSalesReward);
        dest.writeDouble(mServiceReward);
        dest.writeString(mIsPaymentAvailable);
        dest.writeInt(mRedemptionThreshold);
        dest.writeString(mBonusRewardsSectionName);
        dest.writeString(mLearnMoreAboutLoyaltyUrl);
        iM3ParcelHelper.writeEnum(dest, mRetentionProgramIntegration);
        dest.writeTypedList(mDepartments);
        dest.writeTypedList(mGeofences);
        dest.writeParcelable(mUrls, flags);
        dest.writeParcelable(mCorporateContactInfo, flags);
        dest.writeParcelable(mApplicationSettings, flags);
        dest.writeByte((byte) (mUseCorporateContactInfo ? 1 : 0));
    }

    public boolean isTestDriveAvailable() {
        return mIsTestDriveAvailable;
    }

    public void setTestDriveAvailable(boolean testDriveAvailable) {
        mIsTestDriveAvailable = testDriveAvailable;
    }

    public String getPaymentAvailable() {
        return mIsPaymentAvailable;
    }

    public void setPaymentAvailable(String paymentAvailable) {
        mIsPaymentAvailable = paymentAvailable;
    }

    public List<Department> getDepartments() {
        return mDepartments;
    }

    public void setDepartments(List<Department> departments) {
        mDepartments = departments;
    }

    public Department getServiceDepartment() {
        return getDepartment(DEPARTMENT_NAME_SERVICE);
    }

    public Department getSalesDepartment() {
        return getDepartment(DEPARTMENT_NAME_SALES);
    }

    /**
     * Returns the first department whose name equals departmentName. It returns null when
     * MiscUtils.isEmpty reports the list empty or when no name matches. For example, with
     * departments named "Sales Dept." and "Parts", getSalesDepartment returns the first and
     * getServiceDepartment returns null.
     */
    private Department getDepartment(String departmentName) {
        if (!MiscUtils.isEmpty(mDepartments)) {
            for (int i = 0; i < mDepartments.size(); i++) {
                if (mDepartments.get(i).getName().equals(departmentName)) {
                    return mDepartments.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when no department has that name and when the department found gives a
     * null phone, so callers cannot tell these cases apart.
     */
    public String getDepartmentPhone(String departmentName) {
        Department department = getDepartment(departmentName);
        if (department != null) {
            return department.getPhone();
        }

        return null;
    }

    public String getBonusRewardsSectionName() {
        return mBonusRewardsSectionName;
    }

    public void setBonusRewardsSectionName(String bonusRewardsSectionName) {
        mBonusRewardsSectionName = bonusRewardsSectionName;
    }

    public String getLearnMoreAboutLoyaltyUrl() {
        return mLearnMoreAboutLoyaltyUrl;
    }

    public void setLearnMoreAboutLoyaltyUrl(String learnMoreAboutLoyaltyUrl) {
        mLearnMoreAboutLoyaltyUrl = learnMoreAboutLoyaltyUrl;
    }

    public double getSalesReward() {
        return mSalesReward;
    }

    public void setSalesReward(double salesReward) {
        mSalesReward = salesReward;
    }

    public RetentionProgram getRetentionProgramIntegration() {
        return mRetentionProgramIntegration;
    }

    public void setRetentionProgramIntegration(RetentionProgram retentionProgramIntegration) {
        mRetentionProgramIntegration = retentionProgramIntegration;
    }

    public double getServiceReward() {
        return mServiceReward;
    }

    public void setServiceReward(double serviceReward) {
        mServiceReward = serviceReward;
    }

    public List<Geofence> getGeofences() {
        return mGeofences;
    }

    public void setGeofences(List<Geofence> geofences) {
        mGeofences = geofences;
    }

    public StoreUrls getUrls() {
        return mUrls;
    }

    /**
     * Null when there is no sales department; otherwise whatever chat URL that department holds,
     * which may itself be null.
     */
    public String getSalesChatUrl() {
        Department department = getSalesDepartment();
        return department != null ? department.getChatUrl() : null;
    }

    public String getServiceChatUrl() {
        Department department = getServiceDepartment();
        return department != null ? department.getChatUrl() : null;
    }

    public void setUrls(StoreUrls urls) {
        mUrls = urls;
    }

    public ContactInfo getCorporateContactInfo() {
        return mCorporateContactInfo;
    }

    public void setCorporateContactInfo(ContactInfo corporateContactInfo) {
        mCorporateContactInfo = corporateContactInfo;
    }

    public String getAdditionalMenuOptionTitle() {
        return mApplicationSettings != null ? mApplicationSettings.getAdditionalMenuOptionTitle() : null;
    }

    public String getAdditionalMenuOptionUrl() {
        return mApplicationSettings != null ? mApplicationSettings.getAdditionalMenuOptionUrl() : null;
    }

    /**
     * False when there are no app settings, so the flag defaults to off unless the store's
     * settings set it.
     */
    public boolean displayInventoryPrice() {
        return mApplicationSettings != null && mApplicationSettings.displayInventoryPrice();
    }

    public boolean useCorporateContactInfo() {
        return mUseCorporateContactInfo;
    }

    public void setUseCorporateContactInfo(boolean useCorporateContactInfo) {
        mUseCorporateContactInfo = useCorporateContactInfo;
    }

    public int getRedemptionThreshold() {
        return mRedemptionThreshold;
    }

    public void setRedemptionThreshold(int redemptionThreshold) {
        mRedemptionThreshold = redemptionThreshold;
    }
}

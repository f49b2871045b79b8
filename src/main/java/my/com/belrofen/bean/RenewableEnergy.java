/*
 * Holds a record of twenty-one String fields and makes it Parcelable so Android can pass it
 * between components. writeToParcel packs every field declared here into one String array in a
 * fixed order. CREATOR's createFromParcel reads that array back and assigns each element by index,
 * so the two lists must stay in the same order. Only the fields declared in this class travel
 * through the parcel, and the getters and setters store and return values unchanged.
 */
package my.com.belrofen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RenewableEnergy extends ResponseBean implements Parcelable {
    /**
     * Declaration order matches the parcel array: dateAdvance is element 0, amountAdvance 1,
     * numberREBill 2, and so on to accountDescription at 20. Adding a field means adding it at the
     * same index both in the array in writeToParcel and in createFromParcel.
     */
    private String dateAdvance;
    private String amountAdvance;
    private String numberREBill;
    /**
     * currentCharge is element 3 in the parcel even though its getter and setter are declared at
     * the end of the class.
     */
    private String currentCharge;
    private String accountNumber;
    /**
     * consent is a String, not a boolean; whatever text was set passes through the parcel
     * unchanged.
     */
    private String consent;
    private String accountHolderICNo;
    private String accountHolderICNoNew;
    private String accountHolderName;
    private String amountFitRate;
    private String reType;
    private String amountInstalledCapacity;
    private String dateSupply;
    private String dateCommence;
    private String dateLastAdvance;
    private String amountLastAdvance;
    private String amountEnergyGenerated;
    private String userAccountId;
    private String userAccountNumber;
    /**
     * icNumber is a separate field from accountHolderICNo and accountHolderICNoNew; nothing here
     * copies one into another.
     */
    private String icNumber;
    private String accountDescription;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getConsent() {
        return consent;
    }

    public void setConsent(String consent) {
        this.consent = consent;
    }

    public String getDateAdvance() {
        return dateAdvance;
    }

    public void setDateAdvance(String dateAdvance) {
        this.dateAdvance = dateAdvance;
    }

    public String getAmountAdvance() {
        return amountAdvance;
    }

    public void setAmountAdvance(String amountAdvance) {
        this.amountAdvance = amountAdvance;
    }

    public String getNumberREBill() {
        return numberREBill;
    }

    public void setNumberREBill(String numberREBill) {
        this.numberREBill = numberREBill;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAccountHolderICNo() {
        return accountHolderICNo;
    }

    public void setAccountHolderICNo(String accountHolderICNo) {
        this.accountHolderICNo = accountHolderICNo;
    }

    public String getAccountHolderICNoNew() {
        return accountHolderICNoNew;
    }

    public void setAccountHolderICNoNew(String accountHolderICNoNew) {
        this.accountHolderICNoNew = accountHolderICNoNew;
    }

    public String getAmountFitRate() {
        return amountFitRate;
    }

    public void setAmountFitRate(String amountFitRate) {
        this.amountFitRate = amountFitRate;
    }

    public String getReType() {
        return reType;
    }

    public void setReType(String reType) {
        this.reType = reType;
    }

    public String getAmountInstalledCapacity() {
        return amountInstalledCapacity;
    }

    public void setAmountInstalledCapacity(String amountInstalledCapacity) {
        this.amountInstalledCapacity = amountInstalledCapacity;
    }

    public String getDateSupply() {
        return dateSupply;
    }

    public void setDateSupply(String dateSupply) {
        this.dateSupply = dateSupply;
    }

    public String getDateCommence() {
        return dateCommence;
    }

    public void setDateCommence(String dateCommence) {
        this.dateCommence = dateCommence;
    }

    public String getDateLastAdvance() {
        return dateLastAdvance;
    }

    public void setDateLastAdvance(String dateLastAdvance) {
        this.dateLastAdvance = dateLastAdvance;
    }

    public String getAmountLastAdvance() {
        return amountLastAdvance;
    }

    public void setAmountLastAdvance(String amountLastAdvance) {
        this.amountLastAdvance = amountLastAdvance;
    }

    public String getAmountEnergyGenerated() {
        return amountEnergyGenerated;
    }

    public void setAmountEnergyGenerated(String amountEnergyGenerated) {
        this.amountEnergyGenerated = amountEnergyGenerated;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getUserAccountNumber() {
        return userAccountNumber;
    }

    public void setUserAccountNumber(String userAccountNumber) {
        this.userAccountNumber = userAccountNumber;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    /**
     * Returns 0 because only strings are written, so the parcel holds no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an instance from the fields that writeToParcel writes, in the same order.
     */
    public static final Creator<RenewableEnergy> CREATOR = new Creator<RenewableEnergy>() {
        @Override
        public RenewableEnergy createFromParcel(Parcel in) {
            // createStringArray reads the length written by writeStringArray and then each
            // element, so a field that was null when written comes back as null.
            String[] f = in.createStringArray();
            RenewableEnergy r = new RenewableEnergy();
            // Each index must match the position in writeToParcel; for example f[3] is
            // currentCharge because it is the fourth name in that array. A shorter array would
            // throw ArrayIndexOutOfBoundsException at the first missing index.
            r.dateAdvance = f[0];
            r.amountAdvance = f[1];
            r.numberREBill = f[2];
            r.currentCharge = f[3];
            r.accountNumber = f[4];
            r.consent = f[5];
            r.accountHolderICNo = f[6];
            r.accountHolderICNoNew = f[7];
            r.accountHolderName = f[8];
            r.amountFitRate = f[9];
            r.reType = f[10];
            r.amountInstalledCapacity = f[11];
            r.dateSupply = f[12];
            r.dateCommence = f[13];
            r.dateLastAdvance = f[14];
            r.amountLastAdvance = f[15];
            r.amountEnergyGenerated = f[16];
            r.userAccountId = f[17];
            r.userAccountNumber = f[18];
            r.icNumber = f[19];
            r.accountDescription = f[20];
            return r;
        }

        // Lets the framework allocate typed arrays when reading several instances; every slot
        // starts as null.
        @Override
        public RenewableEnergy[] newArray(int size) {
            return new RenewableEnergy[size];
        }
    };

    /**
     * flags is not used, so the output is the same for every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping two names here without the same swap in createFromParcel still compiles and
        // runs, but the values land in the wrong fields; for example amountAdvance and
        // amountLastAdvance would trade places with no error.
        dest.writeStringArray(new String[]{
                dateAdvance, amountAdvance, numberREBill, currentCharge,
                accountNumber, consent, accountHolderICNo, accountHolderICNoNew,
                accountHolderName, amountFitRate, reType, amountInstalledCapacity,
                dateSupply, dateCommence, dateLastAdvance, amountLastAdvance,
                amountEnergyGenerated, userAccountId, userAccountNumber, icNumber,
                accountDescription});
    }

    public String getCurrentCharge() {
        return currentCharge;
    }

    public void setCurrentCharge(String currentCharge) {
        this.currentCharge = currentCharge;
    }
}

/*
 * Holds one customer account's identifiers, description and current charge, with registration and
 * payment flags, and lets it travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, because a Parcel carries values by
 * position, not by name. CREATOR uses that constructor to rebuild instances and arrays.
 */
package my.com.belrofen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Account extends ResponseBean implements Parcelable {
    private String type;
    private String accountNumber;
    private String userAccountId;
    private String accDesc;
    private String icNum;
    private double amCurrentChg;
    private boolean isRegistered;
    private boolean isPaid;

    public Account() {
        // default contructor
    }

    /**
     * Sets every field at once, unlike the no-argument constructor, which leaves the strings null,
     * the charge at 0.0 and both flags false.
     */
    public Account(String type, String accountNumber, String userAccountId, String accDesc, String icNum, double amCurrentChg, boolean isRegistered, boolean isPaid) {
        this.type = type;
        this.accountNumber = accountNumber;
        this.userAccountId = userAccountId;
        this.accDesc = accDesc;
        this.icNum = icNum;
        this.amCurrentChg = amCurrentChg;
        this.isRegistered = isRegistered;
        this.isPaid = isPaid;
    }

    /* GETTER & SETTER*/
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getUserAccountId() {
        return this.userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getAccDesc() {
        return this.accDesc;
    }

    public void setAccDesc(String accDesc) {
        this.accDesc = accDesc;
    }

    public String getIcNum() {
        return this.icNum;
    }

    public void setIcNum(String icNum) {
        this.icNum = icNum;
    }

    public double getAmCurrentChg() {
        return this.amCurrentChg;
    }

    public void setAmCurrentChg(double amCurrentChg) {
        this.amCurrentChg = amCurrentChg;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * Required by the Parcelable contract; Android looks it up by this exact name to recreate
     * Account objects and arrays.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: five strings, one double, then two flag
     * bytes. A new field must go at the same position in both methods, or every later value is
     * read into the wrong field.
     */
    protected Account(Parcel in) {
        type = in.readString();
        accountNumber = in.readString();
        userAccountId = in.readString();
        accDesc = in.readString();
        icNum = in.readString();
        amCurrentChg = in.readDouble();
        // Any nonzero byte reads as true, matching the 1/0 written in writeToParcel.
        isRegistered = in.readByte() != 0;
        isPaid = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(accountNumber);
        dest.writeString(userAccountId);
        dest.writeString(accDesc);
        dest.writeString(icNum);
        dest.writeDouble(amCurrentChg);
        // Parcel has no boolean writer used here, so each flag travels as one byte: 1 for true, 0
        // for false.
        dest.writeByte((byte) (isRegistered ? 1 : 0));
        dest.writeByte((byte) (isPaid ? 1 : 0));
    }
}

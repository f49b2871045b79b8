/*
 * Describes one service location: its identity, address and contact numbers, the payment options
 * and services it offers, opening hours for counter, drive-through and kiosk, map coordinates, and
 * two picture URLs. Every descriptive value is kept as free text, and nothing is parsed or checked
 * here.
 */
package my.com.belrofen.bean;

public class Locator extends ResponseBean{
    /**
     * Nothing in this class enforces that pkpID is unique or non-null.
     */
    private String pkpID;
    private String pkpName;
    private String pkpAddress;
    private String telNum;
    private String faxNum;
    /**
     * Free text; any splitting into separate options is left to the code that displays it.
     */
    private String counterPaymentOptions;
    private String otherPaymentOptions;
    private String otherServices;
    /**
     * The three opening-hour fields are independent strings, and none is derived from another.
     */
    private String counterOperationHour;
    private String driveThruOperationHour;
    private String kioskOperationHour;
    /**
     * Primitive doubles default to 0.0, so a location whose coordinates were never set reads as
     * latitude 0, longitude 0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    /**
     * Only the URL strings are kept; no image is fetched or cached here.
     */
    private String picture1URL;
    private String picture2URL;

    /* GETTER & SETTER */
    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPkpID() {
        return this.pkpID;
    }

    public void setPkpID(String pkpID) {
        this.pkpID = pkpID;
    }

    public String getPkpName() {
        return this.pkpName;
    }

    public void setPkpName(String pkpName) {
        this.pkpName = pkpName;
    }

    public String getPkpAddress() {
        return this.pkpAddress;
    }

    public void setPkpAddress(String pkpAddress) {
        this.pkpAddress = pkpAddress;
    }

    public String getTelNum() {
        return this.telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getFaxNum() {
        return this.faxNum;
    }

    public void setFaxNum(String faxNum) {
        this.faxNum = faxNum;
    }

    public String getCounterPaymentOptions() {
        return this.counterPaymentOptions;
    }

    public void setCounterPaymentOptions(String counterPaymentOptions) {
        this.counterPaymentOptions = counterPaymentOptions;
    }

    public String getOtherPaymentOptions() {
        return this.otherPaymentOptions;
    }

    public void setOtherPaymentOptions(String otherPaymentOptions) {
        this.otherPaymentOptions = otherPaymentOptions;
    }

    public String getOtherServices() {
        return this.otherServices;
    }

    public void setOtherServices(String otherServices) {
        this.otherServices = otherServices;
    }

    public String getCounterOperationHour() {
        return this.counterOperationHour;
    }

    public void setCounterOperationHour(String counterOperationHour) {
        this.counterOperationHour = counterOperationHour;
    }

    public String getDriveThruOperationHour() {
        return this.driveThruOperationHour;
    }

    public void setDriveThruOperationHour(String driveThruOperationHour) {
        this.driveThruOperationHour = driveThruOperationHour;
    }

    public String getKioskOperationHour() {
        return this.kioskOperationHour;
    }

    public void setKioskOperationHour(String kioskOperationHour) {
        this.kioskOperationHour = kioskOperationHour;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPicture1URL() {
        return this.picture1URL;
    }

    public void setPicture1URL(String picture1URL) {
        this.picture1URL = picture1URL;
    }

    public String getPicture2URL() {
        return this.picture2URL;
    }

    public void setPicture2URL(String picture2URL) {
        this.picture2URL = picture2URL;
    }
}

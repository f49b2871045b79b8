/*
 * Holds one past bill: its number, its date as text, and the amount payable.
 */
package my.com.belrofen.bean;

public class BillHistoryBean extends ResponseBean {
    private String nrBill;
    private String dtBill;
    /**
     * Primitive double, so an unset amount reads as 0.0, not null, and cannot be told apart from a
     * zero bill.
     */
    private double amPayable;

    public BillHistoryBean() {
    }

    /* GETTER & SETTER */
    public String getNrBill() {
        return this.nrBill;
    }

    public void setNrBill(String nrBill) {
        this.nrBill = nrBill;
    }

    public String getDtBill() {
        return this.dtBill;
    }

    public void setDtBill(String dtBill) {
        this.dtBill = dtBill;
    }

    public double getAmPayable() {
        return this.amPayable;
    }

    public void setAmPayable(double amPayable) {
        this.amPayable = amPayable;
    }
}

package my.com.belrofen.bean;

/**
 * An area (or station) in a spinner; the spinner shows its name.
 */
public class Area {
    private String areaId;
    private String areaName;

    /* GETTER & SETTER */

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}

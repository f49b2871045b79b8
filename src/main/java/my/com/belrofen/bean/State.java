package my.com.belrofen.bean;

/**
 * A state in a spinner; the spinner shows its name.
 */
public class State {
    private String stateId;
    private String stateName;

    /* GETTER & SETTER */

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    @Override
    public String toString() {
        return stateName;
    }
}

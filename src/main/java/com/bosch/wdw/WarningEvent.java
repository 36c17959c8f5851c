package com.bosch.wdw;

/**
 * Container class that is associated with the Warning event and is placed into callback interface
 */
public class WarningEvent {

    private WarningType warningType;
    /**
     * Stays null until setDistance is called, because the constructor sets only the type. toString
     * then prints "null".
     */
    private Float distance;

    /**
     * Both the type and the distance can be changed after construction through the setters.
     */
    public WarningEvent(WarningType warningType) {
        this.warningType = warningType;
    }

    /**
     *
     * @return possible values of Warning Type such as IAmWWD, WWDInFront, NoWWD
     */
    public WarningType getWarningType() {
        return warningType;
    }

    @Override
    public String toString() {
        return "WarningEvent{" +
                "currentWarningType=" + warningType +
                ", distance=" + distance +
                '}';
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setWarningType(WarningType warningType) {
        this.warningType = warningType;
    }

    public enum WarningType {
        IAmWWD,
        WWDInFront,
        NoWWD
    }
}

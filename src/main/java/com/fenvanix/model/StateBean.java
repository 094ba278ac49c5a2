package com.fenvanix.model;

/**
 * One entry of the state spinners: the state name and the colour of its country group
 * (a "#RRGGBB" string for Color.parseColor). Beans sort and compare by state name.
 */
public class StateBean implements Comparable<StateBean> {

    private String stateName;
    private String color;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int compareTo(StateBean another) {
        return stateName.compareTo(another.stateName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StateBean)) {
            return false;
        }
        String otherName = ((StateBean) o).stateName;
        return stateName == null ? otherName == null : stateName.equals(otherName);
    }

    @Override
    public int hashCode() {
        return stateName == null ? 0 : stateName.hashCode();
    }
}

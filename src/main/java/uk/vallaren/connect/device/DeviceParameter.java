/*
 * Holds one device setting: its characteristic UUID, integer identifier, label and description, a
 * cached integer value with the time it was set, and a set of labelled value options. The value
 * 999 means that no value is cached yet, and the time starts at the epoch.
 */
package uk.vallaren.connect.device;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

public class DeviceParameter {
    private UUID characteristic;
    private int identifier;
    private String label;
    private String description;

    private Boolean available;
    private int cachedValue;
    private Date cachedTime;
    /**
     * The map holds each option's label; optionsIndex keeps the insertion order. addValueOption
     * keeps the two in step, but the setters replace each one separately.
     */
    private Hashtable<Integer, String> options;
    private ArrayList<Integer> optionsIndex;
    /**
     * Not set in the constructor, so it stays null until setReadonly is called; unboxing it before
     * then throws NullPointerException.
     */
    private Boolean readonly;

    public DeviceParameter(int ident, UUID _characteristic, String _label, String _description) {
        identifier = ident;
        characteristic = _characteristic;
        label = _label;
        description = _description;

        available = false;
        // isCachedValueUsable treats 999 as "nothing cached", so a real value of 999 also reads as
        // unusable.
        cachedValue = 999;
        // Epoch time, which marks the cache as never updated.
        cachedTime = new Date(0);
        options = new Hashtable<>();
        optionsIndex = new ArrayList<>();
    }

    public void addValueOption(int value, String label) {
        // A repeated value gets a second entry in optionsIndex, but the map keeps only the latest
        // label: adding (1, "Low") and then (1, "Off") leaves [1, 1] and {1: "Off"}.
        optionsIndex.add(value);
        options.put(value, label);
    }

    public Boolean getAvailiable() {
        return available;
    }

    public Date getCachedTime() {
        return cachedTime;
    }

    public int getCachedValue() {
        return cachedValue;
    }

    public UUID getCharaceristic() {
        return characteristic;
    }

    public String getDescription() {
        return description;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }

    public Hashtable<Integer, String> getOptions() {
        return options;
    }

    public ArrayList<Integer> getOptionsIndex() {
        return optionsIndex;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public Boolean isCachedValueUsable() {
        if (cachedValue != 999) {
            return true;
        }
        return false;
    }

    public String labelForValue(int value) {
        // Returns null for any value that was not added as an option.
        return this.options.get(value);
    }

    public void setAvailiable(Boolean _available) {
        available = _available;
    }

    public void setCachedTime(Date time) {
        cachedTime = time;
    }

    /**
     * Changes only the value; the cached time stays as it was, unlike updateCachedValue.
     */
    public void setCachedValue(int value) {
        cachedValue = value;
    }

    public void setCharaceristic(UUID characteristic) {
        this.characteristic = characteristic;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOptions(Hashtable options) {
        this.options = options;
    }

    public void setOptionsIndex(ArrayList optionsIndex) {
        this.optionsIndex = optionsIndex;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public void updateCachedValue(int value) {
        cachedValue = value;
        // Stamps the current time, so getCachedTime shows when the value was last set through this
        // method.
        cachedTime = new Date();
    }


}

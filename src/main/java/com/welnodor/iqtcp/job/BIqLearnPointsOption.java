/*
 * Holds eleven independent on/off options as a Niagara struct, five defaulting to true
 * (digitalInput, sensor, knob, switches, driver) and six defaulting to false (loop, oss, schedule,
 * icComms, function, logic). Every getter reads and every setter writes its value through that
 * flag's static Property slot, so the struct itself stores the data. The slots share no other
 * state, and no call order is needed: each flag can be read or set on its own at any time.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    // Each default declared here matches the default passed to newProperty for the same slot
    // below, true for these first five flags and false for the rest.
    @NiagaraProperty(name = "digitalInput", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "sensor", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "knob", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "switches", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "driver", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "loop", type = "boolean", defaultValue = "false"),
    @NiagaraProperty(name = "oss", type = "boolean", defaultValue = "false"),
    @NiagaraProperty(name = "schedule", type = "boolean", defaultValue = "false"),
    @NiagaraProperty(name = "icComms", type = "boolean", defaultValue = "false"),
    @NiagaraProperty(name = "function", type = "boolean", defaultValue = "false"),
    @NiagaraProperty(name = "logic", type = "boolean", defaultValue = "false")
})
public class BIqLearnPointsOption extends BStruct {

    // Reads through the shared slot, so the result is the struct's current stored value, which
    // stays true until a setter changes it.
    public boolean getDigitalInput() {
        return getBoolean(digitalInput);
    }
    public void setDigitalInput(boolean d) {
        // The null context means no caller context goes with the change.
        setBoolean(digitalInput, d, null);
    }
    /** Slot for the digitalInput property. */
    public static final Property digitalInput = newProperty(0, true, null);

    public boolean getSensor() {
        return getBoolean(sensor);
    }
    public void setSensor(boolean s) {
        setBoolean(sensor, s, null);
    }
    /** Slot for the sensor property. */
    public static final Property sensor = newProperty(0, true, null);

    public boolean getKnob() {
        return getBoolean(knob);
    }
    public void setKnob(boolean s) {
        setBoolean(knob, s, null);
    }
    /** Slot for the knob property. */
    public static final Property knob = newProperty(0, true, null);

    public boolean getSwitches() {
        return getBoolean(switches);
    }
    public void setSwitches(boolean s) {
        setBoolean(switches, s, null);
    }
    /** Slot for the switches property. */
    public static final Property switches = newProperty(0, true, null);

    public boolean getDriver() {
        return getBoolean(driver);
    }
    public void setDriver(boolean s) {
        setBoolean(driver, s, null);
    }
    /** Slot for the driver property. */
    public static final Property driver = newProperty(0, true, null);

    // Loop and the five flags after it start false, so a fresh struct turns them on only when the
    // matching setter is called.
    public boolean getLoop() {
        return getBoolean(loop);
    }
    public void setLoop(boolean s) {
        setBoolean(loop, s, null);
    }
    /** Slot for the loop property. */
    public static final Property loop = newProperty(0, false, null);

    public boolean getOss() {
        return getBoolean(oss);
    }
    public void setOss(boolean s) {
        setBoolean(oss, s, null);
    }
    /** Slot for the oss property. */
    public static final Property oss = newProperty(0, false, null);

    public boolean getSchedule() {
        return getBoolean(schedule);
    }
    public void setSchedule(boolean s) {
        setBoolean(schedule, s, null);
    }
    /** Slot for the schedule property. */
    public static final Property schedule = newProperty(0, false, null);

    public boolean getIcComms() {
        return getBoolean(icComms);
    }
    public void setIcComms(boolean s) {
        setBoolean(icComms, s, null);
    }
    /** Slot for the icComms property. */
    public static final Property icComms = newProperty(0, false, null);

    public boolean getFunction() {
        return getBoolean(function);
    }
    public void setFunction(boolean s) {
        setBoolean(function, s, null);
    }
    /** Slot for the function property. */
    public static final Property function = newProperty(0, false, null);

    public boolean getLogic() {
        return getBoolean(logic);
    }
    public void setLogic(boolean s) {
        // Like every setter here, this writes through setBoolean with the slot constant, so the
        // change lands in the struct's stored value.
        setBoolean(logic, s, null);
    }
    /** Slot for the logic property. */
    public static final Property logic = newProperty(0, false, null);

    //region Type
    @Override
    public Type getType() { return TYPE; }
    // TYPE is resolved once when the class loads, and getType returns it for every instance.
    public static final Type TYPE = Sys.loadType(BIqLearnPointsOption.class);
    //endregion Type
}

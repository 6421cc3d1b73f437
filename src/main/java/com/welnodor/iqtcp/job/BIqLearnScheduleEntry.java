/*
 * Stores one learned schedule as a component with a display name and an id, both strings that
 * default to empty.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "pointName", type = "String", defaultValue = ""),
    @NiagaraProperty(name = "id", type = "String", defaultValue = ""),})
public class BIqLearnScheduleEntry extends BComponent {

    // Leaves both properties at their empty defaults.
    public BIqLearnScheduleEntry() {
    }
    
    // Uses desc as the point name only when it is longer than two characters and otherwise falls
    // back to id. For example, desc "AB" makes pointName equal to id, while "Zone A" is kept. A
    // null desc throws NullPointerException before either property is set.
    public BIqLearnScheduleEntry(String id, String desc) {
        if(desc.length()>2)
            setPointName(desc);
        else
            setPointName(id);
        setId(id);
    }

    public String getPointName() {
        return getString(pointName);
    }

    /**
     * Set the point name.
     */
    public void setPointName(String v) {
        setString(pointName, v, null);
    }

    public static final Property pointName = newProperty(0, "", null);

    public String getId() {
        return getString(id);
    }

    /**
     * Set the id.
     */
    public void setId(String v) {
        setString(id, v, null);
    }

    public static final Property id = newProperty(0, "", null);

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIqLearnScheduleEntry.class);
    //endregion Type

    
}

/*
 * Frozen two-value enum with defaultEvent at ordinal 0 and nextSevenDays at 1. Its factory methods
 * look up an ordinal or a tag through the range of defaultEvent and return the shared static
 * instance.
 */
package com.welnodor.iqtcp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
 (
   range = {
		   @Range("defaultEvent"),
		   @Range("nextSevenDays")
   }
 )
public final class BIq2TimeZoneEnum extends BFrozenEnum
{
	/////////////////////////////////////////////////////////////////
	  // Construction
	  /////////////////////////////////////////////////////////////////  
	  
	  public static final int DEFAULT_EVENT        = 0;
	  // The int constants must match the annotation's implicit ordinals, which follow declaration
	  // order.
	  public static final int NEXT_SEVEN_DAYS      = 1;
	  
	  public static final BIq2TimeZoneEnum defaultEvent      = new BIq2TimeZoneEnum(DEFAULT_EVENT);
	  public static final BIq2TimeZoneEnum nextSevenDays      = new BIq2TimeZoneEnum(NEXT_SEVEN_DAYS);
	  
	  public static BIq2TimeZoneEnum make(int ordinal)
	  {
	    // Both make methods look up through defaultEvent's range, which holds both constants of
	    // this type.
	    return (BIq2TimeZoneEnum)defaultEvent.getRange().get(ordinal, false);
	  }

	  public static BIq2TimeZoneEnum make(String tag)
	  {
	    return (BIq2TimeZoneEnum)defaultEvent.getRange().get(tag);
	  }
	  
	  // The private constructor keeps the two static fields the only instances.
	  private BIq2TimeZoneEnum(int ordinal) { super(ordinal); }

	  /////////////////////////////////////////////////////////////////
	  // BEnum calls
	  /////////////////////////////////////////////////////////////////

	  public static final BIq2TimeZoneEnum DEFAULT = defaultEvent;

	  public Type getType() { return TYPE; }
	  public static final Type TYPE = Sys.loadType(BIq2TimeZoneEnum.class);

}

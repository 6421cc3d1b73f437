/*
 * Defines a frozen Niagara enum with two tags, plc5 and slc500, whose ordinals are 0 and 1 in
 * @Range order. Both make methods search the range reached from plc5, and DEFAULT is plc5.
 */
package com.welnodor.ab.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BAbPlcType enum
 *
 */
@NiagaraType
@NiagaraEnum(range = {
			@Range("plc5"),
			@Range("slc500")
			})
public final class BAbPlcTypeEnum
	extends BFrozenEnum
{

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
	// enum @range definitions
	static Lexicon lex = Lexicon.make("isoftAb");
	// Ordinal values follow the @Range order: plc5 first at 0, then slc500 at 1.
	public static final int PLC_5 = 0;
	public static final int SLC_500 = 1;

	//BAbPlcTypeEnum
	public static final BAbPlcTypeEnum plc5 = new BAbPlcTypeEnum(PLC_5);
	public static final BAbPlcTypeEnum slc500 = new BAbPlcTypeEnum(SLC_500);

	public static BAbPlcTypeEnum make(int ordinal)
	{
		// Returns the shared singleton, so make(1) and slc500 are the same object and can be
		// compared with ==.
		return (BAbPlcTypeEnum)plc5.getRange().get(ordinal, false);
	}

	public static BAbPlcTypeEnum make(String tag)
	{
		// Tag lookup uses the annotation names, so make("slc500") returns slc500.
		return (BAbPlcTypeEnum)plc5.getRange().get(tag);
	}

	/**
	 * Private constructor.
	 */
	private BAbPlcTypeEnum(int ordinal)
	{
		super(ordinal);
	}

	// plc5 is the default because it is the first constant, with ordinal 0.
	public static final BAbPlcTypeEnum DEFAULT = plc5;

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbPlcTypeEnum.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

}

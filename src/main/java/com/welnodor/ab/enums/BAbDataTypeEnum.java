/*
 * Defines a frozen Niagara enum with three data-type tags whose ordinals are 0, 1 and 2 in @Range
 * order. Each tag is a singleton constant. Both make methods resolve through the range reached
 * from integerType, and DEFAULT is also integerType.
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
 * BAbDatatypeEnum
 *
 */
@NiagaraType
@NiagaraEnum(range = {
			@Range("integerType"),
			@Range("longType"),
			@Range("floatType")
			})
public final class BAbDataTypeEnum
	extends BFrozenEnum
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
	// enum @range definitions
	static Lexicon lex = Lexicon.make("isoftAb");
	// These ordinals are what make(int) matches, so they must stay aligned with the @Range order
	// above.
	public static final int INTEGER_TYPE = 0;
	public static final int LONG_TYPE = 1;
	public static final int FLOAT_TYPE = 2;

	///BAbDataTypeEnum
	public static final BAbDataTypeEnum integerType = new BAbDataTypeEnum(INTEGER_TYPE);
	public static final BAbDataTypeEnum longType = new BAbDataTypeEnum(LONG_TYPE);
	public static final BAbDataTypeEnum floatType = new BAbDataTypeEnum(FLOAT_TYPE);

	public static BAbDataTypeEnum make(int ordinal)
	{
		// Searches the range shared by all three constants, so make(1) returns the same instance
		// as longType rather than a new object.
		return (BAbDataTypeEnum)integerType.getRange().get(ordinal, false);
	}

	public static BAbDataTypeEnum make(String tag)
	{
		// Matches the @Range tag names, so make("floatType") returns the floatType singleton.
		return (BAbDataTypeEnum)integerType.getRange().get(tag);
	}

	/**
	 * Private constructor.
	 */
	private BAbDataTypeEnum(int ordinal)
	{
		super(ordinal);
	}

	public static final BAbDataTypeEnum DEFAULT = integerType;

	public Type getType() { return TYPE; }
	// getType returns this registered type, so instances report the enum's type instead of a
	// generic one.
	public static final Type TYPE = Sys.loadType(BAbDataTypeEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

	
}

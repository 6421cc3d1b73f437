/*
 * Defines a frozen Niagara enum with the two tags a and b. Their ordinals are set explicitly to 1
 * and 2 instead of counting from 0. Lookups by ordinal or tag go through the range reached from a,
 * and DEFAULT is a.
 */
package com.welnodor.ab.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbDhChannel enum
 *
 */
@NiagaraType
@NiagaraEnum(range = {
			@Range(value = "a", ordinal = BAbDhChannel.A),
			@Range(value = "b", ordinal = BAbDhChannel.B),
			
})
public final class BAbDhChannel
	extends BFrozenEnum
{

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
	// enum @range definitions
	public static final int A = 1;
	// The annotation refers to A and B, so the ordinals live only here; zero is not one of them.
	public static final int B = 2;

	//BAbDhChannel
	public static final BAbDhChannel a = new BAbDhChannel(A);
	public static final BAbDhChannel b = new BAbDhChannel(B);

	public static BAbDhChannel make(int ordinal)
	{
		// Because the ordinals start at 1, make(1) yields a and make(2) yields b; 0 has no tag in
		// this range.
		return (BAbDhChannel)a.getRange().get(ordinal, false);
	}

	public static BAbDhChannel make(String tag)
	{
		// Looks up by the annotation's tag text, so make("b") returns the b singleton.
		return (BAbDhChannel)a.getRange().get(tag);
	}

	/**
	 * Private constructor.
	 */
	private BAbDhChannel(int ordinal)
	{
		super(ordinal);
	}

	// DEFAULT is a, whose ordinal is 1, not 0.
	public static final BAbDhChannel DEFAULT = a;

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbDhChannel.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on
}

/*
 * Defines a frozen Niagara enum of licensed point-count steps in which each tag's ordinal equals
 * the count it names. A caller can therefore take the numeric limit straight from the ordinal.
 * There are twenty-two tags: none at 0, count_300, then steps of 500 from 500 up to 10000. Both
 * make methods search the range reached from none, and DEFAULT is none.
 */
package com.welnodor.ab.license;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Licensed point count enum.
 * 
 */
@NiagaraType
@NiagaraEnum(range = {
		@Range(value = "none", ordinal = BAbLicenseCount.NONE),
		@Range(value = "count_300", ordinal = BAbLicenseCount.COUNT_300),
		@Range(value = "count_500", ordinal = BAbLicenseCount.COUNT_500),
		@Range(value = "count_1000", ordinal = BAbLicenseCount.COUNT_1000),
		@Range(value = "count_1500", ordinal = BAbLicenseCount.COUNT_1500),
		@Range(value = "count_2000", ordinal = BAbLicenseCount.COUNT_2000),
		@Range(value = "count_2500", ordinal = BAbLicenseCount.COUNT_2500),
		@Range(value = "count_3000", ordinal = BAbLicenseCount.COUNT_3000),
		@Range(value = "count_3500", ordinal = BAbLicenseCount.COUNT_3500),
		@Range(value = "count_4000", ordinal = BAbLicenseCount.COUNT_4000),
		@Range(value = "count_4500", ordinal = BAbLicenseCount.COUNT_4500),
		@Range(value = "count_5000", ordinal = BAbLicenseCount.COUNT_5000),
		@Range(value = "count_5500", ordinal = BAbLicenseCount.COUNT_5500),
		@Range(value = "count_6000", ordinal = BAbLicenseCount.COUNT_6000),
		@Range(value = "count_6500", ordinal = BAbLicenseCount.COUNT_6500),
		@Range(value = "count_7000", ordinal = BAbLicenseCount.COUNT_7000),
		@Range(value = "count_7500", ordinal = BAbLicenseCount.COUNT_7500),
		@Range(value = "count_8000", ordinal = BAbLicenseCount.COUNT_8000),
		@Range(value = "count_8500", ordinal = BAbLicenseCount.COUNT_8500),
		@Range(value = "count_9000", ordinal = BAbLicenseCount.COUNT_9000),
		@Range(value = "count_9500", ordinal = BAbLicenseCount.COUNT_9500),
		@Range(value = "count_10000", ordinal = BAbLicenseCount.COUNT_10000),
})
public final class BAbLicenseCount
		extends BFrozenEnum
{

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //@formatter:off
  // enum @range definitions
  public static Lexicon lex = Lexicon.make("isoftAb");
  // Zero is the "none" level and the default, meaning no counted points.
  public static final int NONE = 0;
  // 300 is the only step that is not a multiple of 500; every later step adds exactly 500, ending
  // at COUNT_10000.
  public static final int COUNT_300 = 300;
  public static final int COUNT_500 = 500;
  public static final int COUNT_1000 = 1000;
  public static final int COUNT_1500 = 1500;
  public static final int COUNT_2000 = 2000;
  public static final int COUNT_2500 = 2500;
  public static final int COUNT_3000 = 3000;
  public static final int COUNT_3500 = 3500;
  public static final int COUNT_4000 = 4000;
  public static final int COUNT_4500 = 4500;
  public static final int COUNT_5000 = 5000;
  public static final int COUNT_5500 = 5500;
  public static final int COUNT_6000 = 6000;
  public static final int COUNT_6500 = 6500;
  public static final int COUNT_7000 = 7000;
  public static final int COUNT_7500 = 7500;
  public static final int COUNT_8000 = 8000;
  public static final int COUNT_8500 = 8500;
  public static final int COUNT_9000 = 9000;
  public static final int COUNT_9500 = 9500;
  // 10000 is the largest ordinal, so no tag here names a count above it.
  public static final int COUNT_10000 = 10000;

  //BLicenseCount
  public static final BAbLicenseCount none = new BAbLicenseCount(NONE);
  // Each constant passes its own count as the ordinal, so count_300.getOrdinal() is 300.
  public static final BAbLicenseCount count_300 = new BAbLicenseCount(COUNT_300);
  public static final BAbLicenseCount count_500 = new BAbLicenseCount(COUNT_500);
  public static final BAbLicenseCount count_1000 = new BAbLicenseCount(COUNT_1000);
  public static final BAbLicenseCount count_1500 = new BAbLicenseCount(COUNT_1500);
  public static final BAbLicenseCount count_2000 = new BAbLicenseCount(COUNT_2000);
  public static final BAbLicenseCount count_2500 = new BAbLicenseCount(COUNT_2500);
  public static final BAbLicenseCount count_3000 = new BAbLicenseCount(COUNT_3000);
  public static final BAbLicenseCount count_3500 = new BAbLicenseCount(COUNT_3500);
  public static final BAbLicenseCount count_4000 = new BAbLicenseCount(COUNT_4000);
  public static final BAbLicenseCount count_4500 = new BAbLicenseCount(COUNT_4500);
  public static final BAbLicenseCount count_5000 = new BAbLicenseCount(COUNT_5000);
  public static final BAbLicenseCount count_5500 = new BAbLicenseCount(COUNT_5500);
  public static final BAbLicenseCount count_6000 = new BAbLicenseCount(COUNT_6000);
  public static final BAbLicenseCount count_6500 = new BAbLicenseCount(COUNT_6500);
  public static final BAbLicenseCount count_7000 = new BAbLicenseCount(COUNT_7000);
  public static final BAbLicenseCount count_7500 = new BAbLicenseCount(COUNT_7500);
  public static final BAbLicenseCount count_8000 = new BAbLicenseCount(COUNT_8000);
  public static final BAbLicenseCount count_8500 = new BAbLicenseCount(COUNT_8500);
  public static final BAbLicenseCount count_9000 = new BAbLicenseCount(COUNT_9000);
  public static final BAbLicenseCount count_9500 = new BAbLicenseCount(COUNT_9500);
  public static final BAbLicenseCount count_10000 = new BAbLicenseCount(COUNT_10000);


  public static BAbLicenseCount make(int ordinal)
  {
    // Takes the count itself, not a position in the list: make(1500) returns count_1500, while
    // make(2) names no tag because the ordinals are sparse.
    return (BAbLicenseCount)none.getRange().get(ordinal, false);
  }

  public static BAbLicenseCount make(String tag)
  {
    // Matches the @Range tag names, so make("count_500") returns the count_500 singleton.
    return (BAbLicenseCount)none.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BAbLicenseCount(int ordinal)
  {
    super(ordinal);
  }

  // DEFAULT is none, whose ordinal 0 grants no points.
  public static final BAbLicenseCount DEFAULT = none;

  public Type getType() { return TYPE; }
  // getType returns this loaded type for every instance of the enum.
  public static final Type TYPE = Sys.loadType(BAbLicenseCount.class);
  //@formatter:on

}

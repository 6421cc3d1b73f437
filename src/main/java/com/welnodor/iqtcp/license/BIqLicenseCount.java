package com.welnodor.iqtcp.license;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Iq Tcp License Count supported.
 *
 */
@NiagaraType
@NiagaraEnum(range = {
  @Range(value = "none", ordinal = 0), 
  @Range(value = "count_300", ordinal = 300),
  @Range(value = "count_500", ordinal = 500),
  @Range(value = "count_1000", ordinal = 1000),
  @Range(value = "count_1500", ordinal = 1500), 
  @Range(value = "count_2000", ordinal = 2000),
  @Range(value = "count_2500", ordinal = 2500),
  @Range(value = "count_3000", ordinal = 3000),
  @Range(value = "count_3500", ordinal = 3500),
  @Range(value = "count_4000", ordinal = 4000),
  @Range(value = "count_4500", ordinal = 4500),
  @Range(value = "count_5000", ordinal = 5000),
  @Range(value = "count_5500", ordinal = 5500),
  @Range(value = "count_6000", ordinal = 6000),
  @Range(value = "count_6500", ordinal = 6500),
  @Range(value = "count_7000", ordinal = 7000),
  @Range(value = "count_7500", ordinal = 7500),
  @Range(value = "count_8000", ordinal = 8000),
  @Range(value = "count_8500", ordinal = 8500),
  @Range(value = "count_9000", ordinal = 9000),
  @Range(value = "count_9500", ordinal = 9500),
  @Range(value = "count_10000", ordinal = 10000),

})
public final class BIqLicenseCount extends BFrozenEnum {

  // Lexicon for module "isoftIqTcp", shared by callers through this public static field.
  public static Lexicon lex = Lexicon.make("isoftIqTcp");
   
  //region Constants
  /**
   * Ordinal constant.
   */
  public static final int NONE = 0;

  /**
   * Ordinal constant.
   */
  public static final int COUNT_300 = 300;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_500 = 500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_1000 = 1000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_1500 = 1500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_2000 = 2000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_2500 = 2500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_3000 = 3000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_3500 = 3500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_4000 = 4000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_4500 = 4500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_5000 = 5000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_5500 = 5500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_6000 = 6000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_6500 = 6500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_7000 = 7000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_7500 = 7500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_8000 = 8000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_8500 = 8500;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_9000 = 9000;
  /**
   * Ordinal constant.
   */
  public static final int COUNT_9500 = 9500;
    /**
   * Ordinal constant.
   */
  public static final int COUNT_10000 = 10000;

  
  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount none = new BIqLicenseCount(NONE);
  
  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_300 = new BIqLicenseCount(COUNT_300);

  
  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_500 = new BIqLicenseCount(COUNT_500);

  
  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_1000 = new BIqLicenseCount(COUNT_1000);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_1500 = new BIqLicenseCount(COUNT_1500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_2000 = new BIqLicenseCount(COUNT_2000);
  
  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_2500 = new BIqLicenseCount(COUNT_2500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_3000 = new BIqLicenseCount(COUNT_3000);


  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_3500 = new BIqLicenseCount(COUNT_3500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_4000 = new BIqLicenseCount(COUNT_4000);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_4500 = new BIqLicenseCount(COUNT_4500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_5000 = new BIqLicenseCount(COUNT_5000);


  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_5500 = new BIqLicenseCount(COUNT_5500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_6000 = new BIqLicenseCount(COUNT_6000);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_6500 = new BIqLicenseCount(COUNT_6500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_7000 = new BIqLicenseCount(COUNT_7000);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_7500 = new BIqLicenseCount(COUNT_7500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_8000 = new BIqLicenseCount(COUNT_8000);


  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_8500 = new BIqLicenseCount(COUNT_8500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_9000 = new BIqLicenseCount(COUNT_9000);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_9500 = new BIqLicenseCount(COUNT_9500);

  /**
   * Frozen enum instance.
   */
  public static final BIqLicenseCount count_10000 = new BIqLicenseCount(COUNT_10000);


  
  //endregion Constants

  //region Range
  public static BIqLicenseCount make(int ordinal) { return (BIqLicenseCount)none.getRange().get(ordinal, false); }
  // Looks up an instance by its tag, such as "count_500". make(int) looks up by ordinal, and each
  // ordinal equals the licensed count itself, e.g. 1500 for count_1500. The ordinals are sparse,
  // so only the listed values are in range. Each int constant, the instance built from it and its
  // @Range entry must agree; a new count needs all three. The private constructor keeps the listed
  // instances the only ones, so they can be compared by reference.
  public static BIqLicenseCount make(String tag)     { return (BIqLicenseCount)none.getRange().get(tag); }

  //endregion Range

  //region Constructor
  private BIqLicenseCount(int ordinal) { super(ordinal); }
  //endregion Constructor

  //region Fields
  public final static BIqLicenseCount DEFAULT = none;
  //endregion Fields

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // DEFAULT is none, ordinal 0, which counts as no licensed count.
  public static final Type TYPE = Sys.loadType(BIqLicenseCount.class);
  //endregion Type
}

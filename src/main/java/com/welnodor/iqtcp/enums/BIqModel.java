/*
 * Frozen enum of IQ model tags with fixed, sparse ordinals declared in the annotation. Each tag
 * has a matching int constant and a static instance, and make turns an ordinal or a tag into that
 * shared instance through the range of none. none, at ordinal 0, is also the default.
 */
package com.welnodor.iqtcp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqModel
 */

@NiagaraType
@NiagaraEnum
 (
   range = {
		   @Range(value = "none",	    ordinal = 0),
		   
		   @Range(value = "ws",		      ordinal = 33),
		   @Range(value = "access",		  ordinal = 35),
		   @Range(value = "trendx",		  ordinal = 36),
		   @Range(value = "trendComms",	ordinal = 37),
		   
		   @Range(value = "iq150v2",	  ordinal = 49),
		   @Range(value = "iq150v3",	  ordinal = 50),		   
		   @Range(value = "iq151",		  ordinal = 51),
		   @Range(value = "iq131",		  ordinal = 52),
		   @Range(value = "iq111",		  ordinal = 53),
		   @Range(value = "iq10x",		  ordinal = 54),
		   @Range(value = "iq9x",		    ordinal = 55),
		   @Range(value = "iq7x",  	    ordinal = 56),
		   @Range(value = "fnc", 	      ordinal = 57),
		   @Range(value = "iq2x", 	      ordinal = 58),
		   @Range(value = "iqLon", 	    ordinal = 59),
		   @Range(value = "iqEco", 	    ordinal = 60),
		   
		   @Range(value = "anc",		    ordinal = 65),
		   @Range(value = "cnc",		    ordinal = 67),
		   @Range(value = "oemZ",		    ordinal = 68),
		   @Range(value = "oemV",		    ordinal = 69),
		   @Range(value = "tonicHost",	ordinal = 70),
		   @Range(value = "tonicIq",	  ordinal = 71),
		   @Range(value = "inc",		    ordinal = 73),
		   @Range(value = "mnc",		    ordinal = 77),
		   @Range(value = "pnc",		    ordinal = 80),
		   @Range(value = "trendTool",	ordinal = 84),
		   @Range(value = "xnc",		    ordinal = 88),
		   
		   @Range(value = "nonTrendws",	ordinal = 90),
		   @Range(value = "ws921",		  ordinal = 97),
		   @Range(value = "ws951",		  ordinal = 101),
		   @Range(value = "ws940",		  ordinal = 106),
		   @Range(value = "ws9431",		  ordinal = 107),
		   @Range(value = "ws94311",	  ordinal = 108),
		   @Range(value = "ws942",		  ordinal = 109),
		   @Range(value = "ws945",		  ordinal = 110),
		   
		   @Range(value = "ndp",		    ordinal = 111),
		   @Range(value = "gdp",		    ordinal = 112),
		   
		   @Range(value = "iq3",		    ordinal = 113)   
   }
 )
public final class BIqModel extends BFrozenEnum
{
	/////////////////////////////////////////////////////////////////
	  // Construction
	  /////////////////////////////////////////////////////////////////  
	  
	  public static final int NONE   		        = 0;
	  
	  // Ordinals are not contiguous: after none at 0 the values jump to 33, so no constant here
	  // holds an ordinal in between.
	  public static final int WS        				= 33;
	  public static final int ACCESS			 			= 35;
	  public static final int TRENDX        		= 36;	  
	  // 33, 35, 36 and 37 leave 34 unassigned.
	  public static final int TREND_COMMS   			= 37;
	  
	  // This group runs from 49 through 60 without gaps.
	  public static final int IQ_150V_2      		= 49;
	  public static final int IQ_150V_3      		= 50;
	  public static final int IQ_151        			= 51;
	  public static final int IQ_131        			= 52;
	  public static final int IQ_111        			= 53;
	  public static final int IQ_10X         		= 54;
	  public static final int IQ_9X           	= 55;
	  public static final int IQ_7X            	= 56;
	  public static final int FNC            		= 57;
	  public static final int IQ_2X            	= 58;
	  public static final int IQ_LON      			= 59;
	  // 60 closes the group, and the next value, 65, leaves 61 to 64 unassigned.
	  public static final int IQ_ECO 							= 60;
	  
	  // Gaps appear again here: 66, 72, 74 to 76, 78, 79, 81 to 83 and 85 to 87 have no constant.
	  public static final int ANC        				= 65;
	  public static final int CNC           		= 67;
	  public static final int OEM_Z  						= 68;
	  public static final int OEM_V						  = 69;
	  public static final int TONIC_HOST			  = 70;	  
	  public static final int TONIC_IQ			    = 71;
	  public static final int INC           		= 73;
	  public static final int MNC           		= 77;
	  public static final int PNC           		= 80;
	  public static final int TREND_TOOL     		= 84;
	  public static final int XNC          			= 88;
	  
	  
	  // From 90 the values skip 91 to 96, 98 to 100 and 102 to 105, then run from 106 through 113
	  // without gaps.
	  public static final int NON_TRENDWS     	= 90;
	  public static final int WS_921     	= 97;
	  public static final int WS_951     	= 101;
	  public static final int WS_940				= 106;
	  public static final int WS_9431				= 107;
	  public static final int WS_94311		  = 108;
	  public static final int WS_942			  = 109;
	  public static final int WS_945			  = 110;
	  
	  public static final int NDP							= 111;
	  public static final int GDP			        = 112;
	  
	  // This is the highest ordinal; a new model needs an annotation range entry, an int constant
	  // and a static instance, all with the same ordinal.
	  public static final int IQ_3			  = 113;
	  
	  
	  
	  // Each instance below is built from its matching int constant, so the two must stay paired
	  // when either changes.
	  public static final BIqModel none = new BIqModel(NONE);
	  	  
	  public static final BIqModel ws 					= new BIqModel(WS);
	  public static final BIqModel access 			= new BIqModel(ACCESS);
	  public static final BIqModel trendx 			= new BIqModel(TRENDX);
	  public static final BIqModel trendComms 	= new BIqModel(TREND_COMMS);
	  
	  // The field names match the annotation tags, for example iq150v2 with ordinal 49.
	  public static final BIqModel iq150v2 		= new BIqModel(IQ_150V_2);
	  public static final BIqModel iq150v3 		= new BIqModel(IQ_150V_3);
	  public static final BIqModel iq151 			= new BIqModel(IQ_151);
	  public static final BIqModel iq131 			= new BIqModel(IQ_131);
	  public static final BIqModel iq111 			= new BIqModel(IQ_111);	  
	  public static final BIqModel iq10x 			= new BIqModel(IQ_10X);
	  public static final BIqModel iq9x 			= new BIqModel(IQ_9X);
	  public static final BIqModel iq7x 			= new BIqModel(IQ_7X);
	  public static final BIqModel fnc 	  		= new BIqModel(FNC);
	  public static final BIqModel iq2x 	  		= new BIqModel(IQ_2X);
	  public static final BIqModel iqLon 	  		= new BIqModel(IQ_LON);
	  public static final BIqModel iqEco 	  		= new BIqModel(IQ_ECO);	  
	  
	  public static final BIqModel anc 	  			= new BIqModel(ANC);
	  public static final BIqModel cnc 	  			= new BIqModel(CNC);
	  public static final BIqModel oemZ 	  			= new BIqModel(OEM_Z);
	  public static final BIqModel oemV 	  			= new BIqModel(OEM_V);
	  public static final BIqModel tonicHost  		= new BIqModel(TONIC_HOST);	  
	  public static final BIqModel tonicIq 			= new BIqModel(TONIC_IQ);
	  public static final BIqModel inc 	  			= new BIqModel(INC);
	  public static final BIqModel mnc 	  			= new BIqModel(MNC);
	  public static final BIqModel pnc 	  			= new BIqModel(PNC);	
	  public static final BIqModel trendTool 		= new BIqModel(TREND_TOOL);
	  public static final BIqModel xnc 	  			= new BIqModel(XNC);
	  
	  // nonTrendws takes 90, the first ordinal after xnc's 88.
	  public static final BIqModel nonTrendws 	= new BIqModel(NON_TRENDWS);	  
	  public static final BIqModel ws921 				= new BIqModel(WS_921);	  
	  public static final BIqModel ws951 				= new BIqModel(WS_951);	  
	  public static final BIqModel ws940 				= new BIqModel(WS_940);	  
	  public static final BIqModel ws9431 			= new BIqModel(WS_9431);	  
	  public static final BIqModel ws94311 			= new BIqModel(WS_94311);	  
	  public static final BIqModel ws942 			 	= new BIqModel(WS_942);	  
	  public static final BIqModel ws945 				= new BIqModel(WS_945);	  
	  
	  public static final BIqModel ndp 						= new BIqModel(NDP);	  
	  public static final BIqModel gdp 			    = new BIqModel(GDP);	 
	  
	  // iq3 at 113 is the last instance, and none at 0 is the only one outside the span from 33 to
	  // 113.
	  public static final BIqModel iq3 						= new BIqModel(IQ_3);
	  
	  public static BIqModel make(int ordinal)
	  {
	    // Looks up the shared instance by ordinal in the range of none; for example, 51 gives
	    // iq151, while 34 falls in a gap that has no constant here.
	    return (BIqModel)none.getRange().get(ordinal, false);
	  }

	  public static BIqModel make(String tag)
	  {
	    // Tag lookup uses the same names as the annotation, so make("iq151") returns the same
	    // instance as make(51).
	    return (BIqModel)none.getRange().get(tag);
	  }
	  
	  // The constructor is private, so no code outside this class can create instances beyond the
	  // static fields above.
	  private BIqModel(int ordinal) { super(ordinal); }

	  /////////////////////////////////////////////////////////////////
	  // BEnum calls
	  /////////////////////////////////////////////////////////////////

	  public static final BIqModel DEFAULT = none;

	  // The type is loaded from this class when the class initializes, and every instance returns
	  // it.
	  public Type getType() { return TYPE; }
	  public static final Type TYPE = Sys.loadType(BIqModel.class);

}

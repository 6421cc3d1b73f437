/*
 * Helpers for the IQ byte protocol. They set odd parity on bytes to transmit and strip it from
 * received ones. They decode address bitmaps, model codes and point values from response text, and
 * they build point-write and clock-set messages. Both builders prefix an optional PIN block
 * produced by encryptPin and write their text through IqOutputStream, and iqCharToInt turns
 * uppercase hex-digit bytes into numbers. All methods are static and share no state.
 */
package com.welnodor.iqtcp.util;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.enums.BIqModel;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.point.BIqProxyExt;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;

public class IqUtil
{

    /**
     * Prints "E1E4C1", the encoding of PIN 1000 that is traced at encryptPin.
     */
    public static void main( String[] args )
    {
        System.out.println( encryptPin( "1000" ) );
    }

    /**
     * Clears bit 7, the bit that trimOddTransmit sets, so 0xC1 becomes 0x41.
     */
    public static final int trimOddResponse( int val )
    {
        return val & 0x7F;
    }

    /**
     * Sets bit 7 of each byte in place so that every byte holds an odd number of 1 bits. Bit 7 is
     * only ever set, never cleared, so input bytes are expected to have it clear.
     */
    public static final void trimOddTransmit( byte[] bytes )
    {
        for( int idx = 0; idx < bytes.length; idx++ )
        {
            // flag starts true and flips for each set bit among bits 0 to 6, so it ends true when
            // that count is even. For example, 'A' (0x41) has two set bits and becomes 0xC1, while
            // 'C' (0x43) has three and is left alone.
            boolean flag = true;
            int bit = bytes[idx] & 0x01;
            if( bit == 0x01 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x02;
            if( bit == 0x02 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x04;
            if( bit == 0x04 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x08;
            if( bit == 0x08 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x10;
            if( bit == 0x10 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x20;
            if( bit == 0x20 )
            {
                flag = !flag;
            }
            bit = bytes[idx] & 0x40;
            if( bit == 0x40 )
            {
                flag = !flag;
            }

            if( flag )
            {
                bytes[idx] |= 0x80;
            }
        }
    }

    /**
     * Reads exactly 32 hex characters as 16 bytes, where each set bit marks one address: bit j of
     * byte k gives address 8k+j, least significant bit first. So "0180" followed by zeros yields 0
     * and 15, in ascending order. Any other length returns null, and non-hex text throws
     * NumberFormatException.
     */
    public static BInteger[] decodeDeviceAddress( String response )
    {
        if (response.length() == 32)
        {
            Array<BInteger> array = new Array<BInteger>(BInteger.class);
            int base = 0;
            int pos = 0;
            for( int byteIndex = 0; byteIndex < 16; byteIndex++ )
            {
                int start = pos;
                pos += 2;
                String byteHex = response.substring( start, pos );
                int byteValue = Integer.parseInt( byteHex, 16 );
                int bit = byteValue & 0x01; if( bit == 0x01 ) { array.add( BInteger.make( 0 + base ) ); }
                bit = byteValue & 0x02; if( bit == 0x02 ) { array.add( BInteger.make( 1 + base ) );  }
                bit = byteValue & 0x04; if( bit == 0x04 ) { array.add( BInteger.make( 2 + base ) );  }
                bit = byteValue & 0x08; if( bit == 0x08 ) { array.add( BInteger.make( 3 + base ) );  }
                bit = byteValue & 0x10; if( bit == 0x10 ) { array.add( BInteger.make( 4 + base ) );  }
                bit = byteValue & 0x20; if( bit == 0x20 ) { array.add( BInteger.make( 5 + base ) );  }
                bit = byteValue & 0x40; if( bit == 0x40 ) { array.add( BInteger.make( 6 + base ) );  }
                bit = byteValue & 0x80; if( bit == 0x80 ) { array.add( BInteger.make( 7 + base ) );  }
                base += 8;
            }
            return array.trim();
        }
        return null;
    }

    /**
     * Maps a BIqModel code to a display name; any code without a case returns "Unknown".
     */
    public static String decodeModel( int deviceModel )
    {
        switch( deviceModel )
        {
            case BIqModel.WS:
                return "Supervisor";
            case BIqModel.ACCESS:
                return "AccessController";
            case BIqModel.TRENDX:
                return "Trendx";
            case BIqModel.TREND_COMMS:
                return "TrendCommsComponent";
            case BIqModel.IQ_150V_2:
                return "Iq150v2";
            case BIqModel.IQ_150V_3:
                return "Iq150v3";
            case BIqModel.IQ_151:
                return "Iq151";
            case BIqModel.IQ_131:
                return "Iq131";
            case BIqModel.IQ_111:
                return "Iq111";
            case BIqModel.IQ_10X:
                return "Iq10x";
            case BIqModel.IQ_9X:
                return "Iq9x";
            case BIqModel.IQ_7X:
                return "Iq7x";
            case BIqModel.FNC:
                return "Fnc";
            case BIqModel.IQ_2X:
                return "Iq2xx";
            case BIqModel.IQ_LON:
                return "IqLon";
            case BIqModel.IQ_ECO:
                return "IqEco";
            case BIqModel.ANC:
                return "Anc";
            case BIqModel.CNC:
                return "Cnc";
            case BIqModel.OEM_Z:
                return "OemZ";
            case BIqModel.OEM_V:
                return "OemV";
            case BIqModel.TONIC_HOST:
                return "TonicHost";
            case BIqModel.TONIC_IQ:
                return "TonicIq";
            case BIqModel.INC:
                return "Einc";
            case BIqModel.MNC:
                return "Mnc";
            case BIqModel.PNC:
                return "Pnc";
            case BIqModel.TREND_TOOL:
                return "TrendTool";
            case BIqModel.XNC:
                return "Xnc";
            case BIqModel.NON_TRENDWS:
                return "NonTrendSupervisor";
            case BIqModel.WS_921:
                return "Supervisor921";
            case BIqModel.WS_951:
                return "Supervisor951";
            case BIqModel.WS_940:
                return "Supervisor940";
            case BIqModel.WS_9431:
                return "Supervisor9431";
            case BIqModel.WS_94311:
                return "Supervisor94311";
            case BIqModel.WS_942:
                return "Supervisor942";
            case BIqModel.WS_945:
                return "Supervisor945";
            case BIqModel.NDP:
                return "Ndp";
            case BIqModel.GDP:
                return "Gdp";
            case BIqModel.IQ_3:
                return "Iq3";
        }
        return "Unknown";
    }

    /**
     * Accepts only ports whose decimal text is five characters long and drops the first two. For
     * example, 10001 gives "001" and so 1; any other length gives -1.
     */
    public static int getCncPort( int port )
    {
        try
        {
            String portText = String.valueOf( port );
            if( portText.length() != 5 )
            {
                return -1;
            }
            String trimmed = portText.substring( 2, portText.length() );
            return Integer.parseInt( trimmed );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Joins the item strings of the first count extensions with commas and encodes them in the
     * platform default charset. A count of 0 gives an empty array, and a count larger than the
     * array throws.
     */
    public static byte[] compressData( BIqProxyExt[] proxyExts, int count )
    {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < count; i++ )
        {
            sb.append( proxyExts[i].getItem() );
            if( i != count - 1 )
            {
                sb.append( "," );
            }
        }
        return sb.toString().getBytes();
    }

    /**
     * Builds a write message: an optional PIN block (0x1E, the encoded PIN, then 0x5C, doubled for
     * device code 0x74), followed by the text item(attr=value).
     */
    public static byte[] pointWriteFormat( BIqProxyExt proxyExt, BStatusValue value )
    {
        String item = proxyExt.getItemName();
        String attr = proxyExt.getId();
        String resVal = "";
        String pin = proxyExt.getIqDevice().getPinCode();
        IqOutputStream baos = new IqOutputStream();
        // The PIN block is only written when a PIN is set, and the PIN is padded with padZeros to
        // four characters before encoding.
        if( pin.length() > 0 )
        {
            //write pin code
            baos.write( 0x1E );
            baos.writeString( encryptPin( TextUtil.padZeros( pin, 4 ) ) );
            baos.write( 0x5C );
            if( proxyExt.getIqDevice().getDeviceCode() == 0x74 )
            {
                baos.write( 0x5C );
            }
        }
        StringBuffer sb = new StringBuffer( item );
        if( value instanceof BStatusBoolean )
        {
            boolean b = ( (BStatusBoolean)value ).getValue();
            resVal = b ? "I" : "O";
        }
        else if( value instanceof BStatusNumeric )
        {
            float f = (float)( (BStatusNumeric)value ).getValue();
            resVal = f + "";
        }
        else if( value instanceof BStatusEnum )
        {
            int i = ( (BStatusEnum)value ).getValue().getOrdinal();
            resVal = i + "";
        }
        else if( value instanceof BStatusString )
        {
            resVal = '"' + ( (BStatusString)value ).getValue() + '"';
        }
        sb.append( "(" ).append( attr ).append( "=" ).append( resVal ).append( ")" );
        baos.writeString( sb.toString() );
        return baos.toByteArray();
    }

    /**
     * Case-sensitive match on I, 1, Inverter or TRUE; anything else, including "true", is false.
     */
    public static boolean decodeBooleanValue( String responseValue )
    {
        if( responseValue.equals( "I" ) || responseValue.equals( "1" ) || responseValue.equals( "Inverter" )
            || responseValue.equals( "TRUE" ) )
        {
            return true;
        }
        return false;
    }

    /**
     * "inv" and "nul" map to 0.0. Any other text is parsed as a float and widened, so non-numeric
     * text throws NumberFormatException.
     */
    public static double decodeFloatValue( String responseValue )
    {
        if( responseValue.equals( "inv" ) || responseValue.equals( "nul" ) )
        {
            return 0.0;
        }
        return Float.valueOf( responseValue ).floatValue();
    }

    /**
     * "inv" maps to ordinal 0; any other text must be a decimal integer or parseInt throws.
     */
    public static BDynamicEnum decodeEnumValue( String responseValue )
    {
        if( responseValue.equals( "inv" ) )
        {
            return BDynamicEnum.make( 0 );
        }
        return BDynamicEnum.make( Integer.parseInt( responseValue ) );
    }

    /**
     * Turns a digit string into six uppercase hex digits from three sums: digits weighted by
     * distance from the end, digits weighted by position from the start, and the plain digit sum.
     * For each sum, the low nibble is the sum mod 16 and the high nibble is (offset + sum/16) mod
     * 16. For "1000", weightedSum is 4, indexedSum is 1, digitSum is 1 and checksumA is 14, giving
     * E1E4C1. Non-digit characters throw NumberFormatException.
     */
    public static String encryptPin( String pin )
    {
        int len = pin.length();
        int weightedSum = 0;
        int indexedSum = 0;
        int digitSum = 0;
        int checksumA = 0;

        for( int pos = 0; pos < len; pos++ )
        {
            int weight = len - pos;
            int digit = Integer.parseInt( pin.substring( pos, pos + 1 ) );

            weightedSum += weight * digit;
            indexedSum += ( pos + 1 ) * digit;
            digitSum += digit;
            // checksumA depends only on the length: it is 3 times (1+2+...+len), mod 16, so four
            // digits give 30 mod 16 = 14.
            checksumA = ( checksumA + ( pos + 1 ) * 3 ) % 16;
        }
        StringBuffer sb = new StringBuffer( Integer.toHexString( ( checksumA + indexedSum / 16 ) % 16 ) );
        sb.append( Integer.toHexString( indexedSum % 16 ) );
        sb.append( Integer.toHexString( ( checksumA + weightedSum / 16 ) % 16 ) );
        sb.append( Integer.toHexString( weightedSum % 16 ) );
        // The digit-sum pair uses len*3 as its offset instead of checksumA; for four digits that
        // is 12, written as C.
        sb.append( Integer.toHexString( ( ( len * 3 + digitSum / 16 ) % 16 ) ) );
        sb.append( Integer.toHexString( ( digitSum % 16 ) ) );

        return sb.toString().toUpperCase();
    }

    /**
     * Builds a clock-set message from BAbsTime.now(), preceded by the same PIN block as
     * pointWriteFormat. Device code 0x74 uses the header T1 instead of T. The fields are unpadded
     * hour, minute, day of month, month number, two-digit year and weekday.
     */
    public static byte[] getSynchClock( BIqDevice device )
    {
        String pin = device.getPinCode();
        IqOutputStream baos = new IqOutputStream();
        if( pin.length() > 0 )
        {
            pin = TextUtil.padZeros( pin, 4 );
            //write pin code
            baos.write( 0x1E );
            baos.writeString( encryptPin( pin ) );
            baos.write( 0x5C );
            if(device.getDeviceCode() == 0x74)
            {
                baos.write( 0x5C );
            }
        }
        BAbsTime absTime = BAbsTime.now();
        StringBuffer sb = new StringBuffer();
        sb.append("T");
        if(device.getDeviceCode() == 0x74)
        {
            sb.append("1");
        }
        sb.append("(H=");
        sb.append( absTime.getHour() );
        sb.append(",N=");
        sb.append( absTime.getMinute() );
        sb.append(",D=");
        sb.append( absTime.getDay() );
        sb.append(",M=");
        sb.append(absTime.getMonth().getMonthOfYear());
        sb.append(",Y=");
        // Drops the first two characters of the year, which leaves the last two digits of a
        // four-digit year.
        sb.append(String.valueOf(absTime.getYear()).substring(2));
        sb.append(",W=");
        int week = absTime.getWeekday().getOrdinal();
        // Weekday ordinal 0 is sent as 7, so weekdays go out as 1 to 7.
        if(week == 0)
        {
            week = 7;
        }
        sb.append(week);
        sb.append(")");

        baos.writeString( sb.toString() );

        return baos.toByteArray();
    }

    /**
     * Reads the first two bytes as a hex pair, so "3F" gives 63.
     */
    public static int iqCharToInt( byte[] b )
    {
        return iqCharToInt( b, 0, 2);
    }

    /**
     * Reads len bytes from off as a big-endian hex number, multiplying by 16 before each digit, so
     * "1A0" gives 416. More than seven digits can overflow int.
     */
    public static int iqCharToInt( byte[] b, int off, int len )
    {
        int num = 0 ;
        for( int i = off, last = off + len; i < last; i++ )
        {
            num *= 16;
            num += iqChar( b[i] );
        }    
        
        return num ;
    }
    
    /**
     * Only 0-9 and uppercase A-F count; lowercase letters and any other byte silently count as 0.
     */
    private static int iqChar( byte b )
    {
        if( b >= ASCII_ZERO && b <= ASCII_NINE )
        {
           return b - ASCII_ZERO ;
        }
        if( b >= ASCII_A && b <= ASCII_F )
        {
           return ( b - ASCII_A + 10 ) ;
        }
        return 0;
    }
    /**
     * ASCII codes for hex-digit characters; iqChar uses only ZERO, NINE, A and F, as range bounds.
     */
    public static final byte ASCII_ZERO  = 0x30;
    public static final byte ASCII_ONE   = 0x31;
    public static final byte ASCII_TWO   = 0x32;
    public static final byte ASCII_THREE = 0x33;
    public static final byte ASCII_FOUR  = 0x34;
    public static final byte ASCII_FIVE  = 0x35;
    public static final byte ASCII_SIX   = 0x36;
    public static final byte ASCII_SEVEN = 0x37;
    public static final byte ASCII_EIGHT = 0x38;
    public static final byte ASCII_NINE  = 0x39;
    public static final byte ASCII_A     = 0x41;
    public static final byte ASCII_B     = 0x42;
    public static final byte ASCII_C     = 0x43;
    public static final byte ASCII_D     = 0x44;
    public static final byte ASCII_E     = 0x45;
    public static final byte ASCII_F     = 0x46;
}

/*
 * Base parser for replies to read and write requests. readResponse takes the response code from
 * byte 6. For a RES_OK frame longer than 10 bytes it also copies the data after the two address
 * bytes, cut at its last ')'. Subclasses pass that text to decodeMessage, which fills values with
 * the name=value pairs of the first parenthesised list. getStringValue and getResponseValues look
 * pairs up afterwards, so decodeMessage must have run first.
 */
package com.welnodor.iqtcp.messages;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class IqReadResponse extends IqResponse implements IqMessageConst
{
    protected Hashtable<String, String> values;

    public IqReadResponse()
    {
    }

    public void readResponse( byte[] response, int len )
    {
        this.in = new IqInputStream( response, 0, len );
        // skip header
        this.in.skip( 6 );
        this.responseCode = this.in.read();

        // Codes other than RES_OK keep only the code, leaving respData null and error false.
        if ( this.responseCode == RES_OK )
        {
            if ( len > 10 )
            {
                try
                {
                    // data= (...)
                    this.in.skip( 2 );

                    byte[] tempData = new byte[len - START_RESPONSE_LENGTH];

                    this.in.read( tempData );

                    // Drops any bytes after the last ')'. Data with no ')' gives an empty array.
                    this.respData = new byte[new String( tempData ).lastIndexOf( ")" ) + 1];
                    System.arraycopy( tempData, 0, this.respData, 0, respData.length );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    // A failed read marks the response as an error, and subclasses then skip
                    // decoding.
                    this.error = true;
                }
            }
            else {
                // An OK frame of 10 bytes or fewer has no data part and counts as an error.
                this.error = true;
            }
        }
    }

    protected void decodeMessage(String response) {

        StringTokenizer tok = new StringTokenizer( response, "(,=)", true );

        values = new Hashtable<>();

        // Fewer than six tokens cannot hold a name(a=b) list, so such text leaves values empty.
        if ( tok.countTokens() >= 6 )
        {
            // Skips the text before the first '(' and the '(' itself. The leading name is not
            // kept, unlike in IqReadMultiResponse.
            tok.nextToken( "(" );
            tok.nextToken( "(" );

            while ( tok.hasMoreTokens() )
            {
                String delim = "";
                String name = tok.nextToken( "=" );
                tok.nextToken();
                // Example: for x(a=1,b="hi") this call returns "1" for a. For b it returns the
                // opening quote, after which the quoted text is read up to the closing quote, so
                // values ends with a=1 and b=hi. An empty "" is stored as "_".
                String value = tok.nextToken( "\",)" );
                boolean isStringValue = false;
                boolean isEmptyString = false;

                if ( value.equals( "\"" ) )
                {
                    isStringValue = true;
                    if ( tok.hasMoreTokens() )
                    {

                        value = tok.nextToken( "\"" );

                        if ( value.equals( "\"" ) )
                        {
                            isEmptyString = true;
                            value = "_";
                        }

                    }
                    else {
                        value = "";
                    }
                    //-- read the second quote
                    if ( !isEmptyString && tok.hasMoreTokens() )
                    {
                        tok.nextToken( "\"" );
                    }

                    if ( tok.hasMoreTokens() )
                    {
                        delim = tok.nextToken( ",)" );
                    }
                }
                if ( value.equals( ")" ) )
                {
                    delim = ")";
                    value = null;
                }
                else if ( !isStringValue )
                {
                    delim = tok.nextToken( ",)" );
                }

                // Text after the closing ')' is consumed and ignored.
                if ( delim.equals( ")" ) )
                {
                    while ( tok.hasMoreTokens() )
                    {
                        tok.nextToken( "," );
                    }
                }
                if ( ( name != null ) && ( value != null ) )
                {
                    values.put( name, value.trim() );
                }
            }
        }
    }

    /**
     *
     * @param attr
     * @return String
     */
    public String getStringValue( String attr )
    {
        return values.get( attr );
    }

    public String[] getResponseValues( String[] attrCode ) {

        String[]  retVals = new String[attrCode.length];
        for (int i=0; i< attrCode.length; i++) {
            retVals[i] = values.get( attrCode[i] );
            // A missing attribute gives an empty string rather than null, and the result always
            // has the same length as attrCode.
            if ( retVals[i] == null ) retVals[i] = "";
        }
        return retVals;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        return sb.toString();
    }

    @Override
    public String toDebugString()
    {
        StringBuffer sb = new StringBuffer();

        return sb.toString();
    }
    
    public boolean readOk()
    {
      return getResponseCode() == RES_OK;
    }
    
    public int getResponseCode()
    {
        return responseCode;
    }

    protected byte[] respData = null;
    protected int responseCode = 0;
}

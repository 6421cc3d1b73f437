/*
 * Parses a reply that holds several item entries into a map keyed "item(name)". readResponse first
 * lets IqReadResponse extract and trim the data. Only for a RES_OK reply without error does it
 * then split the data into entries and decode each entry's name=value pairs. Callers afterwards
 * use getCount, isValid and getResponseValue.
 */
package com.welnodor.iqtcp.messages;

import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class IqReadMultiResponse extends IqReadResponse 
{

    public IqReadMultiResponse() 
    {
	}

	public void readResponse(byte[] response, int len) 
	{
    	super.readResponse(response, len);
    	    	 
        // On error or a non-OK code nothing is decoded, so getCount stays -1 and no key is valid.
        if (!isError() && readOk())
        	decodeMessage(new String(respData));
	}
    
	protected void decodeMessage(String response)
    {
        // A comma outside parentheses separates entries, so an entry with several name=value
        // pairs or a comma in a quoted value stays whole.
        String[] entries = response.length() == 0 ? new String[0] : response.split( ",(?![^(]*\\))" );
        // An empty data part gives 0 entries, and item then stays null.
        count = entries.length;
                
        if (count > 0) 
        {
        	item = new String[count];        
                        
            int indexCount = 0;
            //-- parsing complete list
            while (indexCount < count)
            {
    	       	String rawValue = entries[indexCount];    	     
    	       	decode(indexCount, rawValue);
    	       	indexCount++;
            }                
        }
    }
    
    /**
     * Parses one list entry into its item name and "item(name)" values.
     */
    private void decode(int index, String entry) 
    {
        StringTokenizer tok = new StringTokenizer( entry, "(,=)", true );
        try
        {
           // An entry needs at least six tokens: the item name, '(', a name, '=', a value and a
           // closing delimiter. A shorter entry is recorded as item "?" and adds no values.
           if (tok.countTokens() >= 6) 
           {  
        	   // Example: the entry S1(v=1,t="") stores "S1(v)"="1" and "S1(t)"="_", because an
        	   // empty quoted string is kept as an underscore.
        	   item[index] = tok.nextToken( "(" );            
	           tok.nextToken( "(" );
	
	           while ( tok.hasMoreTokens() )
	           {     
	               String delim = "";  
	               String name = tok.nextToken( "=" );
	               tok.nextToken();                
	               String value = tok.nextToken( "\",)" );
	               boolean isStringValue = false;
	               boolean isEmptyString = false;
	               
	               if ( value.equals( "\"" ) )
	               {
	                   isStringValue = true;
	                   if ( tok.hasMoreTokens() )
	                   {
	                	                  
	                   value = tok.nextToken( "\"" );
	                                  
	                   if (value.equals("\""))
					   {
						   isEmptyString = true;
						   value = "_";
					   }

	                   }
	                   else
	                       value = "";
	                   //-- read the second quote
	                   if ( !isEmptyString && tok.hasMoreTokens() )
	                       tok.nextToken( "\"" );
	               
	                   if ( tok.hasMoreTokens() )
	                       delim = tok.nextToken( ",)" );
	               }               
	               // A bare ')' where a value was expected ends the entry without storing that
	               // name.
	               if ( value.equals( ")" ) )
	               {
	                   delim = ")";
	                   value = null;
	               }
	               else if ( !isStringValue )
	                   delim = tok.nextToken( ",)" );
	               // After the closing ')' the rest of the entry is consumed, so any text that
	               // follows it is ignored.
	               if ( delim.equals( ")" ) )
	                   while ( tok.hasMoreTokens() )
	                       tok.nextToken( "," );
	               
	               // Values are trimmed. A later duplicate key overwrites the earlier value but
	               // keeps its first position in the map.
	               if ( name != null && value != null )
	                   values.put( item[index] + "(" + name + ")", value.trim());	               
	            }
	           }
	        	else
	        	{
	        		item[index] = "?";
	        	}
           
        }
        catch (Exception e) 
        {
        	// A malformed entry is logged and abandoned part way, keeping whatever pairs were
        	// stored before the failure.
        	e.printStackTrace();		
		}
    }
    
    public int getCount() 
    {
		return count;
	}
    
    public boolean isValid(String item) 
    {
    	return values.containsKey(item);
    }
    
    public String getResponseValue(String item) 
    {
        if ( values.containsKey( item ) )
                return values.get( item );

        throw new IllegalArgumentException( "response item not found" );
    }
 

    /**
     * -1 means no reply has been decoded.
     */
    private int count = -1;
    private String[] item = null;
    private LinkedHashMap<Object, String> values = new LinkedHashMap<Object, String>(1);
}

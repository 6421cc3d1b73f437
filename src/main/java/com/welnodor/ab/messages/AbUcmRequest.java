/*
 * Request whose wire bytes are the fixed UCM_MESSAGE constant. The reply is parsed into an
 * AbUcmResponse using the received buffer and its length.
 */
package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public final class AbUcmRequest extends CipMessage
{
	/**
	 * Returning the constant bypasses any encoding, which is why writeData can stay empty.
	 */
	public byte[] getBytes() { return AbMessageConst.UCM_MESSAGE; }

	protected void writeData(AbOutputStream out)
		throws IOException
	{

	}

	public Message toResponse(ReceivedMessage resp)
	{
		AbReceivedMessage respMsg
			= (AbReceivedMessage)resp;
		AbUcmResponse respMessage
			= AbUcmResponse.make();
		// Passes the length so parsing is limited to the bytes actually received, not the whole
		// buffer.
		respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
		respMsg=null;
		return respMessage;
	}

	
}

package com.welnodor.ab.messages;

/**
 * This will archive the response string of 'get all attributes' reply response
 * and will parse the response string to identify the device model number
 */

public class CipNetworkPingResponse extends AbReadResponse {
    /**
     * Replies under 56 bytes are treated as failed.
     */
    public void readResponse(byte[] data, int totalBytes) {
        super.readResponse(data, totalBytes);
        if (in.available() < 56) {
            error = true;
        }
    }

    /**
     * Takes every byte after offset 59 as the model text, one char per byte; a shorter reply gives
     * an empty string.
     */
    public String getModel() {
        in.reset();
        in.skip(59);
        int len = in.available();
        String model = "";
        for (int i = 0; i < len; i++)
            model += (char) in.read();
        return model;
    }

    public boolean getBitValue(int bit) {
        return false;
    }

    public int getReadBitValue() {
        return 0;
    }

    public int getIntegerValue() {
        return 0;
    }


    public long getLongValue() {
        return 0L;
    }


    public float getFloatValue() {
        return 0.0F;
    }

}

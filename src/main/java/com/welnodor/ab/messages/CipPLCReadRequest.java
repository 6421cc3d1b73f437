/*
 * Builds a read request for the PLC at a given node, naming the data address as text such as
 * "N20:124". setAddress stores the text, sizes the message from its length and picks a 2-byte or
 * 4-byte type. setSenderContext and setBitData also feed writeData, and CipPLCReadResponse decodes
 * the reply.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

    /**
     *
     * Generates Read Request message for READING PLC DATA
     * It will Generate Message according to data type of Points to read
     */

    public class CipPLCReadRequest extends AbReadRequest
    {
        private int node;
        private int dataType;
        private byte[] address;

        public CipPLCReadRequest(int node)
        {
            super(0x70);

            this.node = AbUtil.getNodeFormat(node);

            setTimeout(0);
            setAddressItemDataLength(4);

            serviceCode = 0x00;
            sizeOfReqPath = 0;
        }

        public void setSenderContext(int val)
        {
            super.setSenderContext(val);
            sequenceCount = val;
        }

    /**
     * Prints, in hex, the two lengths setAddress computes for "N20:124": 43 + 7 = 50 (32) and 23 +
     * 7 = 30 (1e).
     */
    public static void main(String[] args){
            String address = "N20:124";
            int addrLength = 43 + address.length();
            System.out.println("addressLength : " + Integer.toHexString(addrLength));

            int datAddrLength = 23 + address.length();
            System.out.println("datAddrLength : " + Integer.toHexString(datAddrLength));

        }

        public void setAddress(String address)
        {
            // Both lengths grow with the address text, so setAddress must run before writeData;
            // the text is sent byte for byte, without padding.
            setDataLength(43+address.length());
            setDataItemDataLength(23+address.length());
            this.address = address.getBytes();

            // 'F' selects 4-byte values; every other letter selects 2-byte values.
            switch(address.charAt(0))
            {
                case 'F' :
                    dataType = 0x04;
                    break;
                default :
                    dataType = 0x02;
            }
        }

    public void setBitData(boolean bitData){

        this.BitData = bitData;
    }

    private boolean BitData = false;

        protected void writeData(AbOutputStream out) throws IOException
        {
            super.writeData(out);

            out.write(node & 0x00FF);
            out.write((node & 0xFF00)>>8);
            out.write(0x00);
            out.write(0x00);

            out.write(0x00);
            out.write(0x00);
            out.write(0x0F);
            out.write(0x00);

            out.write(sequenceCount & 0xFF);
            out.write((sequenceCount & 0xFF00)>>8);

            out.write(0x01);
            out.write(0x00);

            out.write(0x00);
            // Float and bit reads send 2 here and word reads send 1. The last byte is 4 for a bit
            // read and otherwise the type from setAddress, so "N7:0" as a word read sends 1 and 2,
            // and as a bit read sends 2 and 4.
            out.write( dataType == 0x04 ? 0x02 : !BitData ? 0x01 : 0x02);

            out.write(0x00);
            out.write(0x00);

            out.write(0x24);

            out.write(address);

            out.write(0x00);
            out.write( !BitData ? dataType : 0x04);

        }

        public Message toResponse(ReceivedMessage resp)
        {
            AbReceivedMessage respMsg = (AbReceivedMessage)resp;

            CipPLCReadResponse respMessage = new CipPLCReadResponse();

            respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());

            respMsg = null;
            return (respMessage);
        }
    }

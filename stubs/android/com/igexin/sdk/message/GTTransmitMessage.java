// Stand-in for the push SDK's pass-through message: carries the pushed payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{payload=" + (payload == null ? 0 : payload.length) + " bytes}";
    }
}

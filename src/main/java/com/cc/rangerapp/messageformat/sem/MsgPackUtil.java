/*
 * Converts JSONEntity objects to and from MessagePack bytes through one shared Jackson mapper.
 * Each Jackson failure is wrapped in a JSONException that carries only its message. The String
 * variants pass the bytes through ISO-8859-1, which maps each byte to one char and back, so binary
 * data survives the round trip.
 */
package com.cc.rangerapp.messageformat.sem;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.msgpack.jackson.dataformat.MessagePackFactory;

public class MsgPackUtil {
    @Nonnull
    public static final ObjectMapper mapper = new ObjectMapper(new MessagePackFactory());

    static {
        // Map entries whose value is null are left out of the output.
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        // Lets a lone value stand for a one-element list, so an eid written as a bare string reads
        // back as a list of one, matching EidSerializer.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // An empty string found where an object is expected is read as null.
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
    }

    public static byte[] toBytes(final JSONEntity obj)throws JSONException {
        try {
            return mapper.writeValueAsBytes(obj);
        } catch (JsonProcessingException e) {
            throw new JSONException(e.getMessage());
        }
    }
    public static String convertToString(final JSONEntity obj) throws JSONException{
        try{
            final byte[] bytes = mapper.writeValueAsBytes(obj);
            return new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException | JsonProcessingException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static <T extends JSONEntity> T map(final byte[] msgpack, final Class<T> POJO) throws JSONException{
        try {
            return mapper.readValue(msgpack, POJO);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static <T extends JSONEntity> T map(final String msgpack, final Class<T> POJO) throws JSONException {
        try{
            final byte[] bytes = msgpack.getBytes("ISO-8859-1");
            return mapper.readValue(bytes, POJO);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }
}

/*
 * Message envelope with six declared fields (type, id, event ids, timestamp, sender, text) plus
 * free properties inherited from JSONObject, where "dta" and "geo" are stored. Jackson builds it
 * through the annotated constructor, which requires every field but msg. On output, mid is written
 * as a string, and a single event id as a bare string. The property getters convert the whole
 * property map to a tree on each call and read "dta" or "geo" from it.
 */
package com.cc.rangerapp.messageformat.sem;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

import timber.log.Timber;

public class MessageFormat extends JSONObject {

    // Internal class in charge of serializing the mid variable
    public static class MidSerializer extends JsonSerializer<Long> {
        @Override
        public void serialize(Long value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException, JsonProcessingException {
            // Writes the id as a JSON string rather than a number, e.g. 42 becomes "42".
            gen.writeString(String.valueOf(value));
        }
    }

    // Internal class in charge of serializing the eid variable
    public static class EidSerializer extends JsonSerializer<List<String>> {
        @Override
        public void serialize(List<String> value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException, JsonProcessingException {

            // One id is written as a plain string, e.g. ["S_0_0"] as "S_0_0"; zero ids or several
            // ids become an array.
            if (value.size() == 1) {
                gen.writeString(value.get(0));
            } else {
                gen.writeStartArray();
                for (String val : value) {
                    gen.writeString(val);
                }
                gen.writeEndArray();
            }
        }
    }

    /**
     * Message Type
     */
    private int mty;
    /**
     * Message ID
     */
    @JsonSerialize(using = MidSerializer.class)
    private long mid;
    /**
     * Event ID
     */
    @Nonnull
    @JsonSerialize(using = EidSerializer.class)
    private List<String> eid;
    /**
     * Time Stamp
     */
    @Nonnull
    private String tsp;
    /**
     * Sender ID
     */
    @Nonnull
    private String sid;
    /**
     * Message text
     */
    @Nullable
    private String msg;


    /**
     * Copies the six declared fields only: the source's property map, including dta and geo, is
     * not carried over, and the eid list is shared rather than copied.
     */
    public MessageFormat(MessageFormat msg) {
        this.mty = msg.getMty();
        this.mid = msg.getMid();
        this.eid = msg.getEid();
        this.tsp = msg.getTsp();
        this.sid = msg.getSid();
        this.msg = msg.getMsg();
    }

    /**
     * Deserialization fails if any required property is missing; msg may be absent and is then
     * null.
     */
    @JsonCreator
    public MessageFormat(@JsonProperty(required = true, value = "mty") @Nonnull final int mty,
                         @JsonProperty(required = true, value = "mid") @Nonnull final long mid,
                         @JsonProperty(required = true, value = "eid") @Nonnull final List<String> eid,
                         @JsonProperty(required = true, value = "tsp") @Nonnull final String tsp,
                         @JsonProperty(required = true, value = "sid") @Nonnull final String sid,
                         @JsonProperty(value = "msg") @Nullable final String msg) {
        this.mty = mty;
        this.mid = mid;
        this.eid = eid;
        this.tsp = tsp;
        this.sid = sid;
        this.msg = msg;
    }

    public int getMty() {
        return mty;
    }

    @Nonnull
    public long getMid() {
        return mid;
    }

    @Nonnull
    public List<String> getEid() {
        return eid;
    }

    @Nonnull
    public String getTsp() {
        return tsp;
    }

    @Nonnull
    public String getSid() {
        return sid;
    }

    @Nullable
    public String getMsg() {
        return msg;
    }

    public void setMsg(@Nonnull String msg) {
        this.msg = msg;
    }

    /**
     * Replaces all event ids with a new list holding only the given id.
     */
    public void setEid(@Nonnull String eid) {
        this.eid = new ArrayList<>();
        this.eid.add(eid);
    }

    @Override
    public String toString() {
        return "" + getMid();
    }

    @JsonIgnore
    public String getEidtoString() {

        String separator = ",";
        StringBuffer sb = new StringBuffer();

        for (String s : eid) {
            sb.append(s);
            sb.append(separator);
        }
        // just to remove the last separator
        String csv = sb.toString();
        // Drops the trailing comma, e.g. ["A","B"] gives "A,B"; an empty eid list makes this
        // substring call throw StringIndexOutOfBoundsException.
        return csv.substring(0, csv.length() - 1);
    }
    public static String getSemParkId(int pid){
        // E.g. pid 5 gives "P_5_0".
        return "P_" + pid + "_" + "0";
    }


    public static String getSemTravellerId(String travellerId){
        // E.g. "abc" gives "T_1_abc".
        return "T_" + "1" + "_" + travellerId;
    }
    @JsonIgnore
    public JsonNode getDtaProperty() throws JSONException{
        // Throws JSONException when no "dta" property was set.
        return this.getProperty("dta");
    }

    @JsonIgnore
    @Nullable
    public JsonNode getGeoProperty() {
        try {
            // A missing "geo" property yields null instead of an exception.
            return this.getProperty("geo");
        }
        catch (JSONException e){
            return null;
        }
    }
    @JsonIgnore
    public int getSatProperty()throws JSONException{
        // asInt gives 0 when the value cannot be read as a number.
        return this.getDtaProperty().get("sat").asInt();
    }

    @JsonIgnore
    public int getAckProperty()throws JSONException{
        // A dta without "ack" is logged as an error and counted as 0; when ack is found, the dta
        // tree is built twice.
        if(this.getDtaProperty().has("ack"))
            return this.getDtaProperty().get("ack").asInt();
        else {
            Timber.e("Error : Message from : "+ this.sid + " doesn't contains 'ack' field");
            return 0;
        }
    }
}

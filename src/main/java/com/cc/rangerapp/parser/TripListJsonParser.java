/*
 * Reads a server reply held as a JsonNode whose top level has an integer "result", where 0 counts
 * as success, and a "message" that is either text or an object with the traveller's id, names,
 * email and a "trips" array; any missing key makes the chained get return null and the next call
 * throw.
 */
package com.cc.rangerapp.parser;

import android.util.SparseArray;

import com.fasterxml.jackson.databind.JsonNode;

public class TripListJsonParser {
    private JsonNode jsonNode;

    public TripListJsonParser(JsonNode jsonNode){
        this.jsonNode = jsonNode;
    }

    public boolean loginSuccessful(){
        return jsonNode.get("result").asInt() == 0;
    }

    public SparseArray<String> getResponse(){
        SparseArray<String> map = new SparseArray<>();
        // Builds a one-entry map from the result code to the message text; when "message" is an
        // object, asText gives an empty string.
        map.put(jsonNode.get("result").asInt(), jsonNode.get("message").asText());
        return map;
    }

    public String getMessage(){return jsonNode.get("message").asText();}

    private JsonNode getMessageAsNode(){return jsonNode.get("message");}

    public String getUserId(){return getMessageAsNode().get("travellerid").asText(); }

    public String getFirstName(){return getMessageAsNode().get("firstname").asText();}

    public String getLastName(){return getMessageAsNode().get("lastname").asText(); }

    public String getEmail(){return getMessageAsNode().get("email").asText(); }

    public String getFirstTripId(){ return getMessageAsNode().get("trips").get(0).get("tripid").asText(); }

}

/*
 * Walks a trip reply's "message" object to expose the traveller's rangerEppId, the "parks" array
 * and, for a park index, the maplayers entry named by the species type; a missing intermediate key
 * makes the chained get return null and the next call throw.
 */
package com.cc.rangerapp.parser;

import com.fasterxml.jackson.databind.JsonNode;

public class TripParser {
    private JsonNode jsonNode;

    public TripParser(JsonNode jsonNode){
        this.jsonNode = jsonNode;
    }

    private JsonNode getMessage(){return jsonNode.get("message");}

    public String getUserSemID(){return getMessage().get("rangerEppId").asText();}

    public JsonNode getTripNode(){return getMessage();}

    public JsonNode getParks(){return getMessage().get("parks");}

    public JsonNode getSpecies(int position, String specieType){
        return getParks().get(position).get("maplayers").get(specieType);
    }
}

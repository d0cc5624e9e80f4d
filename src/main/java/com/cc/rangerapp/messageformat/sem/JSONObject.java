/*
 * Base for message types that keep JSON properties without a declared field in a name-to-value
 * map. Jackson fills the map through putProperty when reading and writes its entries back as
 * top-level fields through getProperties. getProperty reads one entry back as a tree node.
 */
package com.cc.rangerapp.messageformat.sem;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/* Holds arbitrary JSON properties next to the declared fields
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JSONObject implements JSONEntity {

    @Nonnull
    protected Map<String, Object> properties = new HashMap<>();

    @JsonAnyGetter
    @Nonnull
    public Map<String, Object> getProperties() {
        return properties;
    }

    @JsonAnySetter
    public void putProperty(@Nonnull final String name, @Nullable final Object value) {
        // A null value leaves the map untouched: an earlier value under that name stays, and a new
        // name stays absent, so getProperty throws for it.
        if (value != null) {
            properties.put(name, value);
        }
    }

    @JsonIgnore
    public JsonNode getProperty(String key) throws JSONException {
        ObjectMapper mapper = new ObjectMapper();

        JsonNode jsonNode = mapper.valueToTree(properties);

        if(properties.containsKey(key))
            return jsonNode.get(key);
        else
            throw new JSONException("Propertie "+key+"doesn't exist");
    }
}

/*
 * Lets Gson read a StringList whether the JSON holds an array of values or a single value; a lone
 * value becomes a one-item list, so "a" and ["a"] give the same result.
 */
package com.normetec.salahtimes.adapter;

import com.normetec.salahtimes.model.StringList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringListDeserializer  implements JsonDeserializer<StringList> {

    @Override
    public StringList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        StringList stringList = new StringList();
        if (json.isJsonArray()) {

            // Each element goes through getAsString, so an element that is an object or null makes
            // Gson throw instead of being skipped.
            for(JsonElement item : json.getAsJsonArray()) stringList.add(item.getAsString());

        } else {
            stringList.add(json.getAsString());
        }
        return stringList;
    }
}

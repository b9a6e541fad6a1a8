/*
 * Converts a greenDAO column between a list of integer EQ frequencies and a JSON array string
 * using Gson. Null and empty lists are both stored as an empty string, which reads back as a new
 * empty list.
 */
package com.selviro.fulunheadset.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqFreqConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        TypeToken<List<Integer>> token = new TypeToken<List<Integer>>() {
        };
        // For example, "[31,62,125]" parses to a list of 31, 62 and 125.
        return new Gson().fromJson(databaseValue, token.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null || entityProperty.size() == 0) {
            return "";
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

}

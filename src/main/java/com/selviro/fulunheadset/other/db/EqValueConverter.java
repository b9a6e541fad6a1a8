/*
 * Converts a greenDAO column between a list of float EQ values and a JSON array string using Gson.
 * Null and empty lists are both stored as an empty string, which reads back as a new empty list.
 */
package com.selviro.fulunheadset.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqValueConverter implements PropertyConverter<List<Float>, String> {

    @Override
    public List<Float> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        TypeToken<List<Float>> token = new TypeToken<List<Float>>() {
        };
        // For example, "[1.5,-2.0]" parses to a list of 1.5 and -2.0.
        return new Gson().fromJson(databaseValue, token.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Float> entityProperty) {
        if (entityProperty == null || entityProperty.size() == 0) {
            return "";
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

}

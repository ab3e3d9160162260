// Replacement for Firestore's DocumentSnapshot: the fields of one stored document (or none).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Double getDouble(String field) {
        Object value = data == null ? null : data.get(field);
        return value == null ? null : ((Number) value).doubleValue();
    }
}

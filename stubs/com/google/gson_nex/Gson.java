// Stand-in for com.google.gson_nex, the engine SDK's repackaged copy of Gson, which is not
// available here. It hands the work to the real Gson (com.google.code.gson:gson).
package com.google.gson_nex;

import java.io.Reader;

public final class Gson {
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();

    public <T> T fromJson(Reader json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}

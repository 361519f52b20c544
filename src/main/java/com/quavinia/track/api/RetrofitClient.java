/*
 * Supplies one shared Retrofit instance plus Gson adapters that turn JSON nulls into defaults.
 * getRetrofit builds the instance on first use with the OkHttp client from createHttpClient and an
 * RxJava call adapter, so service methods can return Observables. The nested factory picks a
 * null-tolerant adapter by boxed type. Each adapter reads a JSON null as an empty or zero value
 * but writes a Java null back as JSON null, so reading and writing are not symmetric.
 */
package com.quavinia.track.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * Lazily builds one shared instance with no locking, so two threads racing on the first call
     * can each build one. The system property track.baseUrl points it at another tracking server.
     */
    public static Retrofit getRetrofit() {
        if (RetrofitClient.retrofit == null) {
            // Every later call returns this same instance, so the base URL property is read only
            // once, on first use; changing the property afterwards has no effect.
            RetrofitClient.retrofit = new Retrofit.Builder().baseUrl(System.getProperty("track.baseUrl", "https://sdk.analytics.example/api/")).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(createHttpClient().build()).build();
        }
        return RetrofitClient.retrofit;
    }

    private static OkHttpClient.Builder createHttpClient() {
        // The logger callback discards each line, so the BODY level builds full request and
        // response logs that are never printed.
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> { });
        NetworkInterceptor networkInterceptor = new NetworkInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
        // Read and write timeouts are two minutes each, and the connect timeout keeps OkHttp's
        // default.
        okhttpClientBuilder.readTimeout(2, TimeUnit.MINUTES);
        okhttpClientBuilder.writeTimeout(2, TimeUnit.MINUTES);
        // The application interceptor runs once per call. The network interceptor below runs for
        // each request that actually goes to the network, including redirects and retries.
        okhttpClientBuilder.addInterceptor(loggingInterceptor);
        okhttpClientBuilder.addNetworkInterceptor(networkInterceptor);
        return okhttpClientBuilder;
    }

    /**
     * Matches on the exact raw type, so only String and the boxed Boolean, Integer, Double and
     * Long get these adapters. Primitive int, long, double and boolean fields have different raw
     * types and keep Gson's defaults.
     */
    public static class NullToDefaultValueAdapterFactory<T> implements TypeAdapterFactory {
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            if (rawType == String.class) {
                return (TypeAdapter<T>) new StringAdapter();
            } else if (rawType == Boolean.class) {
                return (TypeAdapter<T>) new BooleanAdapter();
            } else if (rawType == Integer.class) {
                return (TypeAdapter<T>) new IntegerAdapter();
            } else if (rawType == Double.class) {
                return (TypeAdapter<T>) new DoubleAdapter();
            } else if (rawType == Long.class) {
                return (TypeAdapter<T>) new LongAdapter();
            } else {
                // Returning null tells Gson that this factory does not handle the type, so Gson
                // moves on to the next factory.
                return null;
            }
        }
    }

    public static class StringAdapter extends TypeAdapter<String> {
        public String read(JsonReader reader) throws IOException {
            return readString(reader);
        }

        public void write(JsonWriter writer, String value) throws IOException {
            writeString(writer, value);
        }

        /**
         * A JSON null must still be consumed with nextNull so the reader moves past it, and it
         * becomes an empty string. nextString also accepts a JSON number and returns its text.
         */
        public String readString(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    public static class BooleanAdapter extends TypeAdapter<Boolean> {
        public Boolean read(JsonReader reader) throws IOException {
            return readBoolean(reader);
        }

        public void write(JsonWriter writer, Boolean value) throws IOException {
            writeBoolean(writer, value);
        }

        public Boolean readBoolean(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                // A JSON null becomes false, and any other token that is not a boolean makes
                // nextBoolean throw.
                return false;
            }
            return reader.nextBoolean();
        }

        public void writeBoolean(JsonWriter writer, Boolean value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.value(value);
        }
    }


    public static class IntegerAdapter extends TypeAdapter<Integer> {
        public Integer read(JsonReader reader) throws IOException {
            return readInteger(reader);
        }

        public void write(JsonWriter writer, Integer value) throws IOException {
            writeInteger(writer, value);
        }

        public Integer readInteger(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            }
            // nextInt also accepts a quoted number, but it throws NumberFormatException when the
            // value has a fraction or does not fit in an int.
            return reader.nextInt();
        }

        public void writeInteger(JsonWriter writer, Integer value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    public static class DoubleAdapter extends TypeAdapter<Double> {
        public Double read(JsonReader reader) throws IOException {
            return readDouble(reader);
        }

        public void write(JsonWriter writer, Double value) throws IOException {
            writeDouble(writer, value);
        }

        public Double readDouble(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0.0;
            }
            // Reads the value as text, so both 1.5 and "1.5" parse to 1.5. Text that is not a
            // number, such as "abc", falls back to 0.0 instead of failing.
            String res = reader.nextString();
            try {
                return Double.parseDouble(res);
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }

        public void writeDouble(JsonWriter writer, Double value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    public static class LongAdapter extends TypeAdapter<Long> {
        public Long read(JsonReader reader) throws IOException {
            return readLong(reader);
        }

        public void write(JsonWriter writer, Long value) throws IOException {
            writeLong(writer, value);
        }

        public Long readLong(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0L;
            }
            // nextLong throws NumberFormatException when the value cannot be represented exactly
            // as a long, such as 1.5.
            return reader.nextLong();
        }

        public void writeLong(JsonWriter writer, Long value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}

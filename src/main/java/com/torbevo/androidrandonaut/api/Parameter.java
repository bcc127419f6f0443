package com.torbevo.androidrandonaut.api;

/**
 * Query values for API.request, each sent as text under the matching query name.
 */
public class Parameter {
    public String lat;
    public String lon;
    public String type;
    public String radius;
    public String ang;
    public String n;
    public String token;
}

package com.obleto.maji.api;

/**
 * The "my" area of the app's backend. No screen calls it yet (the profile calls go through
 * ApiLogin), so it declares no endpoint.
 */
public interface ApiMine {
}

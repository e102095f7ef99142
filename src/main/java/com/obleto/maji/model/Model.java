/*
 * Declares an empty public class with no fields or methods, holding no state.
 */
package com.obleto.maji.model;

public class Model {

}

/*
 * Declares an empty public class with no members, so it carries no state.
 */
package com.obleto.maji.model.ask;

public class AskRecordState {

}

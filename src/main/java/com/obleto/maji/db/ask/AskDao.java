/*
 * Declares an empty public class with no fields or methods, so it carries no behavior.
 */
package com.obleto.maji.db.ask;

public class AskDao {

}

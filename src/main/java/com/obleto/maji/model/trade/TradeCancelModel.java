/*
 * Declares an empty trade model type with no fields or methods.
 */
package com.obleto.maji.model.trade;

public class TradeCancelModel {
}
